package com.torlavio.sdk;

import java.util.Map;

/**
 * Stand-in for the game SDK's parameters: the game's key/value settings.
 */
public class SDKParams {

	private final Map<String, String> values;

	public SDKParams(Map<String, String> values) {
		this.values = values;
	}

	public String getString(String key) {
		return values.get(key);
	}

	public boolean getBoolean(String key) {
		return Boolean.parseBoolean(values.get(key));
	}
}
