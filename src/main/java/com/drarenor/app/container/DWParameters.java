package com.drarenor.app.container;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The named arguments of a call, from the request's JSON object (name to value).
 */
public class DWParameters {

	private Map<String, JsonElement> _values = new LinkedHashMap<String, JsonElement>();

	/**
	 * An empty or missing body means no arguments.
	 */
	public DWParameters(String json) {
		if (json != null && !json.trim().isEmpty()) {
			JsonObject object = JsonParser.parseString(json).getAsJsonObject();
			for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
				_values.put(entry.getKey(), entry.getValue());
			}
		}
	}

	public int getCount() {
		return _values.size();
	}

	public String[] getNames() {
		return _values.keySet().toArray(new String[0]);
	}

	public JsonElement getValue(String name) {
		return _values.get(name);
	}
}
