// Stand-in for the engine runtime: the kinds of entity that administration looks for.
package com.streambase.sb;

/**
 * A kind of entity in an engine.
 */
public enum EntityType {
	/** Containers. */
	CONTAINER,
	/** Tables. */
	TABLE,
	/** Tables that hold their own rows. */
	TABLE_CONCRETE,
	/** Input streams. */
	INPUT_STREAMS,
	/** Output streams. */
	OUTPUT_STREAMS,
	/** Every stream. */
	STREAM,
	/** Dynamic variables. */
	DYNVAR,
	/** Operators. */
	OPERATOR
}
