package com.tibco.ep.sb.administration.common;

import com.kabira.internal.Pinned;
import com.kabira.platform.KeyFieldValueList;
import com.kabira.platform.KeyManager;
import com.kabira.platform.KeyQuery;
import com.kabira.platform.LockMode;
import com.kabira.platform.ManagedObject;
import com.kabira.platform.Transaction;
import com.kabira.platform.annotation.Key;
import com.kabira.platform.annotation.KeyField;
import com.kabira.platform.annotation.Managed;
import com.streambase.sb.CaptureTransformStrategy;
import com.streambase.sb.CompiledTuple;
import com.streambase.sb.CompleteDataType;
import com.streambase.sb.EntityType;
import com.streambase.sb.Schema;
import com.streambase.sb.SchemaUtil;
import com.streambase.sb.StreamBaseException;
import com.streambase.sb.Tuple;
import com.streambase.sb.TupleCSVCharWriter;
import com.streambase.sb.TupleJSONUtil;
import com.streambase.sb.client.StreamBaseAdminClient;
import com.streambase.sb.containers.ByteArrayContainerDescriptor;
import com.streambase.sb.containers.Container;
import com.streambase.sb.containers.ContainerConnection;
import com.streambase.sb.containers.ContainerDescriptor;
import com.streambase.sb.containers.ContainerException;
import com.streambase.sb.containers.ContainerNotStartedException;
import com.streambase.sb.containers.NonExistentContainerException;
import com.streambase.sb.containers.TraceOptions;
import com.streambase.sb.jdbc.DataSourceInfo;
import com.streambase.sb.operator.PreparedQuery;
import com.streambase.sb.qt.runtime.PreparedQueryFactory;
import com.streambase.sb.qt.runtime.RuntimeIndex;
import com.streambase.sb.qt.runtime.RuntimeTable;
import com.streambase.sb.record.runner.RecordTargetRunner;
import com.streambase.sb.runtime.MainModule;
import com.streambase.sb.runtime.ModuleResolver;
import com.streambase.sb.runtime.MultipleModuleResolver;
import com.streambase.sb.runtime.NoSuchComponentException;
import com.streambase.sb.runtime.Params;
import com.streambase.sb.runtime.ResourcePathResolver;
import com.streambase.sb.runtime.StreamInfo;
import com.streambase.sb.runtime.dtm.notifiers.NodeNotifier;
import com.streambase.sb.sbd.ConfFileResolver;
import com.streambase.sb.sbd.ConnectionHandleImpl;
import com.streambase.sb.sbd.DequeueBufferTooSmallException;
import com.streambase.sb.sbd.DequeueContext;
import com.streambase.sb.sbd.DequeueHandle;
import com.streambase.sb.sbd.NoSuchApplicationException;
import com.streambase.sb.sbd.StreamBaseServer;
import com.streambase.sb.typecheck.QueryTypecheckInfo;
import com.streambase.sb.util.ByteString;
import com.streambase.sb.util.CSV;
import com.streambase.sb.util.CSVParseException;
import com.streambase.sb.util.ErrorKind;
import com.streambase.sb.util.LocatedString;
import com.streambase.sb.util.Path;
import com.streambase.sb.util.TypeRegistries;
import com.streambase.sb.util.Util;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.sql.Connection;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.locks.Lock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Engine Key Manager representing an engine in the local cache
 *
 */
@Key(name = "ByName", fields = "name", unique = true)
@Managed
public class Engine {
	private static final Logger LOGGER = LoggerFactory.getLogger(Engine.class);

	public static final String PATH_SEPARATOR = ".";

	public enum FORMAT {
		csv, json
	};

	public enum ContainerType {
		SYSTEM, NORMAL, CHILD
	};

	public final String name;
	private static final String JSON_REFERENCED_MODULE = "Referenced Modules";
	private static final String JSON_MODULE = "Module";
	private static final String JSON_NAME = "Name";
	private static final String JSON_REFERENCED_MODULE_NONE = "none";
	private static final String TRACE_FILE_BASE_DEFAULT = "Console";
	private static final String STREAM_TYPE_OUTPUT = "output";
	private static final String STREAM_TYPE_INPUT = "input";
	private static final String STREAM_TYPE_INTERMEDIATE = "intermediate";

	/**
	 * @param name JVM Name
	 */
	Engine(final @KeyField(fieldName = "name") String name) {
		this.name = name;
	}

	/**
	 * get or create a new engine in the cache
	 *
	 * @param name JVM Name
	 * @return Engine in the cache
	 */
	static Engine getOrCreate(final String name) {
		final KeyManager<Engine> keyManager = new KeyManager<>();
		KeyQuery<Engine> keyQuery = keyManager.createKeyQuery(Engine.class, "ByName");
		final KeyFieldValueList keyFieldValueList = new KeyFieldValueList();
		keyFieldValueList.add("name", name);
		keyQuery.defineQuery(keyFieldValueList);
		// Returns the existing cached engine for the name, or creates it, without locking it.
		return keyQuery.getOrCreateSingleResult(LockMode.NOLOCK, null);
	}

	/**
	 * get engine in the cache
	 *
	 * @param name JVM Name
	 * @return Engine in the cache
	 */
	static Engine get(final String name) {
		final KeyManager<Engine> keyManager = new KeyManager<>();
		KeyQuery<Engine> keyQuery = keyManager.createKeyQuery(Engine.class, "ByName");
		final KeyFieldValueList keyFieldValueList = new KeyFieldValueList();
		keyFieldValueList.add("name", name);
		keyQuery.defineQuery(keyFieldValueList);
		// Returns null when no engine with this name is cached.
		return keyQuery.getSingleResult(LockMode.NOLOCK);
	}

	/**
	 * get a StreamBase server using current JVM name
	 *
	 * @return StreamBase Server
	 */
	@Pinned
	private StreamBaseServer getStreamBaseServer() {
		final KeyManager<NodeNotifier> keyManager = new KeyManager<>();
		KeyQuery<NodeNotifier> keyQuery = keyManager.createKeyQuery(NodeNotifier.class, "ByjvmName");
		final KeyFieldValueList keyFieldValueList = new KeyFieldValueList();
		keyFieldValueList.add("jvmName", name);
		keyQuery.defineQuery(keyFieldValueList);
		// The engine record can exist without a server. No NodeNotifier for this JVM name means
		// null here.
		NodeNotifier nodeNotifier = keyQuery.getSingleResult(LockMode.READLOCK);
		if (nodeNotifier != null) {
			return nodeNotifier.getServer();
		}
		return null;
	}

	/**
	 * StreamBase server can be null but engine is still in cache
	 *
	 * @return true if the current StreamBase server is running
	 */
	@Pinned
	private boolean isStreamBaseServerRunning() {
		return getStreamBaseServer() != null;
	}

	/**
	 * get a type targets
	 *
	 * @param engine the engine name each target belongs to. if null or empty, all engines are matched.
	 * @param path   the target path available for the engine, in the passed engine names.
	 * @param type   the type of target to return. including CONTAINER, TABLE, TABLE_CONCRETE, INPUT_STREAMS, OUTPUT_STREAMS, STREAM, DYNVAR and OPERATOR
	 * @return target found
	 * @throws TargetException the target does not belong to the engine
	 */
	public static Result[] findTargets(final String engine, final String path, final EntityType type) throws TargetException {
		// Containers follow their own lookup. Every other type goes through the flag-based search
		// with flags 0.
		if (EntityType.CONTAINER.equals(type)) {
			return Engine.findContainers(engine, path);
		}
		return Engine.findTargets(engine, path, type, 0);
	}

	private static Result[] findContainers(final String engine, final String path) throws TargetException {
		// Container names are a single path component, so any dot in the path is rejected before
		// any engine is searched.
		if (path.contains(PATH_SEPARATOR)) {
			throw new TargetException(MessageFormat.format(AdministrationMessageBundles.CONTAINER_FORMAT_ERROR, path));
		}
		final List<Result> results = new ArrayList<>();
		int exceptionCount = 0;
		for (Engine thisEngine : Engine.findEngines(engine)) {
			try {
				results.addAll(Arrays.asList(thisEngine.findContainersPerEngine(path)));
			} catch (NonExistentContainerException | ContainerNotStartedException e) {
				exceptionCount++;
			}
		}
		// An empty path that yields no container on any engine is reported as not found, as is a
		// named container absent everywhere.
		if (results.size() == 0) {
			assert exceptionCount == Engine.findEngines(engine).length;
			throw new TargetException(MessageFormat.format(AdministrationMessageBundles.CONTAINER_NOT_FOUND_ERROR, path));
		}
		return results.toArray(new Result[0]);
	}

	/**
	 * find containers matching the container name
	 *
	 * @param name the container name
	 * @return matched containers
	 */
	@Pinned
	private Result[] findContainersPerEngine(final String name) throws NonExistentContainerException, ContainerNotStartedException {
		assert this.getStreamBaseServer() != null : this;
		if (name.isEmpty()) {
			List<Result> results = new ArrayList<>();
			List<ContainerNotStartedException> containerNotStartedExceptions = new ArrayList<>();
			try {
				// The catch is outside the loop, so a ContainerNotStartedException stops the
				// listing. Containers already described are still returned.
				for (Container container : getStreamBaseServer().getContainerManager().containers()) {
					results.add(this.displayContainer(container));
				}
			} catch (ContainerNotStartedException e) {
				containerNotStartedExceptions.add(e);
			}
			// if no containers have been started and a container not started exception was raised, re-raise the first exception
			if (results.isEmpty() && containerNotStartedExceptions.size() > 0) {
				throw containerNotStartedExceptions.get(0);
			}
			return results.toArray(new Result[0]);
		} else {
			// A named container that does not exist throws NonExistentContainerException out of
			// this method.
			Container container = getStreamBaseServer().getContainerManager().getContainer(name);
			return new Result[]{this.displayContainer(container)};
		}
	}

