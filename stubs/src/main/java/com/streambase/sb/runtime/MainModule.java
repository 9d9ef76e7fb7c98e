// Stand-in for the engine runtime: the root module of a container, with its state and table lookup.
package com.streambase.sb.runtime;

import com.streambase.sb.StreamBaseException;
import com.streambase.sb.containers.Container;
import com.streambase.sb.qt.runtime.RuntimeTable;
import com.streambase.sb.util.Path;

import java.util.List;
import java.util.Optional;

/**
 * The root module of a container.
 */
public class MainModule extends Module {
	/**
	 * Whether the module processes tuples.
	 */
	public enum State {
		/** Processing. */
		RUNNING,
		/** Holding. */
		SUSPENDED
	}

	private volatile State state = State.RUNNING;

	/** A running root module of the definition, named after the container. */
	public MainModule(Container container, ModuleDefinition definition) {
		super(container, null, container.getName(), definition);
	}

	/** The state. */
	public State getState() {
		return state;
	}

	/** Sets the state. */
	public void setState(State state) {
		this.state = state;
	}

	/** The data distribution policy; the stand-in runs one node, with no distribution. */
	public Optional<String> getDataDistributionPolicy() {
		return Optional.empty();
	}

	/** The availability zone; none on the stand-in's one node. */
	public Optional<String> getAvailabilityZone() {
		return Optional.empty();
	}

	/** The partition; none on the stand-in's one node. */
	public Optional<String> getPartition() {
		return Optional.empty();
	}

	/** The backup nodes; none on the stand-in's one node. */
	public List<String> getBackupNodes() {
		return List.of();
	}

	/**
	 * The table at the full path, container first, or null when there is none; fails for a path of
	 * another container.
	 */
	public RuntimeTable getTableByFullPath(Path path) throws StreamBaseException {
		List<String> components = path.getComponents();
		if (components.size() < 2 || !components.get(0).equals(getName())) {
			throw new StreamBaseException(path + " is not a table path in container " + getName());
		}
		Module module = getDescendant(path.getAllButFirstComponent().getAllButLastComponent());
		return module == null ? null : module.tables.get(path.getLastComponent());
	}
}
