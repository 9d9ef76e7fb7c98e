// Stand-in for the engine runtime: tuples as JSON objects, handing the JSON work on to Gson.
package com.streambase.sb;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

/**
 * Converts tuples to and from JSON objects keyed by field name.
 */
public final class TupleJSONUtil {
	private TupleJSONUtil() {
	}

	/** The tuple as a JSON object, for example {"id":1,"name":"a"}. */
	public static String toJSONMapString(Tuple tuple) {
		JsonObject object = new JsonObject();
		Schema.Field[] fields = tuple.getSchema().fields;
		for (int i = 0; i < fields.length; i++) {
			Object value = tuple.values[i];
			if (value instanceof Number number) {
				object.addProperty(fields[i].getName(), number);
			} else if (value instanceof Boolean bool) {
				object.addProperty(fields[i].getName(), bool);
			} else {
				object.addProperty(fields[i].getName(), (String) value);
			}
		}
		return object.toString();
	}

	/** Sets the tuple's fields from a JSON object; fails for bad JSON, an unknown field or a bad value. */
	public static void setTupleFromJSON(Tuple tuple, String json) throws StreamBaseException {
		try {
			for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
				int index = tuple.getSchema().getFieldIndex(entry.getKey());
				JsonElement value = entry.getValue();
				tuple.values[index] = value.isJsonNull() ? null : tuple.getSchema().fields[index].getCompleteDataType().parse(value.getAsString());
			}
		} catch (RuntimeException e) {
			throw new StreamBaseException("invalid JSON tuple " + json + ": " + e.getMessage(), e);
		}
	}
}
