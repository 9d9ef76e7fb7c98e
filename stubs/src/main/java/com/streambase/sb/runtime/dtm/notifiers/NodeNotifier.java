// Stand-in for the engine runtime: the managed object through which an engine's server is found by
// the engine's name (key ByjvmName). StreamBaseServer creates it on start and deletes it on stop.
package com.streambase.sb.runtime.dtm.notifiers;

import com.kabira.platform.annotation.Key;
import com.kabira.platform.annotation.Managed;
import com.kabira.platform.component.Notifier;
import com.streambase.sb.sbd.StreamBaseServer;

/**
 * Ties an engine's name to its running server.
 */
@Managed
@Key(name = "ByjvmName", fields = "jvmName")
public class NodeNotifier extends Notifier {
	private final String jvmName;
	private final StreamBaseServer server;

	/** Registers the server under the engine's name. */
	public NodeNotifier(String jvmName, StreamBaseServer server) {
		this.jvmName = jvmName;
		this.server = server;
	}

	/** The server. */
	public StreamBaseServer getServer() {
		return server;
	}
}
