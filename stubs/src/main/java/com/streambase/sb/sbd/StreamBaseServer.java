// Stand-in for the engine runtime's server: one per engine, in process. The host's part creates it,
// registers its applications, starts it (which registers its NodeNotifier under the engine's name),
// adds containers and stops it.
package com.streambase.sb.sbd;

import com.kabira.platform.ManagedObject;
import com.streambase.sb.StreamBaseException;
import com.streambase.sb.containers.ContainerManager;
import com.streambase.sb.runtime.dtm.notifiers.NodeNotifier;
import com.streambase.sb.util.ByteString;

import java.net.URI;
import java.util.List;

/**
 * An engine's server.
 */
public class StreamBaseServer {
	private final String engineName;
	private final Node node;
	private NodeNotifier notifier;

	/** A server, not yet started, for the engine, reached at the URI. */
	public StreamBaseServer(String engineName, URI uri, String confFile) {
		this.engineName = engineName;
		this.node = new Node(uri, confFile);
	}

	/** Starts the server: its engine finds it by name from now on. */
	public void start() {
		notifier = new NodeNotifier(engineName, this);
	}

	/** Closes every client connection and stops the server. */
	public void stop() {
		for (ByteString id : node.getConnectionIds()) {
			try {
				node.killConnection(id);
			} catch (NoSuchApplicationException e) {
				// closed meanwhile
			}
		}
		ManagedObject.delete(notifier);
	}

	/** The node. */
	public Node getNode() {
		return node;
	}

	/** The node's containers. */
	public ContainerManager getContainerManager() {
		return node.getContainerManager();
	}

	/** The current client connections, the only ones the stand-in lists, one a line: the id and the streams it subscribes. */
	public String listConnections(List<String> arguments) throws StreamBaseException {
		return node.listConnections();
	}

	/** Closes a client connection; fails for an unknown id. */
	public void killConnection(ByteString connectionId) throws NoSuchApplicationException {
		node.killConnection(connectionId);
	}
}
