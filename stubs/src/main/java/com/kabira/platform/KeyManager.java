// Stand-in for the managed-object platform's key manager.
package com.kabira.platform;

/**
 * Creates the queries on a key of a managed class.
 */
public class KeyManager<T> {
	/** A query on the named key of the class. */
	public KeyQuery<T> createKeyQuery(Class<T> type, String keyName) {
		return new KeyQuery<>(type, keyName);
	}
}
