// Stand-in for the managed-object platform's transactions: it marks the thread active while run() runs;
// it keeps no undo log and gives no isolation.
package com.kabira.platform;

/**
 * A unit of work on managed objects.
 */
public abstract class Transaction {
	private static final ThreadLocal<Boolean> ACTIVE = ThreadLocal.withInitial(() -> false);

	/** Thrown by run() to abandon the transaction. */
	public static class Rollback extends Exception {
		private static final long serialVersionUID = 1L;
	}

	/** A transaction; the name describes it to a reader. */
	public Transaction(String name) {
	}

	/** The work. */
	protected abstract void run() throws Rollback;

	/** Runs the work with the thread marked active; a nested transaction joins the outer one. */
	public void execute() {
		boolean outer = !isActive();
		ACTIVE.set(true);
		try {
			run();
		} catch (Rollback e) {
			// abandoned: the stand-in has nothing to undo
		} finally {
			if (outer) {
				ACTIVE.set(false);
			}
		}
	}

	/** Whether the current thread runs a transaction. */
	public static boolean isActive() {
		return ACTIVE.get();
	}
}
