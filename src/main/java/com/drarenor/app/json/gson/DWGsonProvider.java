package com.drarenor.app.json.gson;

import com.google.gson.Gson;

/**
 * The one Gson that reads arguments and writes results.
 */
public class DWGsonProvider {

	private static final Gson _gson = new Gson();

	public static Gson getGson() {
		return _gson;
	}
}
