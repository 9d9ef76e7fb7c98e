// Stand-in for the engine runtime: a container descriptor for an application. The stand-in loads the
// module definition that the host registered under the application's name, so it reads no archive.
package com.streambase.sb.containers;

/**
 * The descriptor of a container that runs a named application.
 */
public class ByteArrayContainerDescriptor extends ContainerDescriptor {
	/** A container of the application; the archive is not read by the stand-in. */
	public ByteArrayContainerDescriptor(String containerName, String application, byte[] archive) {
		super(containerName, application);
	}
}
