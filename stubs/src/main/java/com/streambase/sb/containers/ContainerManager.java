// Stand-in for the engine runtime: an engine's containers, the applications it can load into them and
// the connections between their streams.
package com.streambase.sb.containers;

import com.streambase.sb.StreamBaseException;
import com.streambase.sb.Tuple;
import com.streambase.sb.runtime.Module;
import com.streambase.sb.runtime.ModuleDefinition;
import com.streambase.sb.runtime.NoSuchComponentException;
import com.streambase.sb.runtime.StreamInfo;
import com.streambase.sb.sbd.NoSuchApplicationException;
import com.streambase.sb.util.Path;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The containers of an engine, starting with "system".
 */
public class ContainerManager {
	private final Map<String, Container> containers = new LinkedHashMap<>();
	private final Map<String, ModuleDefinition> applications = new LinkedHashMap<>();
	private final List<ContainerConnection> connections = new CopyOnWriteArrayList<>();

	/** A manager that holds the system container. */
	public ContainerManager() {
		containers.put("system", new Container(this, new ByteArrayContainerDescriptor("system", "system", null), new ModuleDefinition("system"), true));
	}

	/** Makes the module definition loadable under the application's name. */
	public synchronized void registerApplication(String application, ModuleDefinition definition) {
		applications.put(application, definition);
	}

	/**
	 * Adds a running (or suspended) container of the descriptor's application and registers its
	 * connections; fails for a name in use, an unknown application or a connection that does not join.
	 */
	public synchronized void addContainer(ContainerDescriptor descriptor) throws StreamBaseException {
		String name = descriptor.getContainerName();
		if (containers.containsKey(name)) {
			throw new StreamBaseException("container " + name + " already exists");
		}
		if (!applications.containsKey(descriptor.application)) {
			throw new NoSuchApplicationException("no application " + descriptor.application);
		}
		containers.put(name, new Container(this, descriptor, applications.get(descriptor.application), false));
		try {
			for (ContainerConnection connection : descriptor.connections) {
				registerAndStartContainerConnection(connection);
			}
		} catch (StreamBaseException e) {
			removeContainer(name, e.getMessage());
			throw e;
		}
	}

	/** The containers, in the order they were added. */
	public synchronized List<Container> containers() {
		return new ArrayList<>(containers.values());
	}

	/** The container names, in the order they were added. */
	public synchronized List<String> containerNames() {
		return new ArrayList<>(containers.keySet());
	}

	/** The named container; fails for an unknown name. */
	public synchronized Container getContainer(String name) throws NonExistentContainerException {
		if (!containers.containsKey(name)) {
			throw new NonExistentContainerException("no container " + name);
		}
		return containers.get(name);
	}

	/** Removes the container and every connection from or to its streams. */
	public synchronized void removeContainer(String name, String reason) throws StreamBaseException {
		getContainer(name);
		containers.remove(name);
		connections.removeIf(c -> c.source.getFirstComponent().equals(name) || c.destination.getFirstComponent().equals(name));
	}

	/**
	 * The deepest module on the path, container first, that leaves one component at most; fails when
	 * more are left.
	 */
	public synchronized Module getContainingModule(Path path) throws StreamBaseException {
		List<String> components = path.getComponents();
		Module module = getContainer(path.getFirstComponent()).getModule();
		int next = 1;
		while (next < components.size() && module.getChild(components.get(next)) != null) {
			module = module.getChild(components.get(next++));
		}
		if (components.size() - next > 1) {
			throw new NoSuchComponentException("no module " + path.getAllButLastComponent());
		}
		return module;
	}

	/** The module at the path, container first; fails when there is none. */
	public synchronized Module getModule(Path path) throws StreamBaseException {
		Module module = getContainingModule(path);
		if (!module.getPath().toString().equals(path.toString())) {
			throw new NoSuchComponentException("no module " + path);
		}
		return module;
	}

	/** The stream at the path, container first; fails when there is none. */
	public synchronized StreamInfo getStream(Path path) throws NoSuchComponentException {
		StreamInfo stream = null;
		try {
			Module module = getContainingModule(path);
			stream = module.getPath().toString().equals(path.toString()) ? null : module.getStream(path.getLastComponent());
		} catch (StreamBaseException e) {
			// reported as no stream below
		}
		if (stream == null) {
			throw new NoSuchComponentException("no stream " + path);
		}
		return stream;
	}

	/** Starts carrying the tuples of the source stream that meet the where clause to the destination. */
	public synchronized void registerAndStartContainerConnection(ContainerConnection connection) throws StreamBaseException {
		getStream(connection.destination);
		connection.filter = getStream(connection.source).getSchema().where(connection.where);
		connections.add(connection);
	}

	/** Stops a connection; fails when no such connection is registered. */
	public synchronized void removeContainerConnection(ContainerConnection connection) throws StreamBaseException {
		if (!connections.removeIf(c -> c.joins(connection))) {
			throw new StreamBaseException("no container connection " + connection);
		}
	}

	/** Delivers the tuple along each connection from the source stream that it meets. */
	public synchronized void forward(Path source, Tuple tuple) throws StreamBaseException {
		for (ContainerConnection connection : connections) {
			if (connection.source.toString().equals(source.toString()) && connection.filter.test(tuple)) {
				getStream(connection.destination).deliver(tuple);
			}
		}
	}
}
