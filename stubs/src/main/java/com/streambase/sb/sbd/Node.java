// Stand-in for the engine runtime: the node of a server, with its containers, environment, operators
// and client connections.
package com.streambase.sb.sbd;

import com.streambase.sb.CaptureTransformStrategy;
import com.streambase.sb.EntityType;
import com.streambase.sb.StreamBaseException;
import com.streambase.sb.containers.ContainerDescriptor;
import com.streambase.sb.containers.ContainerManager;
import com.streambase.sb.containers.ContainerNotStartedException;
import com.streambase.sb.containers.NonExistentContainerException;
import com.streambase.sb.jdbc.DataSourceInfo;
import com.streambase.sb.runtime.Module;
import com.streambase.sb.runtime.ModuleResolver;
import com.streambase.sb.runtime.StreamInfo;
import com.streambase.sb.util.ByteString;
import com.streambase.sb.util.Path;

import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * The node that a server runs.
 */
public class Node {
	/**
	 * The node's settings: its URI, configuration file and data sources.
	 */
	public static class Environment {
		private final URI uri;
		private final String confFile;
		private final TypecheckEnvironment typecheckEnv = new TypecheckEnvironment();

		Environment(URI uri, String confFile) {
			this.uri = uri;
			this.confFile = confFile;
		}

		/** The URI that clients reach the node at. */
		public URI getURI() {
			return uri;
		}

		/** The configuration file. */
		public String getConfFile() {
			return confFile;
		}

		/** The data sources. */
		public TypecheckEnvironment getTypecheckEnv() {
			return typecheckEnv;
		}
	}

	/**
	 * The node's JDBC data sources.
	 */
	public static class TypecheckEnvironment {
		private final Map<String, DataSourceInfo> dataSources = new LinkedHashMap<>();

		/** Adds a data source, as the node's configuration defines it. */
		public synchronized void addDataSource(DataSourceInfo dataSource) {
			dataSources.put(dataSource.getDataSourceName(), dataSource);
		}

		/** The named data source; fails for an unknown name. */
		public synchronized DataSourceInfo getDataSource(String name) throws StreamBaseException {
			if (!dataSources.containsKey(name)) {
				throw new StreamBaseException("no data source " + name);
			}
			return dataSources.get(name);
		}

		/** Every data source. */
		public synchronized List<DataSourceInfo> getAllDataSources() {
			return new ArrayList<>(dataSources.values());
		}
	}

	private final ContainerManager containerManager = new ContainerManager();
	private final Environment env;
	private final Map<ByteString, DequeueHandle> connections = new LinkedHashMap<>();

	Node(URI uri, String confFile) {
		this.env = new Environment(uri, confFile);
	}

	/** The containers. */
	public ContainerManager getContainerManager() {
		return containerManager;
	}

	/** The settings. */
	public Environment getEnv() {
		return env;
	}

	/** The stream at the path, container first; fails with NoSuchComponentException when there is none. */
	public StreamInfo getStreamInfo(Path path, CaptureTransformStrategy strategy) throws StreamBaseException {
		return containerManager.getStream(path);
	}

	/**
	 * The names, relative to the container, of its entities of the type (streams or tables); flag 2
	 * takes in the sub-modules.
	 */
	public String[] listEntities(String container, String type, int flags, CaptureTransformStrategy strategy) throws StreamBaseException {
		List<String> names = new ArrayList<>();
		containerManager.getContainer(container).getModule().list(EntityType.valueOf(type), (flags & 2) != 0, "", names);
		return names.toArray(new String[0]);
	}

	/** Every operator of the container, sub-modules too, with its type, status, cluster-awareness and adapter. */
	public Map<String, List<String>> listOperators(String container, String type, int flags)
			throws NonExistentContainerException, ContainerNotStartedException {
		List<String> names = new ArrayList<>();
		Module root = containerManager.getContainer(container).getModule();
		root.list(EntityType.OPERATOR, true, "", names);
		Map<String, List<String>> operators = new LinkedHashMap<>();
		for (String name : names) {
			Path path = new Path(name);
			Module.Operator operator = root.getDescendant(path.getAllButLastComponent()).getOperator(path.getLastComponent());
			operators.put(name, List.of(operator.type, operator.status, String.valueOf(operator.clusterAware), operator.adapterName));
		}
		return operators;
	}

