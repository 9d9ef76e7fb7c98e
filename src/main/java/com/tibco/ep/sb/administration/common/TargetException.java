/*
 * Checked exception that administration calls throw when a request fails; the tests read its
 * message through EngineTestBase.failure.
 */
package com.tibco.ep.sb.administration.common;

/**
 * An administration request that fails; its message says why, for the caller to show.
 */
public class TargetException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * @param message why the request failed
	 */
	public TargetException(String message) {
		super(message);
	}

	/**
	 * @param message why the request failed
	 * @param cause   the failure underneath
	 */
	public TargetException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * @param cause the failure underneath, whose message this one takes
	 */
	public TargetException(Throwable cause) {
		// With only a cause, Throwable sets the message to cause.toString(), which includes the
		// cause's class name, or to null when the cause is null.
		super(cause);
	}
}
