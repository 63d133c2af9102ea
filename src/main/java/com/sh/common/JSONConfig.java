package com.sh.common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON object with lenient getters: a missing key gives "", 0, false or null.
 */
public class JSONConfig {
	private final JSONObject json;

	public JSONConfig(JSONObject json) {
		this.json = json;
	}

	/**
	 * Returns null when the text is not a JSON object.
	 */
	public static JSONConfig parse(String text) {
		if (text == null) {
			return null;
		}
		try {
			return new JSONConfig(new JSONObject(text));
		} catch (JSONException e) {
			return null;
		}
	}

	public String getString(String key) {
		return json.optString(key);
	}

	public int getInt(String key) {
		return json.optInt(key);
	}

	public boolean getBoolean(String key) {
		return json.optBoolean(key);
	}

	public JSONConfig getJSONObject(String key) {
		JSONObject o = json.optJSONObject(key);
		return o == null ? null : new JSONConfig(o);
	}

	public void add(String key, int value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void add(String key, String value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String toString() {
		return json.toString();
	}
}
