// Stand-in for the engine runtime: what a new container is made of.
package com.streambase.sb.containers;

import com.streambase.sb.runtime.Params;
import com.streambase.sb.util.ErrorKind;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * The settings of a container to add: its application, statuses, connections, trace and parameters.
 */
public abstract class ContainerDescriptor {
	private final String containerName;
	final String application;
	Container.StreamStatus enqueueStatus = Container.StreamStatus.ENABLED;
	Container.StreamStatus dequeueStatus = Container.StreamStatus.ENABLED;
	final List<ContainerConnection> connections = new ArrayList<>();
	boolean suspendOnStartup;
	TraceOptions traceOptions = new TraceOptions(false, null, null, false, false, false);
	Params moduleScopeParams = new Params();
	Params containerScopeParams = new Params();
	final Set<ErrorKind> suppressedErrors = EnumSet.noneOf(ErrorKind.class);

	ContainerDescriptor(String containerName, String application) {
		this.containerName = containerName;
		this.application = application;
	}

	/** The container's name. */
	public String getContainerName() {
		return containerName;
	}

	/** Sets whether clients may enqueue. */
	public void setEnqueueStatus(Container.StreamStatus status) {
		enqueueStatus = status;
	}

	/** Sets whether clients may dequeue. */
	public void setDequeueStatus(Container.StreamStatus status) {
		dequeueStatus = status;
	}

	/** Adds a connection to register when the container starts. */
	public void addContainerConnection(ContainerConnection connection) {
		connections.add(connection);
	}

	/** Sets whether the container starts suspended. */
	public void setSuspendOnStartup(boolean suspend) {
		suspendOnStartup = suspend;
	}

	/** Sets the trace settings. */
	public void setTraceOptions(TraceOptions options) {
		traceOptions = options;
	}

	/** Sets the parameters of the main module. */
	public void setModuleScopeParams(Params params) {
		moduleScopeParams = params;
	}

	/** Sets the parameters of every module of the container. */
	public void setContainerScopeParams(Params params) {
		containerScopeParams = params;
	}

	/** Keeps an error of the kind from being reported while loading. */
	public void addSuppressedError(ErrorKind kind) {
		suppressedErrors.add(kind);
	}
}
