// Stand-in for the managed-object platform's lock modes; the stand-in takes no locks.
package com.kabira.platform;

/**
 * The lock a query takes on the objects it returns.
 */
public enum LockMode {
	/** No lock. */
	NOLOCK,
	/** A read lock. */
	READLOCK
}
