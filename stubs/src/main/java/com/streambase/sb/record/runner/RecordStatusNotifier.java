// Stand-in for the engine runtime: what a recording's managed object holds of its runner.
package com.streambase.sb.record.runner;

/**
 * A running recording.
 */
public interface RecordStatusNotifier {
	/** Ends the recording, leaving its files complete. */
	void stop();
}