	/**
	 * find targets matching the full path.
	 *
	 * @param path  the absolute name of the target to be found, including container name, module name, entity name.
	 * @param type  the type of target to return. including TABLE, TABLE_CONCRETE, INPUT_STREAMS, OUTPUT_STREAMS, STREAM, DYNVAR and OPERATOR
	 * @param flags forwarded to getStreamBaseServer() at the Engine level to filter based on existence of fields in type
	 * @return Target in the cache
	 */
	@Pinned
	private Result[] findTargetPerEngine(final String path, final String type, int flags) throws NonExistentContainerException, ContainerNotStartedException, TargetException {

		assert this.isStreamBaseServerRunning() : this;
		// Yields every container name when the path is empty, otherwise the path itself. A path
		// whose first component is not a container is retried under "default", so "mod.tbl"
		// becomes "default.mod.tbl".
		String[] forcedPath = this.forceValidPath(path);
		List<Result> results = new ArrayList<>();
		for (String fullPath : forcedPath) {
			Path newPath = new Path(fullPath);
			String noContainerPath = "";
			String containerName = fullPath;
			// default behavior is to treat the input as just a container name.
			if (!newPath.isSingleComponent()) {
				// first component as container name, other components as path.
				containerName = newPath.getFirstComponent();
				noContainerPath = newPath.getAllButFirstComponent().toString();
			}
			if (type.equals(EntityType.TABLE.toString()) || type.equals(EntityType.TABLE_CONCRETE.toString())) {
				results.addAll(this.displayTables(this.name, containerName, noContainerPath, type, flags));
			} else if (type.equals(EntityType.DYNVAR.toString())) {
				// ignore system module for DynVar
				if (!containerName.equals("system")) {
					results.addAll(this.getDynamicVariable(containerName, noContainerPath));
				}
			} else if (type.equals(EntityType.OPERATOR.toString())) {
				// Each map value is read at indexes 0 to 3, so every operator entry is expected to
				// carry at least four values.
				final Map<String, List<String>> opInfo = this.getStreamBaseServer().getNode().listOperators(containerName, type, flags);
				String finalContainerName = containerName;
				String finalNoContainerPath = noContainerPath;
				// An empty path lists every operator in the container.
				if (finalNoContainerPath.isEmpty()) {
					opInfo.forEach((key, value) ->
							results.add(new OperatorResult(this.name, finalContainerName, key, value.get(0), value.get(1), value.get(2), value.get(3)))
					);
				} else {
					List<Result> resultPerContainer = new ArrayList<>();
					// Matching is a plain string prefix, not a component match: "op" selects both
					// "op1" and "op.x". A non-empty filter with no match in this container raises
					// a TargetException.
					opInfo.entrySet().stream()
							.filter(entry -> entry.getKey().startsWith(finalNoContainerPath))
							.forEach(entry -> resultPerContainer.add(new OperatorResult(this.name, finalContainerName, entry.getKey(), entry.getValue().get(0), entry.getValue().get(1), entry.getValue().get(2), entry.getValue().get(3))));
					if (resultPerContainer.isEmpty()) {
						throw new TargetException(MessageFormat.format(AdministrationMessageBundles.ENTITY_NOT_FOUND_ERROR, type));
					} else {
						results.addAll(resultPerContainer);
					}
				}
			} else {
				assert type.equals(EntityType.INPUT_STREAMS.toString()) || type.equals(EntityType.OUTPUT_STREAMS.toString()) || type.equals(EntityType.STREAM.toString()) : type;
				// Stream entities that are not enqueueable inputs or not dequeueable outputs are
				// dropped by getStreamResult, so this can add fewer results than names found.
				for (String entityName : this.findEntity(containerName, noContainerPath, type, flags)) {
					this.getStreamResult(containerName, entityName).ifPresent(results::add);
				}
			}
		}
		return results.toArray(new Result[0]);
	}

	/**
	 * find targets matching the path. Entity is a generalized term for container, table, stream, dynamic variable and operator.
	 *
	 * @param engine the engine name each target belongs to. if null or empty, all engines are matched.
	 * @param path   the target path available for the engine, in the passed engine names.
	 * @param type   the type of target to return. including TABLE, TABLE_CONCRETE, INPUT_STREAMS, OUTPUT_STREAMS, STREAM, DYNVAR and OPERATOR
	 * @param flags  forwarded to getStreamBaseServer() at the Engine level
	 * @return target found
	 * @throws TargetException the target does not belong to the engine
	 */
	public static Result[] findTargets(final String engine, final String path, final EntityType type, int flags) throws TargetException {
		final List<Result> results = new ArrayList<>();
		int engineCount = Engine.findEngines(engine).length;
		int emptyForcedPathCount = 0;
		List<TargetException> targetExceptionList = new ArrayList<>();
		for (Engine thisEngine : Engine.findEngines(engine)) {
			try {
				// Container-level failures are counted and entity-level failures are collected per
				// engine. One engine failing never stops the search on the others.
				results.addAll(Arrays.asList(thisEngine.findTargetPerEngine(path, type.toString(), flags)));
			} catch (NonExistentContainerException | ContainerNotStartedException e) {
				// the container of the given path is not available on this engine.
				emptyForcedPathCount++;
			} catch (TargetException e) {
				// keep track of TargetExceptions, in case they must be re-thrown
				targetExceptionList.add(e);
			}
		}
		// Every matched engine lacked the container or had not started it, so the whole lookup is
		// reported as a missing container.
		if (results.size() == 0 && emptyForcedPathCount == engineCount) {
			throw new TargetException(MessageFormat.format(AdministrationMessageBundles.CONTAINER_NOT_FOUND_ERROR, path));
		} else if (results.size() == 0 && targetExceptionList.size() > 0) {
			// nothing was found and at least one engine raised a TargetException, so the path is reported as invalid.
			throw new TargetException(MessageFormat.format(AdministrationMessageBundles.INVALID_PATH_ERROR, path));
		}
		// If some engines lacked the container and the rest found nothing without raising a
		// TargetException, this returns an empty array instead of throwing. For example, with 3
		// engines, 2 missing the container and 1 finding no match, the result is empty.
		return results.toArray(new Result[0]);
	}

	/**
	 * get the URI for the engine
	 *
	 * @param engineName engine name
	 * @return engine URI
	 */
	public static String getURI(String engineName) {
		// The engine must already be cached and have a running server.
		final Engine thisEngine = Engine.get(engineName);
		return thisEngine.getURI();
	}

	/**
	 * enqueue a tuple in the stream
	 *
	 * @param engineName    engine name
	 * @param containerName container name
	 * @param path          stream path
	 * @param format        format of the data. can be either json or csv
	 * @param nullstring    null string in the data
	 * @param quotechar     the qutochar if data is csv
	 * @param data          the data in format of either json or csv
	 * @return error message if anything. otherwise null
	 */
	public static String enqueue(String engineName, String containerName, String path, final FORMAT format, final String nullstring, final char quotechar, String data) {
		Engine thisEngine = Engine.get(engineName);
		return thisEngine.enqueue(containerName, path, format, nullstring, quotechar, data);
	}

	/**
	 * subscribe dequeue for a stream
	 *
	 * @param engineName    engine name
	 * @param containerName container name
	 * @param path          stream path
	 * @param format        the format of the message returned to the caller. Can be either JSON or CSV
	 * @param nullstring    null string
	 * @param quotechar     quotechar in csv data
	 * @param where         where condition
	 * @param adminTarget   admintarget representing the remote caller
	 * @throws TargetException stream can not dequeue or failed to perform dequeue
	 */
	public static void dequeue(String engineName, String containerName, String path, final FORMAT format, final String nullstring, final char quotechar, final String where, final BaseTarget adminTarget) throws TargetException {
		Engine thisEngine = Engine.get(engineName);
		thisEngine.dequeue(containerName, path, format, nullstring, quotechar, where, adminTarget);
	}

	/**
	 * suspend container
	 *
	 * @param engineName    engine name
	 * @param containerName container name
	 * @throws TargetException Failed to suspend the container
	 */
	public static void suspendContainer(String engineName, String containerName) throws TargetException {
		Engine thisEngine = Engine.get(engineName);
		thisEngine.suspendContainer(containerName);
	}

	/**
	 * resume container
	 *
	 * @param engineName    engine name
	 * @param containerName container name
	 * @throws TargetException Failed to perform container resume
	 */
	public static void resumeContainer(String engineName, String containerName) throws TargetException {
		Engine thisEngine = Engine.get(engineName);
		thisEngine.resumeContainer(containerName);
	}

	/**
	 * restart container
	 *
	 * @param engineName    engine name
	 * @param containerName container name
	 * @throws TargetException Failed to perform container restart
	 */
	public static void restartContainer(String engineName, String containerName) throws TargetException {
		Engine thisEngine = Engine.get(engineName);
		thisEngine.restartContainer(containerName);
	}

	/**
	 * add container
	 *
	 * @param engineName            engine name
	 * @param containerName         container name
	 * @param application           application name
	 * @param connections           stream to application mapping
	 * @param enqueue               container scope permission of external enqueue
	 * @param dequeue               container scope permission of external dequeue
	 * @param suspend               suspend the container at the time of creation
	 * @param moduleSearchPaths     the location of module searching
	 * @param resourceSearchPaths   the location of resource searching
	 * @param trace                 turn tracing on
	 * @param traceStreamPattern    traing pattern
	 * @param traceFileBase         filename for the trace
	 * @param traceOverwrite        overwrite or append trace file
	 * @param traceCompress         compress trace file
	 * @param traceBuffered         buffer trace
	 * @param moduleparameters      parameters set for module
	 * @param containerparameters   parameters set for all modules under container
	 * @throws TargetException Failed to create container
	 */
	public static void addContainer(String engineName, String containerName, String application, String connections,
									final Container.StreamStatus enqueue, final Container.StreamStatus dequeue, final boolean suspend, final String moduleSearchPaths,
									final String resourceSearchPaths, final boolean trace, final String traceStreamPattern, final String traceFileBase, final boolean traceOverwrite,
									final boolean traceCompress, final boolean traceBuffered, String moduleparameters, String containerparameters) throws TargetException {
		Engine thisEngine = Engine.get(engineName);
		thisEngine.addContainer(containerName, application, connections, enqueue, dequeue, suspend, moduleSearchPaths, resourceSearchPaths, trace, traceStreamPattern, traceFileBase, traceOverwrite, traceCompress, traceBuffered, moduleparameters, containerparameters);
	}

	/**
	 * modify container's runtime properties
	 *
	 * @param engineName         engine name
	 * @param containerName      container name
	 * @param enqueue            container scope permission of external enqueue
	 * @param dequeue            container scope permission of external dequeue
	 * @param trace              turn tracing on
	 * @param traceStreamPattern traing pattern
	 * @param traceFileBase      filename for the trace
	 * @param traceOverwrite     overwrite or append trace file
	 * @param traceCompress      compress trace file
	 * @param traceBuffered      buffer trace
	 * @throws TargetException Failed to modify container
	 */
	public static void modifyContainer(String engineName, String containerName, final Container.StreamStatus enqueue, final Container.StreamStatus dequeue, final boolean trace, final String traceStreamPattern, final String traceFileBase, final boolean traceOverwrite, final boolean traceCompress, final boolean traceBuffered) throws TargetException {
		Engine thisEngine = Engine.get(engineName);
		thisEngine.modifyContainer(containerName, enqueue, dequeue, trace, traceStreamPattern, traceFileBase, traceOverwrite, traceCompress, traceBuffered);
	}

	/**
	 * connect container to stream
	 *
	 * @param engineName  engine name
	 * @param connections streams to connect
	 * @param where       where condition
	 * @throws TargetException Failed to connet stream
	 */
	public static void connectContainer(String engineName, String connections, String where) throws TargetException {
		Engine thisEngine = Engine.get(engineName);
		thisEngine.connectContainer(connections, where);
	}

	/**
	 * remove connected stream
	 *
	 * @param engineName  engine name
	 * @param connections streams to remove
	 * @throws TargetException Failed to remove connections
	 */
	public static void disconnectContainer(String engineName, String connections) throws TargetException {
		Engine thisEngine = Engine.get(engineName);
		thisEngine.disconnectContainer(connections);
	}

	/**
	 * remove container
	 *
	 * @param engineName    engine name
	 * @param containerName container name
	 * @throws TargetException fail to remove container
	 */
	public static void removeContainer(String engineName, String containerName) throws TargetException {
		Engine thisEngine = Engine.get(engineName);
		thisEngine.removeContainer(containerName);
	}

