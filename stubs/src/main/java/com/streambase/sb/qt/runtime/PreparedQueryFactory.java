// Stand-in for the engine runtime: prepares the queries on a table.
package com.streambase.sb.qt.runtime;

import com.streambase.sb.Schema;
import com.streambase.sb.StreamBaseException;
import com.streambase.sb.operator.PreparedQuery;
import com.streambase.sb.typecheck.QueryTypecheckInfo;

/**
 * Prepares queries on one table.
 */
public class PreparedQueryFactory {
	private final RuntimeTable table;

	/** A factory for the table. */
	public PreparedQueryFactory(RuntimeTable table) {
		this.table = table;
	}

	/** A query of the rows that meet the where clause; fails for a clause that does not parse. */
	public PreparedQuery prepare(String where, Schema argumentSchema, QueryTypecheckInfo.QueryScope scope) throws StreamBaseException {
		return new PreparedQuery(table.getRows(), table.getVisibleSchema().where(where), argumentSchema);
	}
}
