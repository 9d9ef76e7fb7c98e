// Stand-in for the engine runtime: the checked exception of its calls.
package com.streambase.sb;

/**
 * A failure reported by the engine runtime.
 */
public class StreamBaseException extends Exception {
	private static final long serialVersionUID = 1L;

	/** A failure with a message. */
	public StreamBaseException(String message) {
		super(message);
	}

	/** A failure with a message and its cause. */
	public StreamBaseException(String message, Throwable cause) {
		super(message, cause);
	}
}
