// Stand-in for the managed-object platform's registry: the live managed objects of this process.
package com.kabira.platform;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * The registry of live managed objects. Subclasses are registered when they are constructed; a
 * managed class found through KeyQuery is registered when the query creates it.
 */
public class ManagedObject {
	private static final Set<Object> LIVE = Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<>()));

	/** Registers the new object. */
	protected ManagedObject() {
		register(this);
	}

	static void register(Object object) {
		LIVE.add(object);
	}

	/** The live objects of the class and its subclasses. */
	public static <T> List<T> extent(Class<T> type) {
		synchronized (LIVE) {
			return LIVE.stream().filter(type::isInstance).map(type::cast).toList();
		}
	}

	/** Removes the object from the registry. */
	public static void delete(Object object) {
		LIVE.remove(object);
	}

	/** True for null and for an object that is deleted. */
	public static boolean isEmpty(Object object) {
		return object == null || !LIVE.contains(object);
	}
}
