// Stand-in for the engine runtime: a container, which runs one module tree built from its application.
package com.streambase.sb.containers;

import com.streambase.sb.runtime.MainModule;
import com.streambase.sb.runtime.ModuleDefinition;

/**
 * A container of an engine.
 */
public class Container {
	/**
	 * Whether clients may enqueue or dequeue.
	 */
	public enum StreamStatus {
		/** Allowed. */
		ENABLED,
		/** Refused. */
		DISABLED
	}

	private final ContainerManager manager;
	private final ContainerDescriptor descriptor;
	private final ModuleDefinition definition;
	private final boolean system;
	private MainModule module;
	private TraceOptions traceOptions;

	Container(ContainerManager manager, ContainerDescriptor descriptor, ModuleDefinition definition, boolean system) {
		this.manager = manager;
		this.descriptor = descriptor;
		this.definition = definition;
		this.system = system;
		this.traceOptions = descriptor.traceOptions;
		restart();
		if (descriptor.suspendOnStartup) {
			suspend();
		}
	}

	/** The manager that holds the container. */
	public ContainerManager getManager() {
		return manager;
	}

	/** The name. */
	public String getName() {
		return descriptor.getContainerName();
	}

	/** The root module. */
	public MainModule getModule() throws ContainerNotStartedException {
		return module;
	}

	/** The trace settings. */
	public TraceOptions getTraceOptions() {
		return traceOptions;
	}

	/** Whether clients may enqueue. */
	public StreamStatus getEnqueueStatus() {
		return descriptor.enqueueStatus;
	}

	/** Whether clients may dequeue. */
	public StreamStatus getDequeueStatus() {
		return descriptor.dequeueStatus;
	}

	/** Sets whether clients may enqueue. */
	public void setEnqueueStatus(StreamStatus status) {
		descriptor.enqueueStatus = status;
	}

	/** Sets whether clients may dequeue. */
	public void setDequeueStatus(StreamStatus status) {
		descriptor.dequeueStatus = status;
	}

	/** Whether the container is a child of another; the stand-in has no child containers. */
	public boolean isChildContainer() {
		return false;
	}

	/** Whether it is the engine's system container. */
	public boolean isSystemContainer() {
		return system;
	}

	/** Whether it is an application's container. */
	public boolean isNormalContainer() {
		return !system;
	}

	/** Changes the trace settings. */
	public void modifyRuntimeTracing(TraceOptions options) {
		traceOptions = options;
	}

	/** Holds the container: it refuses enqueue. */
	public void suspend() {
		module.setState(MainModule.State.SUSPENDED);
	}

	/** Lets the container run again. */
	public void resume() {
		module.setState(MainModule.State.RUNNING);
	}

	/** Builds the module tree again from the application, running. */
	public void restart() {
		module = new MainModule(this, definition);
	}
}
