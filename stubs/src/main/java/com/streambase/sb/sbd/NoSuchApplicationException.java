// Stand-in for the engine runtime: a name that the server does not know: an application or a connection.
package com.streambase.sb.sbd;

import com.streambase.sb.StreamBaseException;

/**
 * A name that the server does not know.
 */
public class NoSuchApplicationException extends StreamBaseException {
	private static final long serialVersionUID = 1L;

	/** The failure. */
	public NoSuchApplicationException(String message) {
		super(message);
	}
}
