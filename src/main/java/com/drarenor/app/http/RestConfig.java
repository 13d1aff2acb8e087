/*
 * Loads dw-rest.properties on first use and serves its values by key.
 */
package com.drarenor.app.http;

import com.drarenor.app.module.utils.DWResourceUtils;

import java.util.Properties;

public class RestConfig {

	private static RestConfig config;
	
	private static Properties properties;
	
	public RestConfig() {
		if(properties == null || properties.size() == 0) {
			properties = DWResourceUtils.getProperties("dw-rest.properties");
		}
	}
	
	public static RestConfig getInstance() {
		if(config == null) {
			config = new RestConfig();
		}
		return config;
	}

	/**
	 * Returns null for a key the file lacks.
	 */
	public static String getValue(String key) {
		getInstance();
		return properties.getProperty(key);
	}
	
}
