// Stand-in for the engine runtime: turns text into a value of a type.
package com.streambase.sb.util;

import com.streambase.sb.CompleteDataType;
import com.streambase.sb.StreamBaseException;

/**
 * Value conversions.
 */
public final class TypeRegistries {
	private TypeRegistries() {
	}

	/** The value of the text as the type; fails, naming the entity, when it does not parse. */
	public static Object swizzleToType(String name, CompleteDataType type, String text) throws StreamBaseException {
		try {
			return type.parse(text);
		} catch (StreamBaseException e) {
			throw new StreamBaseException("cannot set " + name + ": " + e.getMessage(), e);
		}
	}
}