	/**
	 * record the input stream of the engine
	 *
	 * @param engineName engine name
	 * @param recordName recording file name
	 * @param recordPath the directory to put recording file under
	 * @param identifier identifier of the record
	 * @return Record of the recording
	 * @throws TargetException fail to record
	 */
	public static Record record(String engineName, final String recordName, final String recordPath, long identifier) throws TargetException {
		Engine thisEngine = Engine.get(engineName);
		return thisEngine.record(recordName, recordPath, identifier);
	}

	/**
	 * shutdown the operator
	 *
	 * @param engineName          engine name
	 * @param containerName       container name
	 * @param path                operator path to shutdown
	 * @param skipInvalidOperator skip invalid operators
	 * @return status of the operator after shutdown
	 * @throws TargetException fail to shutdown operator
	 */
	public static Optional<String> shutdownOperator(String engineName, String containerName, String path, boolean skipInvalidOperator) throws TargetException {
		Engine thisEngine = Engine.get(engineName);
		return Optional.ofNullable(thisEngine.shutdownOperator(containerName, path, skipInvalidOperator));
	}

	/**
	 * restart the operator
	 *
	 * @param engineName          engine name
	 * @param containerName       container name
	 * @param path                operator path to restart
	 * @param skipInvalidOperator skip invalid operators
	 * @return status of the operator after restart
	 * @throws TargetException fail to restart operator
	 */
	public static Optional<String> restartOperator(String engineName, String containerName, String path, boolean skipInvalidOperator) throws TargetException {
		Engine thisEngine = Engine.get(engineName);
		return Optional.ofNullable(thisEngine.restartOperator(containerName, path, skipInvalidOperator));
	}

	/**
	 * suspend the operator
	 *
	 * @param engineName          engine name
	 * @param containerName       container name
	 * @param path                operator path to suspend
	 * @param skipInvalidOperator skip invalid operators
	 * @return status of the operator after suspend
	 * @throws TargetException fail to suspend operator
	 */
	public static Optional<String> suspendOperator(String engineName, String containerName, String path, boolean skipInvalidOperator) throws TargetException {
		Engine thisEngine = Engine.get(engineName);
		return Optional.ofNullable(thisEngine.suspendOperator(containerName, path, skipInvalidOperator));
	}

	/**
	 * resume the operator
	 *
	 * @param engineName          engine name
	 * @param containerName       container name
	 * @param path                operator path to resume
	 * @param skipInvalidOperator skip invalid operators
	 * @return status of the operator after resume
	 * @throws TargetException fail to resume operator
	 */
	public static Optional<String> resumeOperator(String engineName, String containerName, String path, boolean skipInvalidOperator) throws TargetException {
		Engine thisEngine = Engine.get(engineName);
		return Optional.ofNullable(thisEngine.resumeOperator(containerName, path, skipInvalidOperator));
	}

	/**
	 * get the properties of an operator
	 *
	 * @param path                operator path
	 * @param skipInvalidOperator skip invalid operators
	 * @return properties of the operator
	 * @throws TargetException fail to get properties of the operator
	 */
	@Pinned
	public String[] getOperatorProperties(String path, boolean skipInvalidOperator) throws TargetException {
		assert this.getStreamBaseServer() != null : this;
		try {
			return this.getStreamBaseServer().getNode().getOperatorProperties(path, skipInvalidOperator);
		} catch (StreamBaseException e) {
			throw new TargetException(MessageFormat.format(AdministrationMessageBundles.GET_OPERATOR_PROPERTIES_ERROR, path, e.getMessage()), e);
		}
	}

	/**
	 * set property for an operator
	 *
	 * @param path                operator path
	 * @param property            property name
	 * @param value               value to set to the property
	 * @param skipInvalidOperator skip invalid operators
	 * @throws TargetException fail to set property for the operator
	 */
	@Pinned
	public void setOperatorProperty(String path, String property, String value, boolean skipInvalidOperator) throws TargetException {
		assert this.getStreamBaseServer() != null : this;
		try {
			this.getStreamBaseServer().getNode().setOperatorProperty(path, property, value, skipInvalidOperator);
		} catch (StreamBaseException e) {
			throw new TargetException(MessageFormat.format(AdministrationMessageBundles.SET_OPERATOR_PROPERTY_ERROR, property, path, e.getMessage()), e);
		}
	}

	/**
	 * get the current connections of the engine
	 *
	 * @param engineName engine name
	 * @return the current connections
	 * @throws TargetException Failed to get connections
	 */
	public static String getConnections(String engineName) throws TargetException {
		Engine thisEngine = Engine.get(engineName);
		return thisEngine.getConnections();
	}

	/**
	 * kill a certain connections
	 *
	 * @param engineName   engine name
	 * @param connectionId connection id
	 * @throws TargetException Failed to kill connection
	 */
	public static void killConnection(String engineName, String connectionId) throws TargetException {
		Engine thisEngine = Engine.get(engineName);
		thisEngine.killConnection(connectionId);
	}

	/**
	 * get the JDBC data sources for an engine
	 *
	 * @param engineName engine name
	 * @param datasource data source name for filtering, empty for all
	 * @return String array of all data source names
	 * @throws TargetException Failed to get types from data sources
	 */
	public static String[] getJdbcDataSource(String engineName, String datasource) throws TargetException {
		Engine thisEngine = Engine.get(engineName);
		return thisEngine.getJdbcDataSource(datasource);
	}

	/**
	 * get active JDBC connection numbers
	 *
	 * @param engineName engine name
	 * @param datasource fully qualified datasource path
	 * @return connection numbers
	 * @throws TargetException failed to get information from datasource
	 */
	public static int getJdbcCount(String engineName, String datasource) throws TargetException {
		Engine thisEngine = Engine.get(engineName);
		return thisEngine.getJdbcCount(datasource);
	}

	/**
	 * check if connections to the datasource are shared
	 *
	 * @param engineName engine name
	 * @param datasource fully qualified datasource path
	 * @return true if the datasource shares connections
	 * @throws TargetException failed to get information from datasource
	 */
	public static boolean getJdbcDataSourceShareConnections(String engineName, String datasource) throws TargetException {
		Engine thisEngine = Engine.get(engineName);
		return thisEngine.getJdbcDataSourceShareConnections(datasource);
	}

	/**
	 * check if connections to the datasource are pooled
	 *
	 * @param engineName engine name
	 * @param datasource fully qualified datasource path
	 * @return true if the datasource pools connections
	 * @throws TargetException failed to get information from datasource
	 */
	public static boolean getJdbcDataSourcePoolConnections(String engineName, String datasource) throws TargetException {
		Engine thisEngine = Engine.get(engineName);
		return thisEngine.getJdbcDataSourcePoolConnections(datasource);
	}

	/**
	 * close the connections from the datasource
	 *
	 * @param engineName engine name
	 * @param datasource fully qualified datasource path
	 * @throws TargetException failed to get information from datasource
	 */
	public static void closeJdbcDataSource(String engineName, String datasource) throws TargetException {
		Engine thisEngine = Engine.get(engineName);
		thisEngine.closeJdbcDataSource(datasource);
	}

	/**
	 * read tuples from a table
	 *
	 * @param engineName    engine name
	 * @param containerName container name
	 * @param path          absolute path to the table and container
	 * @param format        format of the data. can be either json or csv
	 * @param nullstring    null string in the data
	 * @param quotechar     the qutochar if data is csv
	 * @param limit         the maximal number of tuples
	 * @param queryScope    QueryScope for joins
	 * @param where         condition of filtering
	 * @param notifier      call back that can be used to send to requester
	 * @throws TargetException Failed to read table
	 */
	public static void readTable(String engineName, final String containerName, final String path,
								 final FORMAT format, final String nullstring, final char quotechar,
								 final int limit, QueryTypecheckInfo.QueryScope queryScope, final String where,
								 final TableRowNotifier notifier) throws TargetException {
		Engine thisEngine = Engine.get(engineName);
		try {
			thisEngine.readTable(containerName, path, format, nullstring, quotechar, limit, queryScope, where, notifier);
		} catch (StreamBaseException e) {
			throw new TargetException(e.getLocalizedMessage(), e);
		}
	}

	/**
	 * get an operator's type
	 *
	 * @param containerName container name
	 * @param operatorName  operator's absolute path to the container
	 * @return operator's type
	 * @throws TargetException failed to get operator's type
	 */
	@Pinned
	public String getOperatorType(String containerName, String operatorName) throws TargetException {
		assert this.getStreamBaseServer() != null : this;
		// The operator path is container-qualified. Its last component is the operator name within
		// the containing module.
		Path p = new Path(containerName + PATH_SEPARATOR + operatorName);
		try {
			return this.getStreamBaseServer().getNode().getContainerManager().getContainingModule(p).getMetaData().getOperatorType(p.getLastComponent());
		} catch (StreamBaseException e) {
			throw new TargetException(String.format("Error getting operator '%s''s type", p), e);
		}
	}

	/**
	 * Update a dynamic variable's current value on the engine.
	 *
	 * @param engineName engine name
	 * @param result     DynamicVariableResult that contains update information
	 * @throws TargetException Failed to set dynamic variable
	 */
	public static void setDynamicVariable(String engineName, Result result) throws TargetException {
		// The same update is applied to every engine matched by name. A null or empty name means
		// all engines with a running server.
		for (Engine thisEngine : Engine.findEngines(engineName)) {
			thisEngine.setDynamicVariable(result);
		}
	}

