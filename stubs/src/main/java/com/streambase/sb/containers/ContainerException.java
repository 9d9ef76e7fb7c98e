// Stand-in for the engine runtime: a container operation that fails.
package com.streambase.sb.containers;

import com.streambase.sb.StreamBaseException;

/**
 * A container operation that fails.
 */
public class ContainerException extends StreamBaseException {
	private static final long serialVersionUID = 1L;

	/** The failure. */
	public ContainerException(String message) {
		super(message);
	}
}
