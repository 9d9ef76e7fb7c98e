// Stand-in for the engine runtime: kinds of error that a container's loading can report.
package com.streambase.sb.util;

/**
 * A kind of error that loading an application can report.
 */
public enum ErrorKind {
	/** A directory path that does not exist. */
	INVALID_DIRECTORY_PATH,
	/** A file name that is not valid. */
	INVALID_FILE_NAME,
	/** A file suffix that is not valid. */
	INVALID_FILE_SUFFIX
}
