// Stand-in for the engine runtime: text helpers.
package com.streambase.sb.util;

/**
 * Text helpers.
 */
public final class Util {
	private Util() {
	}

	/** The text in double quotes. */
	public static String quote(String text) {
		return "\"" + text + "\"";
	}
}
