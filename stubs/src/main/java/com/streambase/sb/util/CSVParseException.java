// Stand-in for the engine runtime: a CSV line that does not parse.
package com.streambase.sb.util;

import com.streambase.sb.StreamBaseException;

/**
 * A CSV line that does not parse.
 */
public class CSVParseException extends StreamBaseException {
	private static final long serialVersionUID = 1L;

	/** The failure and its cause. */
	public CSVParseException(String message, Throwable cause) {
		super(message, cause);
	}
}
