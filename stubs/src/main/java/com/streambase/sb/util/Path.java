// Stand-in for the engine runtime: a dot-separated entity path, container first.
package com.streambase.sb.util;

import java.util.List;

/**
 * A path such as "default.sub.in".
 */
public final class Path {
	private final List<String> components;

	/** The path of the text; "" has no components. */
	public Path(String path) {
		this(path.isEmpty() ? List.of() : List.of(path.split("\\.")));
	}

	private Path(List<String> components) {
		this.components = components;
	}

	/** The components, in order. */
	public List<String> getComponents() {
		return components;
	}

	/** Whether the path has one component. */
	public boolean isSingleComponent() {
		return components.size() == 1;
	}

	/** The first component. */
	public String getFirstComponent() {
		return components.get(0);
	}

	/** The last component. */
	public String getLastComponent() {
		return components.get(components.size() - 1);
	}

	/** The path without its first component. */
	public Path getAllButFirstComponent() {
		return new Path(components.subList(1, components.size()));
	}

	/** The path without its last component. */
	public Path getAllButLastComponent() {
		return new Path(components.subList(0, components.size() - 1));
	}

	/** The components joined by dots. */
	@Override
	public String toString() {
		return String.join(".", components);
	}
}
