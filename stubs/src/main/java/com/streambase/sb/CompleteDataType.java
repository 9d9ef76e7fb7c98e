// Stand-in for the engine runtime: the types that a field of a tuple can have, and how text becomes a value.
package com.streambase.sb;

/**
 * The type of a field.
 */
public enum CompleteDataType {
	/** A 32-bit integer. */
	INT("int"),
	/** A 64-bit integer. */
	LONG("long"),
	/** A double. */
	DOUBLE("double"),
	/** A boolean. */
	BOOL("bool"),
	/** A string. */
	STRING("string");

	private final String name;

	CompleteDataType(String name) {
		this.name = name;
	}

	/** The int type. */
	public static CompleteDataType forInt() {
		return INT;
	}

	/** The long type. */
	public static CompleteDataType forLong() {
		return LONG;
	}

	/** The double type. */
	public static CompleteDataType forDouble() {
		return DOUBLE;
	}

	/** The boolean type. */
	public static CompleteDataType forBoolean() {
		return BOOL;
	}

	/** The string type. */
	public static CompleteDataType forString() {
		return STRING;
	}

	/** The type's name in schema text, for example "int" or "bool". */
	public String getName() {
		return name;
	}

	/** The value that the text stands for; fails when it does not parse as this type. */
	public Object parse(String text) throws StreamBaseException {
		try {
			String trimmed = text.trim();
			// Only these five types parse here; StreamBase also has types such as timestamp, blob,
			// tuple and list, which this stub lacks.
			return switch (this) {
				case INT -> Integer.valueOf(trimmed);
				case LONG -> Long.valueOf(trimmed);
				case DOUBLE -> Double.valueOf(trimmed);
				case BOOL -> {
					if (!trimmed.equalsIgnoreCase("true") && !trimmed.equalsIgnoreCase("false")) {
						throw new NumberFormatException(text);
					}
					yield Boolean.valueOf(trimmed);
				}
				case STRING -> text;
			};
		} catch (NumberFormatException e) {
			throw new StreamBaseException("\"" + text + "\" is not a valid " + name);
		}
	}
}
