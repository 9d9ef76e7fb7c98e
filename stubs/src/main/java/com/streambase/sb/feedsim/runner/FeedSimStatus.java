// Stand-in for the engine runtime: a feed simulation's status, the source of its notifications.
package com.streambase.sb.feedsim.runner;

/**
 * A status and its message.
 */
public class FeedSimStatus {
	private final AbstractFeedSimRunner.FeedSimulationStatus status;
	private final String message;

	/** The status, with a message or null. */
	public FeedSimStatus(AbstractFeedSimRunner.FeedSimulationStatus status, String message) {
		this.status = status;
		this.message = message;
	}

	/** The status's code. */
	public int getCode() {
		return status.getStatusCode();
	}

	/** The message, or null. */
	public String getMessage() {
		return message;
	}

	/** The status and its message as text, for example "RUNNING" or "ERROR: ...". */
	public String getStatusString() {
		return message == null ? status.name() : status + ": " + message;
	}
}
