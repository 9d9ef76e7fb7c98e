// Stand-in for the engine runtime: where a table keeps its rows.
package com.streambase.sb.client.internal;

/**
 * Where a table keeps its rows.
 */
public enum StorageMethod {
	/** In the engine's memory. */
	MEMORY,
	/** On disk. */
	DISK
}
