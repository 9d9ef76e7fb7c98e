// Stand-in for the engine runtime: an immutable string of bytes, here a client connection's id.
package com.streambase.sb.util;

/**
 * An immutable identifier, equal to another with the same text.
 */
public final class ByteString {
	private final String text;

	/** The identifier of the text. */
	public ByteString(String text) {
		this.text = text;
	}

	/** The text. */
	@Override
	public String toString() {
		return text;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof ByteString byteString && byteString.text.equals(text);
	}

	@Override
	public int hashCode() {
		return text.hashCode();
	}
}
