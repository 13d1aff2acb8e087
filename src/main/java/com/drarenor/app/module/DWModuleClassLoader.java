/*
 * Gives each module its own URL class loader and keeps it in a static registry keyed by module
 * name, so module classes can be loaded again by name. Adding a loader under an existing name
 * replaces the earlier one. Both static methods are synchronized on the class, so lookups and
 * replacements never interleave.
 */
package com.drarenor.app.module;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads one module's classes; each module's loader is registered under the module name.
 */
public class DWModuleClassLoader extends URLClassLoader {

	private static final Map<String, DWModuleClassLoader> _moduleClassLoaders = new HashMap<String, DWModuleClassLoader>();

	/**
	 * With no URLs, this loader finds classes only through its parent.
	 */
	public DWModuleClassLoader(ClassLoader parent) {
		this(new URL[0], parent);
	}

	public DWModuleClassLoader(URL[] urls, ClassLoader parent) {
		super(urls, parent);
	}

	public static synchronized DWModuleClassLoader getModuleClassLoaderByModuleName(String moduleName) {
		return _moduleClassLoaders.get(moduleName);
	}

	public static synchronized void addModuleClassLoader(String moduleName, DWModuleClassLoader classLoader) {
		_moduleClassLoaders.put(moduleName, classLoader);
	}
}