	/**
	 * Update a dynamic variable's current value.
	 *
	 * @param result the result containing the Dynamic variable data
	 * @throws TargetException Failed to set dynamic variable
	 */
	@Pinned
	private void setDynamicVariable(Result result) throws TargetException {
		assert this.getStreamBaseServer() != null : this;
		assert result instanceof DynamicVariableResult : result.toString();
		// "default.mod.var" gives module path "default.mod" and variable "var". The container is
		// prefixed because entityName is relative to it.
		Path path = new Path(result.containerName + PATH_SEPARATOR + result.entityName);
		final String entityName = path.getLastComponent();
		com.streambase.sb.runtime.Module mod;
		try {
			mod = this.getStreamBaseServer().getNode().getContainerManager().getModule(path.getAllButLastComponent());
		} catch (StreamBaseException e) {
			throw new TargetException(MessageFormat.format(AdministrationMessageBundles.INVALID_PATH_ERROR, path.toString()));
		}
		// The module's parallel root lock is held from here until the finally below. It covers the
		// type lookup and the assignment.
		final Lock lock = mod.getParallelRoot().getLock();
		lock.lock();
		Schema.Field f = null;
		// The field exists only to supply a CompleteDataType. swizzleToType uses it to convert the
		// string current value to the variable's type.
		switch (((DynamicVariableResult) result).valueType) {
			case STRING:
				f = new Schema.Field(entityName, CompleteDataType.forString());
				break;
			case DOUBLE:
				f = new Schema.Field(entityName, CompleteDataType.forDouble());
				break;
			case INT:
				f = new Schema.Field(entityName, CompleteDataType.forInt());
				break;
			case BOOL:
				f = new Schema.Field(entityName, CompleteDataType.forBoolean());
				break;
			case LONG:
				f = new Schema.Field(entityName, CompleteDataType.forLong());
				break;
			default:
				assert false : "Unsupported value type: " + ((DynamicVariableResult) result).valueType;
				break;
		}
		try {
			mod.setDynamicVariable(entityName,
					TypeRegistries.swizzleToType(entityName, f.getCompleteDataType(), ((DynamicVariableResult) result).currentValue));
		} catch (StreamBaseException e) {
			throw new TargetException(e.getMessage(), e);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Read a specific number of rows from a table
	 *
	 * @param containerName container name
	 * @param path          the path of the table
	 * @param format        data format csv or json
	 * @param nullstring    null string
	 * @param quotechar     quotechar if data is csv
	 * @param limit         the maximal number of records for return
	 * @param queryScope    QueryScope for joins
	 * @param where         where condition
	 * @param notifier      callback to send to requester
	 * @throws StreamBaseException table does not exist or has problem to read
	 */
	@Pinned
	private void readTable(String containerName, String path, FORMAT format, String nullstring, char quotechar, int limit, QueryTypecheckInfo.QueryScope queryScope, String where, TableRowNotifier notifier) throws StreamBaseException {
		assert this.getStreamBaseServer() != null : this;
		assert this.getStreamBaseServer().getContainerManager() != null : this.getStreamBaseServer();
		final MainModule module = this.getStreamBaseServer().getContainerManager().getContainer(containerName).getModule();
		assert module != null : this.getStreamBaseServer().getContainerManager().getContainer(containerName);
		// The whole table lookup and query run under the module's parallel root lock. The finally
		// releases it even when the table is missing.
		final Lock lock = module.getParallelRoot().getLock();
		lock.lock();
		try {
			// path is relative to the container, so the container name is prefixed to form the
			// full table path.
			RuntimeTable table = module.getTableByFullPath(new Path(containerName + PATH_SEPARATOR + path));
			if (table == null) {
				throw new StreamBaseException(MessageFormat.format("No such table {0}", Util.quote(path)));
			}
			// The where condition is compiled against the table with no argument fields, so the
			// argument tuple created next is empty.
			PreparedQuery preparedQuery = new PreparedQueryFactory(table).prepare(where, SchemaUtil.EMPTY_SCHEMA, queryScope);
			CompiledTuple row = preparedQuery.createArgumentTuple();

			// the notifier stops the query once the limit of rows is reached.
			RowConsumerNotifier rowConsumeNotifier = new RowConsumerNotifier(this.name, containerName, path, limit, format, quotechar, nullstring, notifier);
			try {
				// The notifier stops the query after limit rows by throwing LimitExceeded.
				// Catching it ends the read normally with the rows already sent.
				preparedQuery.execute(row, rowConsumeNotifier);
			} catch (LimitExceeded e) {
				// this has been issued to stop the query from running after reaching the limit of rows.
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * subscribe dequeue using new connection
	 *
	 * @param containerName container name
	 * @param path          stream path
	 * @param format        msg format csv or json
	 * @param nullstring    null string
	 * @param quotechar     quotechar if data is csv
	 * @param where         where condition
	 * @param adminTarget   admintarger representing remote caller
	 * @throws TargetException fail to subscribe dequeue
	 */
	@Pinned
	private void dequeue(final String containerName, final String path, final FORMAT format, final String nullstring, final char quotechar, final String where, final BaseTarget adminTarget) throws TargetException {
		assert this.getStreamBaseServer() != null : this;
		// Runs the subscription on its own thread, so this method returns right after start and
		// tuples reach adminTarget asynchronously. The server and engine name are read here on the
		// calling thread and handed in through initialize.
		Thread t = new Thread() {
			private StreamBaseServer streambaseServer;
			private String name;
			private boolean run = true;

			public void run() {
				DequeueHandle handle = null;
				try {
					StreamInfo streamInfo = streambaseServer.getNode().getStreamInfo(new Path(containerName + PATH_SEPARATOR + path), CaptureTransformStrategy.FLATTEN);
					Schema schema = streamInfo.getProps().getSchema();
					Path streamPath = new Path(containerName + PATH_SEPARATOR + path);
					// Each subscription uses a fresh connection id and its own dequeue handle.
					ByteString connectionId = ConnectionHandleImpl.newConnectionId();
					handle = streambaseServer.getNode().newDequeueHandle(connectionId, true);
					handle.subscribe(streamPath, streamPath, where, CaptureTransformStrategy.FLATTEN);
					// The first buffer holds 64 * 1024 = 65536 bytes and is doubled on demand
					// further down.
					DequeueContext dequeueCtxt = new DequeueContext(64 * 1024, 0, 0);
					while (run) {
						DequeueHandle.DequeueResult result;
						try {
							result = handle.dequeue(dequeueCtxt);
						} catch (DequeueBufferTooSmallException buffEx) {
							// A DequeueBufferTooSmallException means the next batch does not fit
							// in the buffer. The context is rebuilt with twice the capacity and
							// the dequeue is retried, so 65536 bytes grow to 131072, then 262144,
							// and so on. The larger size is kept for every later dequeue on this
							// handle.
							dequeueCtxt = new DequeueContext(dequeueCtxt.getBuffer().capacity() * 2, 0, 0);
							continue;
						}
						final Date timeStamp = new Date();
						// Any result other than GOOD ends the thread after one error report.
						// Nothing further is delivered for this subscription.
						if (result != DequeueHandle.DequeueResult.GOOD) {
							// Log a dequeue error and exit the dequeue thread.
							new Transaction("Engine.dequeue failure handling") {
								@Override
								protected void run() throws Rollback {
									if (!ManagedObject.isEmpty(adminTarget)) {
										// The message names the stream as container.path and the
										// engine taken from the com.kabira.platform.engine.name
										// system property, plus the dequeue result.
										adminTarget.error(MessageFormat.format(AdministrationMessageBundles.DEQUEUE_ERROR, containerName + PATH_SEPARATOR + path, System.getProperty("com.kabira.platform.engine.name"), result.toString()));
									}
								}
							}.execute();
							return;
						}
						ByteBuffer dequeueBuf = dequeueCtxt.getBuffer();
						// The dequeue leaves the buffer position just past the last byte it wrote.
						// Taking that position as the limit and rewinding to 0 makes the reads
						// below see exactly the bytes of this batch.
						int limit = dequeueBuf.position();
						dequeueBuf.position(0);
						dequeueBuf.limit(limit);
						while (dequeueBuf.hasRemaining()) {
							// Each createTuple call consumes one serialized tuple and advances the
							// buffer position, so the loop ends once every tuple in the batch has
							// been read.
							final Tuple tuple = schema.createTuple(dequeueBuf);
							// adminTarget is a managed object, so it is only touched inside a
							// Transaction. Each tuple gets its own transaction, so a failure while
							// delivering one tuple does not roll back the tuples already
							// delivered.
							new Transaction("Engine.dequeue") {
								@Override
								protected void run() throws Rollback {
									if (!ManagedObject.isEmpty(adminTarget)) {
										if (format == FORMAT.csv) {
											try (TupleCSVCharWriter writer = new TupleCSVCharWriter(1024, ',', quotechar, false, nullstring, null, false)) {
												writer.write(tuple);
												adminTarget.dequeue(name, containerName + PATH_SEPARATOR + path, timeStamp, writer.toString());
											} catch (IOException e) {
												adminTarget.error(MessageFormat.format(AdministrationMessageBundles.DEQUEUE_ERROR, containerName + PATH_SEPARATOR + path, System.getProperty("com.kabira.platform.engine.name"), e.getMessage()));
											}
										} else {
											adminTarget.dequeue(name, containerName + PATH_SEPARATOR + path, timeStamp, TupleJSONUtil.toJSONMapString(tuple));
										}
									} else {
										// The managed target has been deleted, so the subscription
										// ends. The remaining tuples in the current buffer still
										// pass through this check, and the outer loop exits on its
										// next test of run.
										run = false;
									}
								}
							}.execute();
						}
						// Resets position and limit so the next dequeue writes into the whole
						// buffer again.
						dequeueBuf.clear();
					}
				} catch (StreamBaseException e) {
					// Log a dequeue error and exit the dequeue thread.
					new Transaction("Engine.dequeue exception handling") {
						@Override
						protected void run() throws Rollback {
							if (!ManagedObject.isEmpty(adminTarget)) {
								adminTarget.error(MessageFormat.format(AdministrationMessageBundles.DEQUEUE_ERROR, containerName + PATH_SEPARATOR + path, System.getProperty("com.kabira.platform.engine.name"), e.getMessage()));
							}
						}
					}.execute();
				} finally {
					// However the thread ends, its subscription and connection are released.
					if (handle != null) {
						handle.close();
					}
				}
			}

			Thread initialize(StreamBaseServer streambaseServer, String name) {
				this.streambaseServer = streambaseServer;
				this.name = name;
				return this;
			}
		}.initialize(this.getStreamBaseServer(), this.name);
		t.start();
	}

	/**
	 * enqueue json/csv data through a new connection
	 *
	 * @param containerName container name
	 * @param path          stream path
	 * @param format        data format
	 * @param nullstring    null string
	 * @param quotechar     quotechar if data is csv
	 * @param data          data to be enqueued
	 * @return error msg if any. otherwise null
	 */
	@Pinned
	private String enqueue(final String containerName, final String path, final FORMAT format, final String nullstring, final char quotechar, final String data) {
		StreamBaseServer server = this.getStreamBaseServer();
		assert server != null : this;
		// The enqueue runs on a separate thread and the caller blocks in join until it finishes.
		// The result is null on success, or the message of the CSV or StreamBase exception that
		// stopped it.
		return new Thread() {
			private String response = null;

			public void run() {
				try {
					StreamInfo streamInfo = server.getNode().getStreamInfo(new Path(containerName + PATH_SEPARATOR + path), CaptureTransformStrategy.FLATTEN);
					Schema schema = streamInfo.getProps().getSchema();
					if (format == FORMAT.csv) {
						// The CSV line is split on commas using the given quote character. All
						// parsed fields, from index 0, fill the tuple in schema order. A field
						// equal to nullstring becomes a null value.
						String[] fields = CSV.readCSVLine(data, quotechar, ',');
						streamInfo.getEnqueuer().enqueue(schema.createTuple(fields, 0, fields.length, nullstring));
					} else {
						Tuple tuple = schema.createTuple();
						// The JSON text fills the fields of a fresh, empty tuple of the stream's
						// schema.
						TupleJSONUtil.setTupleFromJSON(tuple, data);
						streamInfo.getEnqueuer().enqueue(tuple);
					}
				} catch (CSVParseException e) {
					response = e.getMessage();
				} catch (StreamBaseException e) {
					response = e.getMessage();
				}
			}

			public String doWork() {
				this.start();
				try {
					this.join();
				} catch (InterruptedException e) {
					// The enqueue may not have finished, so this is not reported as success.
					Thread.currentThread().interrupt();
					return e.toString();
				}
				return response;
			}
		}.doWork();
	}

	/**
	 * suspend container with container name
	 *
	 * @param containerName container name
	 * @throws TargetException Failed to suspend container
	 */
	@Pinned
	private void suspendContainer(String containerName) throws TargetException {
		assert this.getStreamBaseServer() != null : this;
		try {
			Container container = this.getStreamBaseServer().getNode().getContainerManager().getContainer(containerName);
			// A lookup that returns null is treated as nothing to suspend, without error.
			if (container == null) {
				return;
			} else {
				container.suspend();
			}
		} catch (StreamBaseException e) {
			throw new TargetException(MessageFormat.format(AdministrationMessageBundles.SUSPEND_CONTAINER_ERROR, containerName, e.getMessage()), e);
		}
	}

	/**
	 * resume container with container name
	 *
	 * @param containerName container name
	 * @throws TargetException Failed to perform container resume
	 */
	@Pinned
	private void resumeContainer(String containerName) throws TargetException {
		assert this.getStreamBaseServer() != null : this;
		try {
			Container container = this.getStreamBaseServer().getNode().getContainerManager().getContainer(containerName);
			// A lookup that returns null is treated as nothing to resume, without error.
			if (container == null) {
				return;
			} else {
				container.resume();
			}
		} catch (StreamBaseException e) {
			throw new TargetException(MessageFormat.format(AdministrationMessageBundles.RESUME_CONTAINER_ERROR, containerName, e.getMessage()), e);
		}
	}

	/**
	 * restart container with container name
	 *
	 * @param containerName container name
	 * @throws TargetException Failed to perform container restart
	 */
	@Pinned
	private void restartContainer(String containerName) throws TargetException {
		assert this.getStreamBaseServer() != null : this;
		try {
			this.getStreamBaseServer().getNode().restartContainer(containerName);
		} catch (StreamBaseException e) {
			throw new TargetException(MessageFormat.format(AdministrationMessageBundles.RESTART_CONTAINER_ERROR, containerName, e.getMessage()), e);
		}
	}

	/**
	 * add a container to an engine
	 *
	 * @param containerName         container name
	 * @param application           application
	 * @param connections           connections
	 * @param enqueue               container scope permission of external enqueue
	 * @param dequeue               container scope permission of external dequeue
	 * @param suspend               suspend the container at the time of creation
	 * @param moduleSearchPaths     the location of module searching
	 * @param resourceSearchPaths   the location of resource searching
	 * @param trace                 turn tracing on
	 * @param traceStreamPattern    traing pattern
	 * @param traceFileBase         filename for the trace
	 * @param traceOverwrite        overwrite or append trace file
	 * @param traceCompress         compress trace file
	 * @param traceBuffered         buffer trace
	 * @param moduleparameters      parameters set for module
	 * @param containerparameters   parameters set for all modules under container
	 * @throws TargetException Failed to create container
	 */
	@Pinned
	private void addContainer(String containerName, String application, String connections,
							  final Container.StreamStatus enqueue, final Container.StreamStatus dequeue, final boolean suspend, final String moduleSearchPaths,
							  final String resourceSearchPaths, final boolean trace, final String traceStreamPattern, final String traceFileBase, final boolean traceOverwrite,
							  final boolean traceCompress, final boolean traceBuffered, String moduleparameters, String containerparameters) throws TargetException {
		assert this.getStreamBaseServer() != null : this;
		try {
			List<String> containerStreamMappings = new ArrayList<String>();
			// Every comma-separated list below is split only when non-empty, so an empty argument
			// gives an empty list rather than one empty entry.
			if (!connections.isEmpty()) {
				String[] connectionsArray = connections.split(",");
				for (String mapping : connectionsArray) {
					containerStreamMappings.add(mapping);
				}
			}
			TraceOptions traceOptions = new TraceOptions(trace, traceStreamPattern, traceFileBase, traceOverwrite, traceCompress, traceBuffered);
			Params moduleParams = new Params();
			if (!moduleparameters.isEmpty()) {
				String[] params = moduleparameters.split(",");
				for (String param : params) {
					// Each comma-separated module or container parameter is wrapped as its own
					// LocatedString.
					LocatedString ls = LocatedString.wrap(param);
					moduleParams.addParam(ls);
				}
			}
			Params containerParams = new Params();
			if (!containerparameters.isEmpty()) {
				String[] params = containerparameters.split(",");
				for (String param : params) {
					LocatedString ls = LocatedString.wrap(param);
					containerParams.addParam(ls);
				}
			}
			List<String> moduleDirectories = new ArrayList<>();
			if (!moduleSearchPaths.isEmpty()) {
				String[] paths = moduleSearchPaths.split(",");
				for (String dir : paths) {
					moduleDirectories.add(dir);
				}
			}
			List<String> resourceDirectories = new ArrayList<>();
			if (!resourceSearchPaths.isEmpty()) {
				String[] paths = resourceSearchPaths.split(",");
				for (String dir : paths) {
					resourceDirectories.add(dir);
				}
			}
			// create container description
			ContainerDescriptor containerDescription = new ByteArrayContainerDescriptor(containerName, application, null);
			containerDescription.setEnqueueStatus(enqueue);
			containerDescription.setDequeueStatus(dequeue);
			// add container connections
			if (containerStreamMappings != null) {
				for (String mapping : containerStreamMappings) {
					try {
						// Each mapping is parsed against the new container's name and the node's
						// configuration file. The first bad mapping aborts creation before
						// addContainer is called.
						ContainerConnection sc = ContainerConnection.parseConnectionMapping(containerDescription.getContainerName(), mapping, null, this.getStreamBaseServer().getNode().getEnv().getConfFile());
						containerDescription.addContainerConnection(sc);
					} catch (ContainerException e) {
						throw new TargetException(e.getMessage(), e);
					}
				}
			}
			// suspend on startup
			containerDescription.setSuspendOnStartup(suspend);
			// tracing
			containerDescription.setTraceOptions(traceOptions);
			// parameters
			if (!moduleParams.isEmpty()) {
				// Empty parameter sets are not set on the descriptor at all.
				containerDescription.setModuleScopeParams(moduleParams);
			}
			if (!containerParams.isEmpty()) {
				containerDescription.setContainerScopeParams(containerParams);
			}
			// suppress error messages
			containerDescription.addSuppressedError(ErrorKind.INVALID_DIRECTORY_PATH);
			containerDescription.addSuppressedError(ErrorKind.INVALID_FILE_NAME);
			containerDescription.addSuppressedError(ErrorKind.INVALID_FILE_SUFFIX);
			// create container resolver
			ConfFileResolver confFileResolver = new ConfFileResolver(this.getStreamBaseServer().getNode().getEnv().getConfFile(), moduleDirectories, resourceDirectories);
			ResourcePathResolver resourcePathResolver = new ResourcePathResolver();
			MultipleModuleResolver multipleResolver = new MultipleModuleResolver(confFileResolver, new ModuleResolver[]{resourcePathResolver});
			// create the container
			this.getStreamBaseServer().getNode().addContainer(containerDescription, multipleResolver, confFileResolver);
		} catch (StreamBaseException e) {
			throw new TargetException(MessageFormat.format(AdministrationMessageBundles.ADD_CONTAINER_ERROR, containerName, e.getMessage()), e);
		}
	}

	/**
	 * modify container's runtime properties
	 *
	 * @param containerName      container name
	 * @param enqueue            container scope permission of external enqueue
	 * @param dequeue            container scope permission of external dequeue
	 * @param trace              turn tracing on
	 * @param traceStreamPattern traing pattern
	 * @param traceFileBase      filename for the trace
	 * @param traceOverwrite     overwrite or append trace file
	 * @param traceCompress      compress trace file
	 * @param traceBuffered      buffer trace
	 * @throws TargetException Failed to modify container
	 */
	@Pinned
	private void modifyContainer(String containerName, final Container.StreamStatus enqueue, final Container.StreamStatus dequeue, final boolean trace, final String traceStreamPattern, final String traceFileBase, final boolean traceOverwrite, final boolean traceCompress, final boolean traceBuffered) throws TargetException {
		assert this.getStreamBaseServer() != null : this;
		try {
			Container container = this.getStreamBaseServer().getNode().getContainerManager().getContainer(containerName);
			// Enqueue and dequeue status are changed before tracing. If the tracing change fails,
			// the status changes stay in effect.
			container.setEnqueueStatus(enqueue);
			container.setDequeueStatus(dequeue);
			TraceOptions traceOptions = new TraceOptions(trace, traceStreamPattern, traceFileBase, traceOverwrite, traceCompress, traceBuffered);
			container.modifyRuntimeTracing(traceOptions);
		} catch (StreamBaseException e) {
			throw new TargetException(MessageFormat.format(AdministrationMessageBundles.MODIFY_CONTAINER_ERROR, containerName, e.getMessage()), e);
		}
	}

	/**
	 * connect to connections
	 *
	 * @param connections connections
	 * @param where       where condition
	 * @throws TargetException Failed to connect stream
	 */
	@Pinned
	private void connectContainer(final String connections, final String where) throws TargetException {
		assert this.getStreamBaseServer() != null : this;
		try {
			// Mappings are registered and started one at a time. A failure aborts the rest, but
			// earlier mappings stay connected.
			for (String mapping : connections.split(",")) {
				this.getStreamBaseServer().getNode().getContainerManager().registerAndStartContainerConnection(ContainerConnection.parseConnectionMapping(null, mapping, where, this.getStreamBaseServer().getNode().getEnv().getConfFile()));
			}
		} catch (StreamBaseException e) {
			throw new TargetException(MessageFormat.format(AdministrationMessageBundles.CONNECT_CONTAINER_ERROR, connections, e.getMessage()), e);
		}
	}

	/**
	 * shutdown the operator
	 *
	 * @param containerName       container name
	 * @param path                operator path
	 * @param skipInvalidOperator skip invalid operators
	 * @return status of the operator after shutdown
	 * @throws TargetException fail to shutdown the operator
	 */
	@Pinned
	private String shutdownOperator(String containerName, String path, boolean skipInvalidOperator) throws TargetException {
		assert this.getStreamBaseServer() != null : this;
		try {
			final String operatorName = containerName + PATH_SEPARATOR + path;
			// One operator name is passed, so at most one status comes back. No status is returned
			// as null, and the static wrapper turns that into an empty Optional.
			final List<String> statusList = this.getStreamBaseServer().getNode().shutdownOperators(new String[]{operatorName}, skipInvalidOperator);
			assert statusList.size() <= 1 : String.format("expected at most one status shutting down one operator '%s'", operatorName);
			return statusList.isEmpty() ? null : statusList.get(0);
		} catch (StreamBaseException e) {
			throw new TargetException(MessageFormat.format(AdministrationMessageBundles.SHUTDOWN_OPERATOR_ERROR, path, e.getMessage()), e);
		}
	}

	/**
	 * restart the operator
	 *
	 * @param containerName       container name
	 * @param path                operator path
	 * @param skipInvalidOperator skip invalid operators
	 * @return status of the operator after the restart
	 * @throws TargetException fail to restart the operator
	 */
	@Pinned
	private String restartOperator(String containerName, String path, boolean skipInvalidOperator) throws TargetException {
		assert this.getStreamBaseServer() != null : this;
		try {
			final String operatorName = containerName + PATH_SEPARATOR + path;
			// One operator name is passed, so at most one status comes back. No status is returned
			// as null.
			final List<String> statusList = this.getStreamBaseServer().getNode().restartOperators(new String[]{operatorName}, skipInvalidOperator);
			assert statusList.size() <= 1 : String.format("expected at most one status restarting one operator '%s'", operatorName);
			return statusList.isEmpty() ? null : statusList.get(0);
		} catch (StreamBaseException e) {
			throw new TargetException(MessageFormat.format(AdministrationMessageBundles.RESTART_OPERATOR_ERROR, path, e.getMessage()), e);
		}
	}

	/**
	 * suspend the operator
	 *
	 * @param containerName       container name
	 * @param path                operator path
	 * @param skipInvalidOperator skip invalid operators
	 * @return status of the operator after suspend
	 * @throws TargetException fail to suspend the operator
	 */
	@Pinned
	private String suspendOperator(String containerName, String path, boolean skipInvalidOperator) throws TargetException {
		assert this.getStreamBaseServer() != null : this;
		try {
			// An empty Optional from the node is returned as null here, and the static wrapper
			// turns it back into an Optional.
			final Optional<String> optionalStatus = this.getStreamBaseServer().getNode().suspend(containerName + PATH_SEPARATOR + path, skipInvalidOperator);
			return optionalStatus.isPresent() ? optionalStatus.get() : null;
		} catch (StreamBaseException e) {
			throw new TargetException(MessageFormat.format(AdministrationMessageBundles.SUSPEND_OPERATOR_ERROR, path, e.getMessage()), e);
		}
	}

	/**
	 * resume the operator
	 *
	 * @param containerName       container name
	 * @param path                operator path
	 * @param skipInvalidOperator skip invalid operators
	 * @return status of the operator after resume
	 * @throws TargetException fail to resume the operator
	 */
	@Pinned
	private String resumeOperator(String containerName, String path, boolean skipInvalidOperator) throws TargetException {
		assert this.getStreamBaseServer() != null : this;
		try {
			// An empty Optional from the node is returned as null here, and the static wrapper
			// turns it back into an Optional.
			final Optional<String> optionalStatus = this.getStreamBaseServer().getNode().resume(containerName + PATH_SEPARATOR + path, skipInvalidOperator);
			return optionalStatus.isPresent() ? optionalStatus.get() : null;
		} catch (StreamBaseException e) {
			throw new TargetException(MessageFormat.format(AdministrationMessageBundles.RESUME_OPERATOR_ERROR, path, e.getMessage()), e);
		}
	}

	/**
	 * disconnect from connections
	 *
	 * @param connections connections
	 * @throws TargetException faile to disconnect connections
	 */
	@Pinned
	private void disconnectContainer(final String connections) throws TargetException {
		assert this.getStreamBaseServer() != null : this;
		try {
			// Mappings are removed one at a time. A failure leaves earlier mappings removed and
			// later ones still connected.
			for (String mapping : connections.split(",")) {
				this.getStreamBaseServer().getNode().getContainerManager().removeContainerConnection(ContainerConnection.parseConnectionMapping(null, mapping, null, this.getStreamBaseServer().getNode().getEnv().getConfFile()));
			}
		} catch (StreamBaseException e) {
			throw new TargetException(MessageFormat.format(AdministrationMessageBundles.DISCONNECT_CONTAINER_ERROR, connections, e.getMessage()), e);
		}
	}

	/**
	 * remove a container
	 *
	 * @param containerName container name
	 * @throws TargetException Failed to remove container
	 */
	@Pinned
	private void removeContainer(String containerName) throws TargetException {
		assert this.getStreamBaseServer() != null : this;
		try {
			this.getStreamBaseServer().getNode().getContainerManager().removeContainer(containerName, null);
		} catch (StreamBaseException e) {
			throw new TargetException(MessageFormat.format(AdministrationMessageBundles.REMOVE_CONTAINER_ERROR, containerName, e.getMessage()), e);
		}
	}

	/**
	 * get stream type string
	 *
	 * @param streamInfo streaminfo of the stream
	 * @return stream type
	 */
	private String getStreamType(StreamInfo streamInfo) {
		// Anything neither input nor output is reported as intermediate.
		if (streamInfo.isInputStream()) {
			return STREAM_TYPE_INPUT;
		} else if (streamInfo.isOutputStream()) {
			return STREAM_TYPE_OUTPUT;
		}
		return STREAM_TYPE_INTERMEDIATE;
	}

	/**
	 * Get dynamic variable results
	 *
	 * @param containerName container name
	 * @param noContainerPath path without contianer name
	 * @return list of DynamicVariableResult
	 * @throws TargetException Failed to get dynamic variables of the container
	 */
	@Pinned
	private List<Result> getDynamicVariable(final String containerName, final String noContainerPath) throws TargetException {
		assert this.getStreamBaseServer() != null : this;
		List<Result> results = new ArrayList<>();
		com.streambase.sb.runtime.Module module;
		try {
			// Null and empty both mean every module of the container, starting from its root
			// module.
			if (null == noContainerPath || noContainerPath.length() == 0) {
				// get allModules
				module = this.getStreamBaseServer().getNode().getContainerManager().getModule(new Path(containerName));
				com.streambase.sb.runtime.Module[] modules = module.getAllModules();
				for (com.streambase.sb.runtime.Module containModule : modules) {
					// A null entity name disables filtering, so each module contributes all of its
					// variables.
					this.getDynamicVariable(containerName, null, containModule, results);
				}
			} else {
				Path path = new Path(containerName + PATH_SEPARATOR + noContainerPath);
				module = this.getStreamBaseServer().getNode().getContainerManager().getContainingModule(path);
				// getContainingModule resolves to the deepest module on the path. If the last
				// component equals that module's name, the path names the module and all its
				// variables are listed. Otherwise the last component is taken as a variable name,
				// so a variable named like its module is treated as the module.
				if (!module.getName().equals(path.getLastComponent())) {
					// is a variable name
					this.getDynamicVariable(containerName, path.getLastComponent(), module, results);
				} else {
					// is moduleName
					this.getDynamicVariable(containerName, null, module, results);
				}
			}
			return results;
		} catch (StreamBaseException e) {
			throw new TargetException(e.getMessage(), e);
		}
	}

	/**
	 * get dynamic variables of a module, with an optional filter
	 *
	 * @param containerName the qualified of the container
	 * @param entityName    if null, all entities of the module
	 * @param module        the module to look up for dynamic variables
	 * @param results       the results of dynamic variables
	 * @throws TargetException fail to get dynamic variable
	 */
	@Pinned
	private void getDynamicVariable(final String containerName, final String entityName, com.streambase.sb.runtime.Module module, List<Result> results) throws TargetException {
		Tuple allDynvars = null;
		// The parallel root lock is held only while the variables tuple is read. Building the
		// results afterwards works on that tuple outside the lock.
		final Lock lock = module.getParallelRoot().getLock();
		lock.lock();
		try {
			allDynvars = module.getDynamicVariables();
		} catch (StreamBaseException e) {
			throw new TargetException(e.getMessage(), e);
		} finally {
			lock.unlock();
		}
		if (allDynvars != null) {
			// found some dynamic variables.
			Schema.Field[] fields = allDynvars.getSchema().getFields();
			for (int i = 0; i < fields.length; i++) {
				try {
					String entity;
					// Variables of the root module, whose name equals the container name, are
					// named by field name alone. Those of sub-modules are prefixed, for example
					// "sub.count".
					if (module.getName().equals(containerName)) {
						// entity is the root module
						entity = fields[i].getName();
					} else {
						// entity is module name + entity name
						entity = module.getName() + PATH_SEPARATOR + fields[i].getName();
					}
					if (null != entityName) {
						if (entityName.equals(fields[i].getName())) {
							// The enum constant is the upper-cased data type name, so "int" maps
							// to INT. A type with no matching constant makes valueOf throw
							// IllegalArgumentException.
							results.add(new DynamicVariableResult(this.name, containerName, entity, allDynvars.getField(i).toString(),
									DynamicVariableResult.DynamicVariableValueType.valueOf(fields[i].getDataType().getName().toUpperCase())));
						}
					} else {
						results.add(new DynamicVariableResult(this.name, containerName, entity, allDynvars.getField(i).toString(),
								DynamicVariableResult.DynamicVariableValueType.valueOf(fields[i].getDataType().getName().toUpperCase())));
					}
				} catch (StreamBaseException e) {
					throw new TargetException(e.getMessage(), e);
				}
			}
			// results is shared across calls when every module is scanned. This throws only when
			// nothing has been collected so far, counting earlier modules too. A module with no
			// variables tuple at all never throws.
			if (results.size() == 0) {
				// no variable found.
				throw new TargetException(MessageFormat.format(AdministrationMessageBundles.ENTITY_NOT_FOUND_ERROR, EntityType.DYNVAR.toString()));
			}
		}
	}

	/**
	 * get stream enqueue
	 *
	 * @param streamInfo streaminfo of the stream
	 * @return stream enqueue
	 */
	private boolean getEnqueue(StreamInfo streamInfo) {
		// Output streams are never reported as enqueueable. Inputs and intermediate streams report
		// their own flag.
		if (streamInfo.isInputStream()) {
			return streamInfo.isEnqueueable();
		} else if (streamInfo.isOutputStream()) {
			return false;
		}
		return streamInfo.isEnqueueable();
	}

	/**
	 * get stream dequeue
	 *
	 * @param streamInfo streaminfo of the stream
	 * @return stream dequeue
	 */
	@Pinned
	private boolean getDequeue(StreamInfo streamInfo) {
		// Input streams are never reported as dequeueable. Outputs and intermediate streams report
		// their own flag.
		if (streamInfo.isOutputStream()) {
			return streamInfo.isDequeueable();
		} else if (streamInfo.isInputStream()) {
			return false;
		}
		return streamInfo.isDequeueable();
	}

	/**
	 * get StreamResults
	 *
	 * @param containerName container name
	 * @param entityName    name of the stream
	 * @return Optional of StreamResult if found. Otherwise, Optional.empty()
	 */
	private Optional<Result> getStreamResult(String containerName, String entityName) {
		assert this.getStreamBaseServer() != null : this;
		try {
			StreamInfo streamInfo = this.getStreamBaseServer().getNode().getStreamInfo(new Path(containerName + PATH_SEPARATOR + entityName), CaptureTransformStrategy.FLATTEN);
			boolean dequeue = this.getDequeue(streamInfo);
			boolean enqueue = this.getEnqueue(streamInfo);
			String streamType = this.getStreamType(streamInfo);

			// if a stream looks like either input or output, but it is not
			if ((streamType.equals(STREAM_TYPE_OUTPUT) && !dequeue) || (streamType.equals(STREAM_TYPE_INPUT) && !enqueue)) {
				return Optional.empty();
			}

			return Optional.of(new StreamResult(this.name, containerName, entityName, streamInfo.getProps().getSchema().toHumanString(), streamType,
					enqueue, dequeue, streamInfo.getNextTupleId()));
		} catch (StreamBaseException e) {
			// Any StreamBaseException, expected only for a missing component, yields an empty
			// result instead of an error.
			assert (e instanceof NoSuchComponentException);
			return Optional.empty();
		}
	}

	/**
	 * returns ContainerResult for the container
	 *
	 * @param container StreamBase Container
	 * @return ContainerResult
	 * @throws ContainerNotStartedException container is not started
	 */
	@Pinned
	private Result displayContainer(Container container) throws ContainerNotStartedException {
		final MainModule module = container.getModule();
		final TraceOptions traceOptions = container.getTraceOptions();
		// Absent optional values and an empty backup node list become empty strings. A null or
		// empty trace file base is shown as "Console".
		return new ContainerResult(this.name, container.getName(), container.getName(),
				this.getContainerType(container).name(), container.getEnqueueStatus().toString(), container.getDequeueStatus().toString(),
				module.getState().toString(), module.getFullyQualifiedTypeName(), getContainerContainedModules(container),
				module.getDataDistributionPolicy().orElse(""), module.getAvailabilityZone().orElse(""),
				module.getPartition().orElse(""), module.getBackupNodes().isEmpty() ? "" : Arrays.toString(module.getBackupNodes().toArray()),
				traceOptions.traceOn.toString(), traceOptions.streamPattern == null ? "" : traceOptions.streamPattern.toString(),
				traceOptions.filenameBase == null || traceOptions.filenameBase.equals("") ? TRACE_FILE_BASE_DEFAULT : traceOptions.filenameBase,
				traceOptions.overwriteFiles, traceOptions.buffered, traceOptions.compress);
	}

	/**
	 * get Container Type
	 *
	 * @param container StreamBase Container
	 * @return SYSTEM, NORMAL or CHILD
	 */
	private ContainerType getContainerType(Container container) {
		// Child is tested before system, so a container reporting both is shown as CHILD. A
		// container that is neither falls through to NORMAL.
		if (container.isChildContainer()) {
			return ContainerType.CHILD;
		}
		if (container.isSystemContainer()) {
			return ContainerType.SYSTEM;
		}
		assert (container.isNormalContainer()) : container;
		return ContainerType.NORMAL;
	}

	/**
	 * returns a JSON representation of the module hierarchy of the passed container
	 *
	 * @param container StreamBase Container
	 * @return String representation of all contained modules
	 */
	private String getContainerContainedModules(Container container) throws ContainerNotStartedException {
		StringBuilder sb = new StringBuilder();
		com.streambase.sb.runtime.Module module = container.getModule();
		this.getContainerModuleName(module, sb, true, true);
		return sb.toString();
	}

	/**
	 * appends to the String builder the JSON representation of the passed module.
	 *
	 * @param module           StreamBase module
	 * @param sb               StringBuilder for the module names
	 * @param rootModule       It is the rootModule
	 * @param onlyOrFirstChild It is the only or first module of its level
	 */
	private void getContainerModuleName(com.streambase.sb.runtime.Module module, StringBuilder sb, boolean rootModule, boolean onlyOrFirstChild) {
		// Every sibling after the first is preceded by a comma, so the list stays valid JSON.
		if (!onlyOrFirstChild) {
			// comes in here for the modules after the first in the same level
			sb.append(",");
		}
		String moduleInfo;
		// Only the root object omits the "Name" key. Nested modules carry both their instance name
		// and their type name.
		if (rootModule) {
			moduleInfo = "{\"" + JSON_MODULE + "\":\"" + module.getFullyQualifiedTypeName() + "\", \"" + JSON_REFERENCED_MODULE + "\":";
		} else {
			moduleInfo = "{\"" + JSON_NAME + "\":\"" + module.getName() + "\", \"" + JSON_MODULE + "\":\"" + module.getFullyQualifiedTypeName() + "\", \"" + JSON_REFERENCED_MODULE + "\":";
		}
		sb.append(moduleInfo);
		final com.streambase.sb.runtime.Module[] subModules = module.getChildren();
		// A leaf gives, for example, {"Name":"child", "Module":"a.B", "Referenced
		// Modules":"none"}. A module with children gets a JSON array of nested objects under
		// "Referenced Modules" instead.
		if (null == subModules || subModules.length == 0) {
			sb.append("\"" + JSON_REFERENCED_MODULE_NONE + "\"}");
			return;
		}
		sb.append("[");
		for (int index = 0; index < subModules.length; index++) {
			getContainerModuleName(subModules[index], sb, false, (index == 0));
		}
		sb.append("]}");
	}

	/**
	 * get the current connections
	 *
	 * @return the current connections
	 * @throws TargetException the exception thrown
	 */
	@Pinned
	private String getConnections() throws TargetException {
		assert this.getStreamBaseServer() != null : this;
		try {
			List<String> args = new ArrayList<>();
			args.add(StreamBaseAdminClient.ListConnectionArgument.current.toString());
			return this.getStreamBaseServer().listConnections(args);
		} catch (StreamBaseException e) {
			throw new TargetException(e.getMessage(), e);
		}
	}

	/**
	 * kill the connection based on its id; if id is empty, kill all connections
	 *
	 * @param connectionId id of the connection, empty for all connections
	 * @throws TargetException the exception thrown
	 */
	@Pinned
	private void killConnection(final String connectionId) throws TargetException {
		assert this.getStreamBaseServer() != null : this;
		try {
			// An empty id kills every connection the node currently lists.
			if (connectionId.isEmpty()) {
				// If connectionId is empty, kill all connections
				for (ByteString id : this.getStreamBaseServer().getNode().getConnectionIds()) {
					this.getStreamBaseServer().killConnection(id);
				}
			} else {
				this.getStreamBaseServer().killConnection(new ByteString(connectionId));
			}
		} catch (NoSuchApplicationException e) {
			throw new TargetException(e.getMessage(), e);
		} catch (IllegalArgumentException e) {
			throw new TargetException(e.getMessage(), e);
		}
	}

	/**
	 * get engine URI
	 *
	 * @return engine URI
	 */
	@Pinned
	private String getURI() {
		assert this.getStreamBaseServer() != null : this;
		return this.getStreamBaseServer().getNode().getEnv().getURI().toString();
	}

	/**
	 * get active connection number to a datasource
	 *
	 * @param datasource datasource name
	 * @return number of active connections
	 * @throws TargetException failed to get active connection number
	 */
	@Pinned
	private int getJdbcCount(String datasource) throws TargetException {
		assert this.getStreamBaseServer() != null : this;
		try {
			return this.getDataSourceInfo(datasource).getOpenConnections().size();
		} catch (StreamBaseException e) {
			throw new TargetException(e.getMessage(), e);
		}
	}

	/**
	 * check if connections to a jdbc are shared
	 *
	 * @param datasource datasource name
	 * @return the connects are shared or not
	 * @throws TargetException failed to get active connection number
	 */
	@Pinned
	private boolean getJdbcDataSourceShareConnections(String datasource) throws TargetException {
		assert this.getStreamBaseServer() != null : this;
		try {
			return this.getDataSourceInfo(datasource).shareConnections();
		} catch (StreamBaseException e) {
			throw new TargetException(e.getMessage(), e);
		}
	}

	/**
	 * check if connections to a jdbc are pooled
	 *
	 * @param datasource datasource name
	 * @return the connects are pooled or not
	 * @throws TargetException failed to get active connection number
	 */
	@Pinned
	private boolean getJdbcDataSourcePoolConnections(String datasource) throws TargetException {
		assert this.getStreamBaseServer() != null : this;
		try {
			return this.getDataSourceInfo(datasource).poolConnections();
		} catch (StreamBaseException e) {
			throw new TargetException(e.getMessage(), e);
		}
	}

	/**
	 * get all datasource names
	 *
	 * @param datasource data source name for filtering, empty for all
	 * @return all datasource names as a string array
	 * @throws TargetException failed to get datasources
	 */
	@Pinned
	private String[] getJdbcDataSource(String datasource) throws TargetException {
		assert this.getStreamBaseServer() != null : this;
		try {
			// An empty name lists every data source. A named one is returned only if it exists,
			// otherwise an empty array.
			if (datasource.isEmpty()) {
				ArrayList<String> datasources = new ArrayList<String>();
				for (DataSourceInfo dataSource : this.getStreamBaseServer().getNode().getEnv().getTypecheckEnv().getAllDataSources()) {
					datasources.add(dataSource.getDataSourceName());
				}
				return datasources.toArray(new String[0]);
			} else {
				if (this.getStreamBaseServer().getNode().getEnv().getTypecheckEnv().getDataSource(datasource) != null) {
					return new String[]{datasource};
				}
				return new String[0];
			}
		} catch (StreamBaseException e) {
			// A lookup failure is returned as an empty array, not as a TargetException.
			return new String[0];
		}
	}

	/**
	 * close the connections to a datasource
	 *
	 * @param datasource name of the data source
	 * @throws TargetException failed to close the datasource
	 */
	@Pinned
	private void closeJdbcDataSource(String datasource) throws TargetException {
		assert this.getStreamBaseServer() != null : this;
		try {
			DataSourceInfo info = this.getDataSourceInfo(datasource);
			// Releases are done over an array copy of the open connections, so releasing cannot
			// change the collection being walked.
			for (Connection connection : info.getOpenConnections().toArray(new Connection[0])) {
				info.actuallyReleaseConnection(connection);
			}
		} catch (StreamBaseException e) {
			throw new TargetException(e.getMessage(), e);
		}
	}

	/**
	 * get a datasource by name
	 *
	 * @param datasource datasource name
	 * @return the datasource
	 * @throws TargetException     no such datasource
	 * @throws StreamBaseException failed to get the datasource
	 */
	@Pinned
	private DataSourceInfo getDataSourceInfo(String datasource) throws TargetException, StreamBaseException {
		DataSourceInfo info = this.getStreamBaseServer().getNode().getEnv().getTypecheckEnv().getDataSource(datasource);
		if (info == null) {
			throw new TargetException(MessageFormat.format("No such data source {0}", Util.quote(datasource)));
		}
		return info;
	}

	/**
	 * find the tables for the container
	 *
	 * @param engineName    engine name
	 * @param containerName container name
	 * @param path          the path of the table
	 * @param type          type of containing entity
	 * @param flags         admin flags
	 * @return list of table results
	 * @throws NonExistentContainerException no such container
	 */
	@Pinned
	private List<Result> displayTables(String engineName, String containerName, String path, String type, int flags) throws NonExistentContainerException, ContainerNotStartedException, TargetException {
		List<Result> results = new ArrayList<Result>();
		assert this.getStreamBaseServer() != null : this;
		assert this.getStreamBaseServer().getContainerManager() != null : this.getStreamBaseServer();
		final MainModule module = this.getStreamBaseServer().getContainerManager().getContainer(containerName).getModule();
		assert module != null : this.getStreamBaseServer().getContainerManager().getContainer(containerName);
		for (String s : this.findEntity(containerName, path, type, flags)) {
			try {
				final RuntimeTable t = module.getTableByFullPath(new Path(containerName + PATH_SEPARATOR + s));
				final StringBuffer secondaryIndexes = new StringBuffer();
				boolean first = true;
				// Index 0 is reported as the primary index. Indexes from 1 up are joined with
				// commas as the secondary indexes, and a table with one index gives an empty
				// string.
				for (int i = 1; i < t.getIndexes().size(); i++) {
					if (first) {
						first = false;
					} else {
						secondaryIndexes.append(",");
					}
					secondaryIndexes.append(this.getIndexDescription(t.getIndex(i)));
				}

				// The table path is stored without its first component, the container name.
				results.add(new TableResult(engineName, containerName, t.getPath().getAllButFirstComponent().toString(),
						t.getDescription(), t.isShared(), t.isDeltaStreamEnabled(), t.getDataLocation(), t.getStorageMethod(),
						t.truncateOnStartup(), t.getVisibleSchema().toHumanString(), this.getIndexDescription(t.getIndex(0)),
						secondaryIndexes.toString(), t.isDataDistributed(), t.getDataDistributionPolicy(), t.getDataMapperType(), t.size(false)));
			} catch (StreamBaseException e) {
				throw new IllegalStateException("should not reach here");
			}
		}
		return results;
	}

	/**
	 * get the description of an index
	 *
	 * @param index index to get description
	 * @return description of the input index
	 */
	@Pinned
	private String getIndexDescription(RuntimeIndex index) {
		// The description is the index type's display string, a colon, then the key schema, for
		// example type:schema.
		return index.getType().getDisplayString() + ':' + index.getKeySchema().toHumanString();
	}

	/**
	 * find engine
	 *
	 * @param engineName the engine name to search for. If null or empty, all running engines are returned.
	 * @return all engines matches
	 * @throws TargetException if no engines are available that matches.
	 */
	public static Engine[] findEngines(final String engineName) throws TargetException {
		// Null or empty lists only engines whose server is running. An empty list raises
		// NO_AVAILABLE_ENGINE_ERROR.
		if (engineName == null || engineName.isEmpty()) {
			// No name definiton is valid, so we fall back to the original flow of returning
			// all engines available
			final ArrayList<Engine> results = new ArrayList<>();
			for (Engine thisEngine : ManagedObject.extent(Engine.class)) {
				if (thisEngine.isStreamBaseServerRunning()) {
					results.add(thisEngine);
				}
			}
			if (results.size() != 0) {
				return results.toArray(new Engine[0]);
			} else {
				throw new TargetException(AdministrationMessageBundles.NO_AVAILABLE_ENGINE_ERROR);
			}
		} else {
			// Direct name hitting is not a regexp, so an exact match is done.
			Engine thisEngine = Engine.get(engineName);
			if (thisEngine != null) {
				if (thisEngine.isStreamBaseServerRunning()) {
					return new Engine[]{thisEngine};
				} else {
					throw new TargetException(AdministrationMessageBundles.NO_AVAILABLE_ENGINE_ERROR);
				}
			} else {
				throw new TargetException(MessageFormat.format(AdministrationMessageBundles.ENGINE_NOT_FOUND_ERROR, engineName));
			}
		}
	}

	/**
	 * get all containers
	 *
	 * @param path directions to search containers
	 * @return all container names, or the path itself if its container exists
	 * @throws NonExistentContainerException no such container
	 */
	@Pinned
	private String[] findContainers(final String path) throws NonExistentContainerException {
		assert this.getStreamBaseServer() != null : this;

		// An empty path lists every container on this engine.
		if (path == null || path.isEmpty()) {
			// if user doesn't define a path, return all containers associated to this engine
			return this.getStreamBaseServer().getContainerManager().containerNames().toArray(new String[0]);
		} else {
			// if path is defined, verify that the container exist. It the container doesn't exist
			// an exception should be thrown.

			// Paths are always defined as "containerName.modules.entity" and we have to extract the first
			// node of the hierarchy to use it as a container name
			String containerName = path;

			// If the path doesn't contain a defined section, the complete path it the container name
			if (path.contains(PATH_SEPARATOR)) {
				// Only the text before the first dot is checked as a container. "default.mod.s"
				// checks "default" and returns the full path unchanged.
				containerName = path.substring(0, path.indexOf(PATH_SEPARATOR));
			}
			// Calling getContainter will throw NonExistentContainerException if the container is not found.
			this.getStreamBaseServer().getContainerManager().getContainer(containerName);

			// If the container has been found, then we return it.
			return new String[]{path};
		}
	}

	/**
	 * get all entities matches input
	 *
	 * @param containerName container name
	 * @param path          path to search the entity
	 * @param type          input stream, output stream, intermediate stream, table, dynamic variable or operator
	 * @param flags         flag
	 * @return names of all the entities matches input
	 * @throws TargetException Failed to find entity with the specified path and type
	 */
	@Pinned
	private String[] findEntity(String containerName, String path, String type, int flags) throws TargetException {
		assert this.getStreamBaseServer() != null : this;
		try {

			if (path == null || path.isEmpty()) {
				// if user doesn't define a path, return all entities associated to this
				// this container that matches the specific entity type.
				return this.getStreamBaseServer().getNode().listEntities(containerName, type, 2 | flags, CaptureTransformStrategy.FLATTEN);
			} else {
				// if path is defined, verify that the path is correct and validate that match.
				ArrayList<String> entities = new ArrayList<>();
				// String.split takes a regular expression, so the dot is escaped. PATH_SEPARATOR
				// is only used with contains and indexOf, which treat it literally.
				String[] originalPath = path.split("\\.");
				// Bit 2 is always set on top of the caller's flags for both branches.
				for (String thisEntity : this.getStreamBaseServer().getNode().listEntities(containerName, type, 2 | flags, CaptureTransformStrategy.FLATTEN)) {
					boolean found = true;
					String[] newPath = thisEntity.split("\\.");
					// Matching is by whole path components from the start. Path "mod" matches
					// "mod" and "mod.s1" but not "mod2.s1". An entity with fewer components than
					// the path can never match.
					if (newPath.length >= originalPath.length) {
						for (int i = 0; i < originalPath.length; i++) {
							if (!originalPath[i].equals(newPath[i])) {
								found = false;
							}
						}
						if (found) {
							entities.add(thisEntity);
						}
					}
				}
				// A non-empty path that matches nothing raises an error. An empty path instead
				// returns whatever listEntities gives, even if that is empty.
				if (entities.size() == 0) {
					throw new TargetException(MessageFormat.format(AdministrationMessageBundles.ENTITY_NOT_FOUND_ERROR, type));
				}

				return entities.toArray(new String[0]);
			}
		} catch (StreamBaseException e) {
			throw new TargetException(e.getMessage(), e);
		}
	}

	/**
	 * get valid path
	 *
	 * @param path input directions
	 * @return valid path
	 * @throws NonExistentContainerException no such container
	 */
	@Pinned
	private String[] forceValidPath(String path) throws NonExistentContainerException {
		assert this.getStreamBaseServer() != null : this;
		try {
			// first try the path as given
			return this.findContainers(path);
		} catch (NonExistentContainerException e) {
			// If the container cannot be found, retry within the default container
			String newPath = "default" + PATH_SEPARATOR + path;
			// If the exception is raised again, it is passed on to the caller
			return this.findContainers(newPath);
		}
	}

	@Pinned
	private Record record(final String recordingName, final String outputDirectory, final long identifier) throws TargetException {
		try {
			// The runner is created and subscribed to every input stream before the Record object
			// exists. Recording starts only after the managed Record has been created.
			RecordTargetRunner recordRunner = this.initiateRecordRunner(recordingName, outputDirectory);
			//create the record managed object
			Record record = Record.create(identifier, this.name, recordRunner);

			recordRunner.record();
			//return the managed object to push back to the client
			return record;
		} catch (StreamBaseException e) {
			throw new TargetException(e);
		}
	}

	/**
	 * create a record runner subscribed to all input streams of this engine
	 *
	 * @param recordingName   recording name
	 * @param outputDirectory output directory of the recording
	 * @return RecordTargetRunner
	 * @throws TargetException     failed to find the input streams
	 * @throws StreamBaseException failed to subscribe for input streams
	 */
	private RecordTargetRunner initiateRecordRunner(final String recordingName, final String outputDirectory) throws TargetException, StreamBaseException {
		StreamBaseServer server = this.getStreamBaseServer();
		assert server != null : this;
		RecordTargetRunner recordRunner = new RecordTargetRunner(recordingName, outputDirectory, null);
		//set runner memory flag to running in case of shutdown
		recordRunner.setRunning(true);

		ByteString connectionId = ConnectionHandleImpl.newConnectionId();
		// One dequeue handle on a fresh connection id carries all the input stream subscriptions.
		DequeueHandle dequeueHandle = server.getNode().newDequeueHandle(connectionId, true);

		try {
			// An empty path selects every container of this engine, so all of its enqueueable input
			// streams are recorded.
			Result[] results = Engine.findTargets(this.name, "", EntityType.INPUT_STREAMS, 0);

			//hashmap for input stream paths, container included, and schemas
			Map<String, Schema> inputStreamSchemaMap = new HashMap<>();

			for (Result result : results) {
				StreamInfo streamInfo = server.getNode().getStreamInfo(new Path(result.containerName + PATH_SEPARATOR + result.entityName), CaptureTransformStrategy.FLATTEN);
				//add input stream schema to hashmap
				inputStreamSchemaMap.put(result.containerName + PATH_SEPARATOR + result.entityName, streamInfo.getProps().getSchema());
				Path streamPath = new Path(result.containerName + PATH_SEPARATOR + result.entityName);
				//subscribe to input stream
				dequeueHandle.subscribe(streamPath, streamPath, null, CaptureTransformStrategy.FLATTEN);
			}

			//creating new SBFS file
			recordRunner.writeSBFSFile(inputStreamSchemaMap);
		} catch (TargetException | StreamBaseException | RuntimeException e) {
			// A failed setup releases the connection and leaves the runner not running.
			dequeueHandle.close();
			recordRunner.setRunning(false);
			throw e;
		}
		//subscribe on dequeue handle
		recordRunner.setDequeueHandle(dequeueHandle);
		return recordRunner;
	}

	/**
	 * The Play back method
	 *
	 * @param containerName   container name
	 * @param simulationFile  simulation file name
	 * @param csvFile         output CSV file name
	 * @param maxTime         playback time limit in seconds
	 * @param maxTuples       max tuples to process during playback
	 * @param multiplier      speed multiplier
	 * @param asFastAsPossible feed data as fast as possible
	 * @param tupleBufferSize tuple buffer size
	 * @param prefillTupleBuffer prefill tuple buffer
	 * @param adminTarget the managed object of this playback
	 * @return the PlayBack
	 * @throws TargetException failed to create the playback
	 */
	@Pinned
	public Playback createPlayback(final String containerName, final String simulationFile, final String csvFile,
								   Long maxTime, Long maxTuples, Double multiplier, Boolean asFastAsPossible,
								   Integer tupleBufferSize, Boolean prefillTupleBuffer,
								   final BaseTarget adminTarget) throws TargetException {
		// The server passed in is null if this engine's server is not running.
		return Playback.create(this.getStreamBaseServer(), this.name, containerName, simulationFile, csvFile, maxTime, maxTuples, multiplier, asFastAsPossible, tupleBufferSize, prefillTupleBuffer, adminTarget);
	}
}
