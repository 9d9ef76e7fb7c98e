// Stand-in for the engine runtime: the base of feed simulation runners, which tell listeners of their
// status through JMX notifications.
package com.streambase.sb.feedsim.runner;

import javax.management.NotificationBroadcasterSupport;

/**
 * A feed simulation runner.
 */
public abstract class AbstractFeedSimRunner extends NotificationBroadcasterSupport {
	/**
	 * The status of a simulation.
	 */
	public enum FeedSimulationStatus {
		/** Set up, not started. */
		READY(0),
		/** Playing. */
		RUNNING(1),
		/** Paused. */
		PAUSED(2),
		/** Played to its end or limit. */
		FINISHED(3),
		/** Stopped. */
		STOPPED(4),
		/** Stopped by an error. */
		ERROR(5);

		private final int statusCode;

		FeedSimulationStatus(int statusCode) {
			this.statusCode = statusCode;
		}

		/** The status's code. */
		public int getStatusCode() {
			return statusCode;
		}
	}
}
