// Stand-in for the engine runtime: the argument tuple of a prepared query.
package com.streambase.sb;

/**
 * A tuple that holds the arguments of a prepared query.
 */
public class CompiledTuple extends Tuple {
	/** An empty tuple of the schema. */
	public CompiledTuple(Schema schema) {
		super(schema);
	}
}
