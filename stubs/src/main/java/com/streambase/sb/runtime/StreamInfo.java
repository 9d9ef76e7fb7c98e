// Stand-in for the engine runtime: a stream of a module instance. It keeps its own properties and
// enqueuer, and delivers each tuple to its listeners, to the streams wired from it and along the
// container connections registered from it.
package com.streambase.sb.runtime;

import com.streambase.sb.Schema;
import com.streambase.sb.StreamBaseException;
import com.streambase.sb.Tuple;
import com.streambase.sb.containers.Container;
import com.streambase.sb.util.Path;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * A stream: input, output or intermediate.
 */
public class StreamInfo {
	private final Module module;
	private final Path path;
	private final Schema schema;
	private final boolean input;
	private final boolean output;
	private final List<Consumer<Tuple>> listeners = new CopyOnWriteArrayList<>();
	private final List<StreamInfo> wired = new ArrayList<>();
	private int nextTupleId;

	StreamInfo(Module module, Path path, Schema schema, boolean input, boolean output) {
		this.module = module;
		this.path = path;
		this.schema = schema;
		this.input = input;
		this.output = output;
	}

	void wire(StreamInfo downstream) {
		wired.add(downstream);
	}

	/** The stream's properties, which the stand-in keeps on the stream itself. */
	public StreamInfo getProps() {
		return this;
	}

	/** The stream's schema. */
	public Schema getSchema() {
		return schema;
	}

	/** Whether it is an input stream. */
	public boolean isInputStream() {
		return input;
	}

	/** Whether it is an output stream. */
	public boolean isOutputStream() {
		return output;
	}

	/** Whether a client may enqueue to it: input streams only. */
	public boolean isEnqueueable() {
		return input;
	}

	/** Whether a client may dequeue from it: output and intermediate streams. */
	public boolean isDequeueable() {
		return !input;
	}

	/** The id that the next tuple on the stream gets. */
	public synchronized int getNextTupleId() {
		return nextTupleId;
	}

	/** The stream's enqueuer, which the stand-in keeps on the stream itself. */
	public StreamInfo getEnqueuer() {
		return this;
	}

	/** Puts a client's tuple on the stream; fails when the container is suspended or refuses enqueue. */
	public void enqueue(Tuple tuple) throws StreamBaseException {
		Container container = module.getContainer();
		if (container.getModule().getState() != MainModule.State.RUNNING) {
			throw new StreamBaseException("container " + container.getName() + " is suspended");
		}
		if (container.getEnqueueStatus() != Container.StreamStatus.ENABLED) {
			throw new StreamBaseException("enqueue is disabled on container " + container.getName());
		}
		synchronized (container.getManager()) {
			deliver(tuple);
		}
	}

	/** Passes the tuple on to the listeners, the wired streams and the connections from this stream. */
	public void deliver(Tuple tuple) throws StreamBaseException {
		synchronized (this) {
			nextTupleId++;
		}
		listeners.forEach(listener -> listener.accept(tuple));
		for (StreamInfo downstream : wired) {
			downstream.deliver(tuple);
		}
		module.getContainer().getManager().forward(path, tuple);
	}

	/** Adds a listener for the stream's tuples; running the result removes it. */
	public Runnable listen(Consumer<Tuple> listener) {
		listeners.add(listener);
		return () -> listeners.remove(listener);
	}
}
