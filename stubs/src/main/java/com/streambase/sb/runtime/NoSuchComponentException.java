// Stand-in for the engine runtime: a path that names no stream, module or entity.
package com.streambase.sb.runtime;

import com.streambase.sb.StreamBaseException;

/**
 * A path that names nothing in the engine.
 */
public class NoSuchComponentException extends StreamBaseException {
	private static final long serialVersionUID = 1L;

	/** The failure. */
	public NoSuchComponentException(String message) {
		super(message);
	}
}
