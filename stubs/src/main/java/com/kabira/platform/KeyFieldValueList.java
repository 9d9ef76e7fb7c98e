// Stand-in for the managed-object platform's key values: field names and the values to match.
package com.kabira.platform;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The values of key fields, by field name.
 */
public class KeyFieldValueList {
	private final Map<String, Object> values = new LinkedHashMap<>();

	/** Sets the value of a field. */
	public void add(String fieldName, Object value) {
		values.put(fieldName, value);
	}

	/** Whether a value is set for the field. */
	public boolean contains(String fieldName) {
		return values.containsKey(fieldName);
	}

	/** The value of the field, or null. */
	public Object get(String fieldName) {
		return values.get(fieldName);
	}
}