	private Module.Operator operator(String path, boolean skipInvalidOperator) throws StreamBaseException {
		Module.Operator operator = null;
		try {
			operator = containerManager.getContainingModule(new Path(path)).getOperator(new Path(path).getLastComponent());
		} catch (StreamBaseException e) {
			// reported as no operator below
		}
		if (operator == null && !skipInvalidOperator) {
			throw new StreamBaseException("no operator " + path);
		}
		return operator;
	}

	/** The operator's properties as "name=value"; none for an unknown operator that is skipped. */
	public String[] getOperatorProperties(String path, boolean skipInvalidOperator) throws StreamBaseException {
		Module.Operator operator = operator(path, skipInvalidOperator);
		if (operator == null) {
			return new String[0];
		}
		return operator.properties.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).toArray(String[]::new);
	}

	/** Sets one of the operator's properties; fails for an unknown property. */
	public void setOperatorProperty(String path, String property, String value, boolean skipInvalidOperator) throws StreamBaseException {
		Module.Operator operator = operator(path, skipInvalidOperator);
		if (operator != null) {
			if (!operator.properties.containsKey(property)) {
				throw new StreamBaseException("operator " + path + " has no property " + property);
			}
			operator.properties.put(property, value);
		}
	}

	private List<String> setStatus(String[] paths, boolean skipInvalidOperator, String status) throws StreamBaseException {
		List<String> statuses = new ArrayList<>();
		for (String path : paths) {
			Module.Operator operator = operator(path, skipInvalidOperator);
			if (operator != null) {
				operator.status = status;
				statuses.add(status);
			}
		}
		return statuses;
	}

	/** Shuts the operators down; gives their new statuses. */
	public List<String> shutdownOperators(String[] paths, boolean skipInvalidOperator) throws StreamBaseException {
		return setStatus(paths, skipInvalidOperator, "SHUTDOWN");
	}

	/** Starts the operators again; gives their new statuses. */
	public List<String> restartOperators(String[] paths, boolean skipInvalidOperator) throws StreamBaseException {
		return setStatus(paths, skipInvalidOperator, "STARTED");
	}

	/** Suspends the operator; gives its new status. */
	public Optional<String> suspend(String path, boolean skipInvalidOperator) throws StreamBaseException {
		return setStatus(new String[]{path}, skipInvalidOperator, "SUSPENDED").stream().findFirst();
	}

	/** Resumes the operator; gives its new status. */
	public Optional<String> resume(String path, boolean skipInvalidOperator) throws StreamBaseException {
		return setStatus(new String[]{path}, skipInvalidOperator, "STARTED").stream().findFirst();
	}

	/** Adds a container of the descriptor's application; the stand-in finds the application by name. */
	public void addContainer(ContainerDescriptor descriptor, ModuleResolver resolver, ConfFileResolver confFileResolver) throws StreamBaseException {
		containerManager.addContainer(descriptor);
	}

	/** Builds the container's modules again; fails for an unknown container. */
	public void restartContainer(String name) throws StreamBaseException {
		containerManager.getContainer(name).restart();
	}

	/** Opens a client connection with the id and gives its dequeue handle; the stand-in treats internal ones alike. */
	public synchronized DequeueHandle newDequeueHandle(ByteString connectionId, boolean internal) {
		DequeueHandle handle = new DequeueHandle(this, connectionId);
		connections.put(connectionId, handle);
		return handle;
	}

	/** The ids of the open client connections. */
	public synchronized List<ByteString> getConnectionIds() {
		return new ArrayList<>(connections.keySet());
	}

	synchronized void removeConnection(ByteString connectionId) {
		connections.remove(connectionId);
	}

	synchronized String listConnections() {
		return connections.values().stream().map(DequeueHandle::toString).collect(Collectors.joining("\n"));
	}

	void killConnection(ByteString connectionId) throws NoSuchApplicationException {
		DequeueHandle handle;
		synchronized (this) {
			handle = connections.get(connectionId);
		}
		if (handle == null) {
			throw new NoSuchApplicationException("no connection " + connectionId);
		}
		handle.close();
	}
}
