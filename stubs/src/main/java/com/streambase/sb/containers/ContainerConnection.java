// Stand-in for the engine runtime: a connection that carries the tuples of one stream to another.
package com.streambase.sb.containers;

import com.streambase.sb.Tuple;
import com.streambase.sb.util.Path;

import java.util.function.Predicate;

/**
 * A "destination=source" connection between two streams, with an optional where clause.
 */
public class ContainerConnection {
	final Path destination;
	final Path source;
	final String where;
	Predicate<Tuple> filter;

	private ContainerConnection(Path destination, Path source, String where) {
		this.destination = destination;
		this.source = source;
		this.where = where;
	}

	/** The connection of a "destination=source" mapping of stream paths; fails when it does not parse. */
	public static ContainerConnection parseConnectionMapping(String containerName, String mapping, String where, String confFile)
			throws ContainerException {
		String[] streams = mapping.split("=", -1);
		if (streams.length != 2 || streams[0].isBlank() || streams[1].isBlank()) {
			throw new ContainerException("container connection \"" + mapping + "\" is not destination=source");
		}
		return new ContainerConnection(new Path(streams[0].trim()), new Path(streams[1].trim()), where);
	}

	boolean joins(ContainerConnection other) {
		return destination.toString().equals(other.destination.toString()) && source.toString().equals(other.source.toString());
	}

	@Override
	public String toString() {
		return destination + "=" + source;
	}
}
