// Stand-in for the engine runtime: client connection ids.
package com.streambase.sb.sbd;

import com.streambase.sb.util.ByteString;

import java.util.UUID;

/**
 * Client connections.
 */
public final class ConnectionHandleImpl {
	private ConnectionHandleImpl() {
	}

	/** A new, unique connection id. */
	public static ByteString newConnectionId() {
		return new ByteString(UUID.randomUUID().toString());
	}
}
