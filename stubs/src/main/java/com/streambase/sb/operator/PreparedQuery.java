// Stand-in for the engine runtime: a query of a table's rows.
package com.streambase.sb.operator;

import com.streambase.sb.CompiledTuple;
import com.streambase.sb.Schema;
import com.streambase.sb.StreamBaseException;
import com.streambase.sb.Tuple;

import java.util.List;
import java.util.function.Predicate;

/**
 * A query that hands each row that meets its clause to a consumer.
 */
public class PreparedQuery {
	private final List<Tuple> rows;
	private final Predicate<Tuple> where;
	private final Schema argumentSchema;

	/** A query of the rows. */
	public PreparedQuery(List<Tuple> rows, Predicate<Tuple> where, Schema argumentSchema) {
		this.rows = rows;
		this.where = where;
		this.argumentSchema = argumentSchema;
	}

	/** An empty tuple for the query's arguments. */
	public CompiledTuple createArgumentTuple() {
		return new CompiledTuple(argumentSchema);
	}

	/** Hands each matching row, in order, to the consumer; what the consumer throws ends the query. */
	public void execute(CompiledTuple arguments, RowConsumer consumer) throws StreamBaseException {
		// The arguments tuple is ignored here, unlike the engine, which binds arguments into the
		// where clause.
		for (Tuple row : List.copyOf(rows)) {
			if (where.test(row)) {
				consumer.consume(row);
			}
		}
	}
}
