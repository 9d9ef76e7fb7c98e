// Stand-in for the engine runtime: the definition of a module, which the host's part registers as an
// application and from which each container builds (and rebuilds) its module instances.
package com.streambase.sb.runtime;

import com.streambase.sb.CompleteDataType;
import com.streambase.sb.Schema;
import com.streambase.sb.StreamBaseException;
import com.streambase.sb.Tuple;
import com.streambase.sb.qt.runtime.RuntimeIndex;
import com.streambase.sb.util.CSV;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A module's streams, tables, dynamic variables, operators and sub-modules.
 */
public class ModuleDefinition {
	record Stream(String name, Schema schema, String from, boolean input, boolean output) {
	}

	record Table(String name, Schema schema, Map<String, String> properties, List<RuntimeIndex> indexes, List<Tuple> rows) {
	}

	private final String typeName;
	final Map<String, Stream> streams = new LinkedHashMap<>();
	final List<Table> tables = new ArrayList<>();
	final List<Schema.Field> variables = new ArrayList<>();
	final List<Object> initialValues = new ArrayList<>();
	final Map<String, Module.Operator> operators = new LinkedHashMap<>();
	final Map<String, ModuleDefinition> modules = new LinkedHashMap<>();

	/** An empty module of the type. */
	public ModuleDefinition(String typeName) {
		this.typeName = typeName;
	}

	/** The module's type name. */
	public String getTypeName() {
		return typeName;
	}

	/** Adds an input stream. */
	public ModuleDefinition input(String name, Schema schema) {
		streams.put(name, new Stream(name, schema, null, true, false));
		return this;
	}

	/** Adds an output stream that receives every tuple of the stream named from. */
	public ModuleDefinition output(String name, String from) {
		return wired(name, from, true);
	}

	/** Adds an intermediate stream that receives every tuple of the stream named from. */
	public ModuleDefinition intermediate(String name, String from) {
		return wired(name, from, false);
	}

	private ModuleDefinition wired(String name, String from, boolean output) {
		if (!streams.containsKey(from)) {
			throw new IllegalArgumentException("no stream " + from + " in " + typeName);
		}
		streams.put(name, new Stream(name, streams.get(from).schema(), from, false, output));
		return this;
	}

	/**
	 * Adds a table: its properties (description, shared, deltaStream, dataLocation, storageMethod,
	 * truncateOnStartup, distributed, dataDistributionPolicy, dataMapperType), its indexes, the primary
	 * first, and its rows as CSV lines.
	 */
	public ModuleDefinition table(String name, Schema schema, Map<String, String> properties, List<RuntimeIndex> indexes,
			String... rows) throws StreamBaseException {
		List<Tuple> tuples = new ArrayList<>();
		for (String row : rows) {
			String[] fields = CSV.readCSVLine(row, '"', ',');
			tuples.add(schema.createTuple(fields, 0, fields.length, null));
		}
		tables.add(new Table(name, schema, properties, indexes, tuples));
		return this;
	}

	/** Adds a dynamic variable with the initial value given as text. */
	public ModuleDefinition dynamicVariable(String name, CompleteDataType type, String initialValue) throws StreamBaseException {
		variables.add(new Schema.Field(name, type));
		initialValues.add(type.parse(initialValue));
		return this;
	}

	/** Adds an operator. */
	public ModuleDefinition operator(String name, String type, String status, boolean clusterAware, String adapterName,
			Map<String, String> properties) {
		operators.put(name, new Module.Operator(type, status, clusterAware, adapterName, properties));
		return this;
	}

	/** Adds a sub-module instance of the definition. */
	public ModuleDefinition module(String name, ModuleDefinition definition) {
		modules.put(name, definition);
		return this;
	}

	/** The type of the named operator; fails for an unknown one. */
	public String getOperatorType(String operator) throws StreamBaseException {
		if (!operators.containsKey(operator)) {
			throw new NoSuchComponentException("no operator " + operator + " in module " + typeName);
		}
		return operators.get(operator).type;
	}
}
