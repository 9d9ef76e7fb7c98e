// Stand-in for the engine runtime: a container name that names no container.
package com.streambase.sb.containers;

/**
 * A container name that names no container.
 */
public class NonExistentContainerException extends ContainerException {
	private static final long serialVersionUID = 1L;

	/** The failure. */
	public NonExistentContainerException(String message) {
		super(message);
	}
}
