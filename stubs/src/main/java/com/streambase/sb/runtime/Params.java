// Stand-in for the engine runtime: "name=value" parameters of a module or container.
package com.streambase.sb.runtime;

import com.streambase.sb.StreamBaseException;
import com.streambase.sb.util.LocatedString;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameter values by name.
 */
public class Params {
	private final Map<String, String> values = new LinkedHashMap<>();

	/** Adds a "name=value" parameter; fails when it has no '='. */
	public void addParam(LocatedString param) throws StreamBaseException {
		String[] parts = param.toString().split("=", 2);
		if (parts.length != 2) {
			throw new StreamBaseException("parameter " + param + " is not name=value");
		}
		values.put(parts[0].trim(), parts[1].trim());
	}

	/** Whether no parameter is set. */
	public boolean isEmpty() {
		return values.isEmpty();
	}
}
