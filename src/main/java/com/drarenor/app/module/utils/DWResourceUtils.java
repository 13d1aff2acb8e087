package com.drarenor.app.module.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class DWResourceUtils {

	/**
	 * The named properties file, the first found on the classpath (so a config folder placed ahead
	 * of the shipped settings overrides them); empty when there is none.
	 */
	public static Properties getProperties(String name) {
		Properties properties = new Properties();
		try (InputStream in = DWResourceUtils.class.getClassLoader().getResourceAsStream(name)) {
			if (in != null) {
				properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return properties;
	}
}
