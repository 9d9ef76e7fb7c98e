// Stand-in for the engine runtime: a table of a module instance, with its rows, indexes and properties.
package com.streambase.sb.qt.runtime;

import com.streambase.sb.Schema;
import com.streambase.sb.Tuple;
import com.streambase.sb.client.internal.StorageMethod;
import com.streambase.sb.util.Path;

import java.util.List;
import java.util.Map;

/**
 * A table. Its properties come from the module definition by name (see ModuleDefinition.table).
 */
public class RuntimeTable {
	private final Path path;
	private final Schema schema;
	private final Map<String, String> properties;
	private final List<RuntimeIndex> indexes;
	private final List<Tuple> rows;

	/** A table at the full path. */
	public RuntimeTable(Path path, Schema schema, Map<String, String> properties, List<RuntimeIndex> indexes, List<Tuple> rows) {
		this.path = path;
		this.schema = schema;
		this.properties = properties;
		this.indexes = indexes;
		this.rows = rows;
	}

	/** The full path, container first. */
	public Path getPath() {
		return path;
	}

	/** The description. */
	public String getDescription() {
		return properties.get("description");
	}

	/** Whether the table is shared between modules. */
	public boolean isShared() {
		return Boolean.parseBoolean(properties.get("shared"));
	}

	/** Whether changes go out on a delta stream. */
	public boolean isDeltaStreamEnabled() {
		return Boolean.parseBoolean(properties.get("deltaStream"));
	}

	/** Where the data lives. */
	public String getDataLocation() {
		return properties.get("dataLocation");
	}

	/** How the rows are stored; MEMORY unless the definition says otherwise. */
	public StorageMethod getStorageMethod() {
		return StorageMethod.valueOf(properties.getOrDefault("storageMethod", StorageMethod.MEMORY.name()));
	}

	/** Whether the rows are dropped when the engine starts. */
	public boolean truncateOnStartup() {
		return Boolean.parseBoolean(properties.get("truncateOnStartup"));
	}

	/** The schema of the rows. */
	public Schema getVisibleSchema() {
		return schema;
	}

	/** The indexes, the primary first. */
	public List<RuntimeIndex> getIndexes() {
		return indexes;
	}

	/** The index at the position. */
	public RuntimeIndex getIndex(int index) {
		return indexes.get(index);
	}

	/** Whether the rows are distributed over nodes. */
	public boolean isDataDistributed() {
		return Boolean.parseBoolean(properties.get("distributed"));
	}

	/** The data distribution policy. */
	public String getDataDistributionPolicy() {
		return properties.get("dataDistributionPolicy");
	}

	/** The data mapper type. */
	public String getDataMapperType() {
		return properties.get("dataMapperType");
	}

	/** The number of rows; the stand-in's one node holds them all, whatever the flag. */
	public int size(boolean local) {
		return rows.size();
	}

	/** The rows. */
	public List<Tuple> getRows() {
		return rows;
	}
}
