// Stand-in for the engine runtime's administration client: only the arguments of its connection listing.
package com.streambase.sb.client;

/**
 * The administration client.
 */
public final class StreamBaseAdminClient {
	/**
	 * The arguments of a connection listing.
	 */
	public enum ListConnectionArgument {
		/** The connections open now. */
		current
	}

	/**
	 * The stub cannot be constructed, unlike the real client, which is built from a server URI.
	 */
	private StreamBaseAdminClient() {
	}
}
