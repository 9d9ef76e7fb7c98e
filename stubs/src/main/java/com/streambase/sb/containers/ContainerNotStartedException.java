// Stand-in for the engine runtime: a container whose module has not started.
package com.streambase.sb.containers;

/**
 * A container whose module has not started.
 */
public class ContainerNotStartedException extends ContainerException {
	private static final long serialVersionUID = 1L;

	/** The failure. */
	public ContainerNotStartedException(String message) {
		super(message);
	}
}
