// Stand-in for the engine runtime: a module instance, built from its definition, with its streams,
// tables, dynamic variables, operators and sub-modules.
package com.streambase.sb.runtime;

import com.streambase.sb.EntityType;
import com.streambase.sb.Schema;
import com.streambase.sb.StreamBaseException;
import com.streambase.sb.Tuple;
import com.streambase.sb.containers.Container;
import com.streambase.sb.qt.runtime.RuntimeTable;
import com.streambase.sb.util.Path;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A module instance. The root module of a container is named after the container.
 */
public class Module {
	/**
	 * An operator of a module.
	 */
	public static final class Operator {
		/** The operator's type. */
		public final String type;
		/** The operator's status, for example "STARTED". */
		public String status;
		/** Whether it is cluster-aware. */
		public final boolean clusterAware;
		/** The adapter's name, "" for none. */
		public final String adapterName;
		/** The operator's properties, by name. */
		public final Map<String, String> properties;

		/** An operator with a copy of the properties. */
		public Operator(String type, String status, boolean clusterAware, String adapterName, Map<String, String> properties) {
			this.type = type;
			this.status = status;
			this.clusterAware = clusterAware;
			this.adapterName = adapterName;
			this.properties = new LinkedHashMap<>(properties);
		}
	}

	private final Container container;
	private final Module root;
	private final String name;
	private final Path path;
	private final ModuleDefinition definition;
	private final Lock lock = new ReentrantLock();
	private final Map<String, StreamInfo> streams = new LinkedHashMap<>();
	final Map<String, RuntimeTable> tables = new LinkedHashMap<>();
	private final Map<String, Operator> operators = new LinkedHashMap<>();
	private final Map<String, Module> children = new LinkedHashMap<>();
	private final Tuple variables;

	/** A new instance of the definition, named within its parent (null for a container's root). */
	public Module(Container container, Module parent, String name, ModuleDefinition definition) {
		this.container = container;
		this.root = parent == null ? this : parent.root;
		this.name = name;
		this.path = new Path(parent == null ? name : parent.path + "." + name);
		this.definition = definition;
		for (ModuleDefinition.Stream stream : definition.streams.values()) {
			StreamInfo info = new StreamInfo(this, new Path(path + "." + stream.name()), stream.schema(), stream.input(), stream.output());
			streams.put(stream.name(), info);
			if (stream.from() != null) {
				streams.get(stream.from()).wire(info);
			}
		}
		for (ModuleDefinition.Table table : definition.tables) {
			tables.put(table.name(), new RuntimeTable(new Path(path + "." + table.name()), table.schema(), table.properties(),
					table.indexes(), new ArrayList<>(table.rows())));
		}
		definition.operators.forEach((operator, template) -> operators.put(operator,
				new Operator(template.type, template.status, template.clusterAware, template.adapterName, template.properties)));
		if (definition.variables.isEmpty()) {
			variables = null;
		} else {
			variables = new Schema(definition.variables.toArray(new Schema.Field[0])).createTuple();
			for (int i = 0; i < definition.initialValues.size(); i++) {
				variables.setField(i, definition.initialValues.get(i));
			}
		}
		definition.modules.forEach((child, childDefinition) -> children.put(child, new Module(container, this, child, childDefinition)));
	}

	/** The container that holds the module. */
	public Container getContainer() {
		return container;
	}

	/** The instance name. */
	public String getName() {
		return name;
	}

	/** The full path, container first. */
	public Path getPath() {
		return path;
	}

	/** The type name of the module's definition. */
	public String getFullyQualifiedTypeName() {
		return definition.getTypeName();
	}

	/** The module's definition. */
	public ModuleDefinition getMetaData() {
		return definition;
	}

	/** The root module of the container, whose lock guards the whole tree. */
	public Module getParallelRoot() {
		return root;
	}

	/** The module's lock. */
	public Lock getLock() {
		return lock;
	}

	/** The direct sub-modules. */
	public Module[] getChildren() {
		return children.values().toArray(new Module[0]);
	}

	/** The named direct sub-module, or null. */
	public Module getChild(String child) {
		return children.get(child);
	}

	/** The module that the path, relative to this one, names ("" for this one), or null. */
	public Module getDescendant(Path relative) {
		Module module = this;
		for (String child : relative.getComponents()) {
			module = module == null ? null : module.getChild(child);
		}
		return module;
	}

	/** This module and every module below it. */
	public Module[] getAllModules() {
		List<Module> all = new ArrayList<>(List.of(this));
		for (Module child : children.values()) {
			all.addAll(List.of(child.getAllModules()));
		}
		return all.toArray(new Module[0]);
	}

	/** The named stream of this module, or null. */
	public StreamInfo getStream(String stream) {
		return streams.get(stream);
	}

	/** The named operator of this module, or null. */
	public Operator getOperator(String operator) {
		return operators.get(operator);
	}

	/** The dynamic variables as one tuple, or null when the module has none. */
	public Tuple getDynamicVariables() throws StreamBaseException {
		return variables;
	}

	/** Sets a dynamic variable; fails for an unknown one. */
	public void setDynamicVariable(String variable, Object value) throws StreamBaseException {
		if (variables == null) {
			throw new NoSuchComponentException("no dynamic variable " + variable + " in " + path);
		}
		variables.setField(variables.getSchema().getFieldIndex(variable), value);
	}

	/**
	 * Adds the names of the entities of the type, relative to the container, to names; recurse takes
	 * in the sub-modules, as "sub.name".
	 */
	public void list(EntityType type, boolean recurse, String prefix, List<String> names) {
		switch (type) {
			case TABLE, TABLE_CONCRETE -> tables.keySet().forEach(table -> names.add(prefix + table));
			case OPERATOR -> operators.keySet().forEach(operator -> names.add(prefix + operator));
			case STREAM, INPUT_STREAMS, OUTPUT_STREAMS -> streams.forEach((stream, info) -> {
				if (type == EntityType.STREAM || (type == EntityType.INPUT_STREAMS ? info.isInputStream() : info.isOutputStream())) {
					names.add(prefix + stream);
				}
			});
			default -> throw new IllegalArgumentException("cannot list " + type);
		}
		if (recurse) {
			children.forEach((child, module) -> module.list(type, true, prefix + child + ".", names));
		}
	}
}
