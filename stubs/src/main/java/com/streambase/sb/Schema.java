// Stand-in for the engine runtime: a tuple's fields, the tuples made from text or bytes, and the
// "field op literal" where clauses that dequeue subscriptions, connections and table queries take.
package com.streambase.sb;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.StringJoiner;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The fields of a tuple.
 */
public class Schema {
	private static final Pattern WHERE = Pattern.compile("\\s*(\\w+)\\s*(==|!=|<=|>=|<|>)\\s*(.*?)\\s*");

	/**
	 * A named, typed field.
	 */
	public static class Field {
		private final String name;
		private final CompleteDataType type;

		/** A field of the type. */
		public Field(String name, CompleteDataType type) {
			this.name = name;
			this.type = type;
		}

		/** The field's name. */
		public String getName() {
			return name;
		}

		/** The field's type. */
		public CompleteDataType getCompleteDataType() {
			return type;
		}

		/** The field's type, whose getName gives the type's name. */
		public CompleteDataType getDataType() {
			return type;
		}
	}

	final Field[] fields;

	/** A schema of the fields, in order. */
	public Schema(Field... fields) {
		this.fields = fields.clone();
	}

	/** The fields, in order. */
	public Field[] getFields() {
		return fields.clone();
	}

	/** The position of the named field; fails for an unknown name. */
	public int getFieldIndex(String name) throws StreamBaseException {
		for (int i = 0; i < fields.length; i++) {
			if (fields[i].name.equals(name)) {
				return i;
			}
		}
		throw new StreamBaseException("no field " + name + " in schema " + toHumanString());
	}

	/** A tuple whose fields are all null. */
	public Tuple createTuple() {
		return new Tuple(this);
	}

	/** A tuple from the texts of its fields; a text equal to nullString becomes null. */
	public Tuple createTuple(String[] texts, int offset, int length, String nullString) throws StreamBaseException {
		if (length != fields.length) {
			throw new StreamBaseException("expected " + fields.length + " fields for schema " + toHumanString() + " but got " + length);
		}
		Tuple tuple = createTuple();
		for (int i = 0; i < length; i++) {
			String text = texts[offset + i];
			tuple.values[i] = text == null || text.equals(nullString) ? null : fields[i].type.parse(text);
		}
		return tuple;
	}

	/** The tuple that Tuple.serialize wrote at the buffer's position, which moves past it. */
	public Tuple createTuple(ByteBuffer buffer) throws StreamBaseException {
		Tuple tuple = createTuple();
		for (int i = 0; i < fields.length; i++) {
			int length = buffer.getInt();
			if (length >= 0) {
				byte[] bytes = new byte[length];
				buffer.get(bytes);
				tuple.values[i] = fields[i].type.parse(new String(bytes, StandardCharsets.UTF_8));
			}
		}
		return tuple;
	}

	/** The schema as text, for example "(id int, name string)". */
	public String toHumanString() {
		StringJoiner text = new StringJoiner(", ", "(", ")");
		for (Field field : fields) {
			text.add(field.name + " " + field.type.getName());
		}
		return text.toString();
	}

	/**
	 * The test of a where clause: empty or null matches every tuple, otherwise "field op literal" with
	 * op one of == != &lt; &lt;= &gt; &gt;=; a null field matches nothing. Fails for any other text.
	 */
	@SuppressWarnings("unchecked")
	public Predicate<Tuple> where(String where) throws StreamBaseException {
		if (where == null || where.isBlank()) {
			return tuple -> true;
		}
		Matcher clause = WHERE.matcher(where);
		if (!clause.matches()) {
			throw new StreamBaseException("cannot parse where clause \"" + where + "\"");
		}
		int index = getFieldIndex(clause.group(1));
		Object literal = fields[index].type.parse(clause.group(3).replaceAll("^(['\"])(.*)\\1$", "$2"));
		String op = clause.group(2);
		return tuple -> {
			Object value = tuple.values[index];
			if (value == null) {
				return false;
			}
			int order = ((Comparable<Object>) value).compareTo(literal);
			return switch (op) {
				case "==" -> order == 0;
				case "!=" -> order != 0;
				case "<" -> order < 0;
				case "<=" -> order <= 0;
				case ">" -> order > 0;
				default -> order >= 0;
			};
		};
	}
}
