// Stand-in for the engine runtime: the scope of a table query. The stand-in runs one node, so every
// scope reads the same, local rows.
package com.streambase.sb.typecheck;

/**
 * Query settings.
 */
public final class QueryTypecheckInfo {
	/**
	 * The nodes whose rows a query reads.
	 */
	public enum QueryScope {
		/** This node's rows. */
		LOCAL,
		/** The rows of every node of the cluster. */
		CLUSTER
	}

	private QueryTypecheckInfo() {
	}
}
