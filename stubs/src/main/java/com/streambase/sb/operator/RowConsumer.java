// Stand-in for the engine runtime: receives the rows of a query.
package com.streambase.sb.operator;

import com.streambase.sb.StreamBaseException;
import com.streambase.sb.Tuple;

/**
 * Receives the rows of a query, one at a time; throwing stops the query.
 */
public interface RowConsumer {
	/** Takes one row. */
	void consume(Tuple row) throws StreamBaseException;
}
