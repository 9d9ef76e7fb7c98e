// Stand-in for the engine runtime: an index of a table, described by its type and key fields.
package com.streambase.sb.qt.runtime;

import com.streambase.sb.Schema;

/**
 * An index of a table.
 */
public class RuntimeIndex {
	/**
	 * The kind of index.
	 */
	public enum Type {
		/** An ordered index. */
		BTREE("btree"),
		/** A hash index. */
		HASH("hash");

		private final String displayString;

		Type(String displayString) {
			this.displayString = displayString;
		}

		/** The type as shown to a user. */
		public String getDisplayString() {
			return displayString;
		}
	}

	private final Type type;
	private final Schema keySchema;

	/** An index of the type on the key fields. */
	public RuntimeIndex(Type type, Schema keySchema) {
		this.type = type;
		this.keySchema = keySchema;
	}

	/** The index type. */
	public Type getType() {
		return type;
	}

	/** The key fields. */
	public Schema getKeySchema() {
		return keySchema;
	}
}
