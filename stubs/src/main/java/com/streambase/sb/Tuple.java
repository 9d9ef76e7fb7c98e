// Stand-in for the engine runtime: a row of typed values.
package com.streambase.sb;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * The values of one row, in the order of its schema's fields.
 */
public class Tuple {
	private final Schema schema;
	final Object[] values;

	Tuple(Schema schema) {
		this.schema = schema;
		this.values = new Object[schema.fields.length];
	}

	/** The tuple's schema. */
	public Schema getSchema() {
		return schema;
	}

	/** The value at the position, or null. */
	public Object getField(int index) throws StreamBaseException {
		if (index < 0 || index >= values.length) {
			throw new StreamBaseException("no field at " + index + " in schema " + schema.toHumanString());
		}
		return values[index];
	}

	/** Sets the value at the position. */
	public void setField(int index, Object value) {
		values[index] = value;
	}

	/** The tuple as bytes: per field, the length of its text (-1 for null) and the text in UTF-8. */
	public byte[] serialize() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Object value : values) {
			byte[] text = value == null ? new byte[0] : value.toString().getBytes(StandardCharsets.UTF_8);
			out.writeBytes(ByteBuffer.allocate(4).putInt(value == null ? -1 : text.length).array());
			out.writeBytes(text);
		}
		return out.toByteArray();
	}
}
