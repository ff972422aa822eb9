/*
 * Thin subclass of org.json.JSONObject that only parses a string, throwing JSONException on bad
 * input.
 */
package com.quadalor.json.me;

import org.json.JSONException;

public class JSONObject extends org.json.JSONObject {
	public JSONObject(String json) throws JSONException {
		super(json);
	}
}
