// Stand-in for the engine runtime: the buffer that a dequeue fills.
package com.streambase.sb.sbd;

import java.nio.ByteBuffer;

/**
 * The buffer of a dequeue handle.
 */
public class DequeueContext {
	private final ByteBuffer buffer;

	/** A context with a buffer of the capacity; the stand-in's dequeues use no further limits. */
	public DequeueContext(int capacity, int maxTuples, int timeout) {
		this.buffer = ByteBuffer.allocate(capacity);
	}

	/** The buffer. */
	public ByteBuffer getBuffer() {
		return buffer;
	}
}
