// Stand-in for the engine runtime: a dequeue whose buffer cannot hold the next tuple.
package com.streambase.sb.sbd;

import com.streambase.sb.StreamBaseException;

/**
 * The next tuple does not fit in the dequeue buffer; it stays queued.
 */
public class DequeueBufferTooSmallException extends StreamBaseException {
	private static final long serialVersionUID = 1L;

	/** The failure. */
	public DequeueBufferTooSmallException(String message) {
		super(message);
	}
}
