// Stand-in for the engine runtime: schema constants.
package com.streambase.sb;

/**
 * Schema constants.
 */
public final class SchemaUtil {
	/** The schema with no fields. */
	public static final Schema EMPTY_SCHEMA = new Schema();

	private SchemaUtil() {
	}
}
