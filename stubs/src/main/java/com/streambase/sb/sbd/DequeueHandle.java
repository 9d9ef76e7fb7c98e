// Stand-in for the engine runtime: a client connection's dequeue handle. Its subscriptions queue the
// tuples of their streams that meet their where clauses; dequeue hands them out as bytes.
package com.streambase.sb.sbd;

import com.streambase.sb.CaptureTransformStrategy;
import com.streambase.sb.StreamBaseException;
import com.streambase.sb.Tuple;
import com.streambase.sb.runtime.StreamInfo;
import com.streambase.sb.util.ByteString;
import com.streambase.sb.util.Path;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

/**
 * The subscriptions of one client connection.
 */
public class DequeueHandle {
	/**
	 * The outcome of a dequeue.
	 */
	public enum DequeueResult {
		/** Tuples are in the buffer. */
		GOOD,
		/** The connection is closed and every tuple handed out. */
		CLOSED
	}

	/**
	 * A tuple and the name of the subscription that it came through.
	 */
	public record Entry(Path stream, Tuple tuple) {
	}

	private final Node node;
	private final ByteString connectionId;
	private final Deque<Entry> queue = new ArrayDeque<>();
	private final List<Runnable> unsubscribes = new CopyOnWriteArrayList<>();
	private final List<String> streams = new CopyOnWriteArrayList<>();
	private boolean closed;

	DequeueHandle(Node node, ByteString connectionId) {
		this.node = node;
		this.connectionId = connectionId;
	}

	/** Queues the stream's tuples that meet the where clause under the name; fails for an unknown stream or a bad clause. */
	public void subscribe(Path stream, Path name, String where, CaptureTransformStrategy strategy) throws StreamBaseException {
		StreamInfo info = node.getStreamInfo(stream, strategy);
		Predicate<Tuple> filter = info.getSchema().where(where);
		unsubscribes.add(info.listen(tuple -> {
			if (filter.test(tuple)) {
				offer(new Entry(name, tuple));
			}
		}));
		streams.add(stream.toString());
	}

	private synchronized void offer(Entry entry) {
		if (!closed) {
			queue.add(entry);
			notifyAll();
		}
	}

	/** Waits for the next queued tuple; null once the connection is closed and the queue empty. */
	public synchronized Entry next() throws InterruptedException {
		while (queue.isEmpty() && !closed) {
			wait();
		}
		return queue.poll();
	}

	/**
	 * Waits for tuples and puts as many as fit into the buffer, advancing its position; fails, keeping
	 * the tuple, when the first does not fit. CLOSED once the connection is closed and drained.
	 */
	public synchronized DequeueResult dequeue(DequeueContext context) throws StreamBaseException {
		Entry entry;
		try {
			entry = next();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new StreamBaseException("dequeue interrupted", e);
		}
		ByteBuffer buffer = context.getBuffer();
		while (entry != null) {
			byte[] bytes = entry.tuple().serialize();
			if (bytes.length > buffer.remaining()) {
				queue.addFirst(entry);
				if (buffer.position() == 0) {
					throw new DequeueBufferTooSmallException("a tuple of " + bytes.length + " bytes does not fit in " + buffer.capacity());
				}
				break;
			}
			buffer.put(bytes);
			entry = queue.poll();
		}
		return buffer.position() == 0 ? DequeueResult.CLOSED : DequeueResult.GOOD;
	}

	/** Ends the subscriptions and the connection; queued tuples are still handed out. */
	public void close() {
		synchronized (this) {
			closed = true;
			notifyAll();
		}
		unsubscribes.forEach(Runnable::run);
		node.removeConnection(connectionId);
	}

	/** The connection's id and the streams it subscribes. */
	@Override
	public String toString() {
		return connectionId + " " + String.join(",", streams);
	}
}
