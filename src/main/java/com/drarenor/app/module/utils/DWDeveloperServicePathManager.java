package com.drarenor.app.module.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Enumeration;

/**
 * An implementPath of the developer CSV: a class name, or a package inside a jar on the classpath.
 */
public class DWDeveloperServicePathManager {

	private String _implementPath;

	public DWDeveloperServicePathManager(String implementPath) {
		_implementPath = implementPath;
	}

	public boolean isPathClass() {
		try {
			Class.forName(_implementPath, false, DWDeveloperServicePathManager.class.getClassLoader());
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	/**
	 * The file path of the jar on the classpath that holds the package.
	 */
	public String getJarPath() throws Exception {
		Enumeration<URL> urls = DWDeveloperServicePathManager.class.getClassLoader().getResources(_implementPath.replace('.', '/'));
		while (urls.hasMoreElements()) {
			URL url = urls.nextElement();
			if ("jar".equals(url.getProtocol())) {
				URL jarFileUrl = ((JarURLConnection) url.openConnection()).getJarFileURL();
				return new File(jarFileUrl.toURI()).getPath();
			}
		}
		throw new FileNotFoundException("No jar on the classpath holds " + _implementPath);
	}

	/**
	 * Turns '/' and '\' into the platform separator.
	 */
	public static String pathNormalization(String path) {
		return path.replace('/', File.separatorChar).replace('\\', File.separatorChar);
	}
}
