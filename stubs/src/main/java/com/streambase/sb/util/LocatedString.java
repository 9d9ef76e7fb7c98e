// Stand-in for the engine runtime: a string with the place it came from; the stand-in's strings come from callers.
package com.streambase.sb.util;

/**
 * A string from a caller.
 */
public final class LocatedString {
	private final String text;

	private LocatedString(String text) {
		this.text = text;
	}

	/** The string, with no location. */
	public static LocatedString wrap(String text) {
		return new LocatedString(text);
	}

	/** The string. */
	@Override
	public String toString() {
		return text;
	}
}
