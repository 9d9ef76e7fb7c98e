// Stand-in for the engine runtime: a container's trace settings.
package com.streambase.sb.containers;

/**
 * Whether and how a container traces its tuples.
 */
public class TraceOptions {
	/** Whether tracing is on. */
	public final Boolean traceOn;
	/** The pattern of the streams traced, or null for all. */
	public final String streamPattern;
	/** The trace file's base name, null or "" for the console. */
	public final String filenameBase;
	/** Whether trace files are overwritten. */
	public final boolean overwriteFiles;
	/** Whether trace files are compressed. */
	public final boolean compress;
	/** Whether trace output is buffered. */
	public final boolean buffered;

	/** The settings. */
	public TraceOptions(boolean traceOn, String streamPattern, String filenameBase, boolean overwriteFiles, boolean compress,
			boolean buffered) {
		this.traceOn = traceOn;
		this.streamPattern = streamPattern;
		this.filenameBase = filenameBase;
		this.overwriteFiles = overwriteFiles;
		this.compress = compress;
		this.buffered = buffered;
	}
}
