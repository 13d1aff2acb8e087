package com.drarenor.app.module;

import com.drarenor.app.service.DWService;

import java.io.File;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Finds the modules: each sub-folder of the module folder (system property dw.module.path, default
 * "module") is a module of that name, and its jars hold the module's service interfaces (those that
 * extend DWService) and their implementations, loaded by one DWModuleClassLoader per module.
 */
public class DWModuleInfoProvider {

	private static Log log = LogFactory.getLog(DWModuleInfoProvider.class);

	private static Map<String, List<Class<?>>> _interfaceInfos;

	private static Map<String, List<DWServiceInfo>> _implementationInfos;

	/**
	 * What the module's jars were (name, time, size) when its loader was made.
	 */
	private static final Map<String, String> _jarStamps = new HashMap<String, String>();

	public static synchronized Map<String, List<Class<?>>> getInterfaceInfos() {
		initialize();
		return _interfaceInfos;
	}

	public static synchronized Map<String, List<DWServiceInfo>> getImplementationInfos() {
		initialize();
		return _implementationInfos;
	}

	/**
	 * With reload, the module's folder is read again first.
	 */
	public static synchronized List<Class<?>> getInterfaceInfos(String moduleName, boolean reload) {
		initialize();
		if (reload) {
			load(moduleName);
		}
		return _interfaceInfos.getOrDefault(moduleName, new ArrayList<Class<?>>());
	}

	public static synchronized List<DWServiceInfo> getImplementationInfos(String moduleName, boolean reload) {
		initialize();
		if (reload) {
			load(moduleName);
		}
		return _implementationInfos.getOrDefault(moduleName, new ArrayList<DWServiceInfo>());
	}

	private static File getModulePath() {
		return new File(System.getProperty("dw.module.path", "module"));
	}

	private static void initialize() {
		if (_interfaceInfos != null) {
			return;
		}
		_interfaceInfos = new HashMap<String, List<Class<?>>>();
		_implementationInfos = new HashMap<String, List<DWServiceInfo>>();
		File[] folders = getModulePath().listFiles(File::isDirectory);
		log.info("module folder: " + getModulePath().getAbsolutePath());
		if (folders != null) {
			for (File folder : folders) {
				load(folder.getName());
			}
		}
	}

	/**
	 * Reads the module's jars. The module keeps its loader while its jars stay the same; otherwise a
	 * new loader replaces it, so classes are made anew only once per change.
	 */
	private static void load(String moduleName) {
		File[] jars = new File(getModulePath(), moduleName).listFiles((dir, name) -> name.endsWith(".jar"));
		if (jars == null) {
			jars = new File[0];
		}
		Arrays.sort(jars);
		StringBuilder stamp = new StringBuilder();
		URL[] urls = new URL[jars.length];
		List<Class<?>> interfaces = new ArrayList<Class<?>>();
		List<Class<?>> classes = new ArrayList<Class<?>>();
		try {
			for (int i = 0; i < jars.length; i++) {
				stamp.append(jars[i].getName()).append(':').append(jars[i].lastModified()).append(':').append(jars[i].length()).append(';');
				urls[i] = jars[i].toURI().toURL();
			}
			DWModuleClassLoader classLoader = DWModuleClassLoader.getModuleClassLoaderByModuleName(moduleName);
			if (classLoader == null || !stamp.toString().equals(_jarStamps.get(moduleName))) {
				classLoader = new DWModuleClassLoader(urls, DWModuleInfoProvider.class.getClassLoader());
				DWModuleClassLoader.addModuleClassLoader(moduleName, classLoader);
				_jarStamps.put(moduleName, stamp.toString());
			}
			for (File jar : jars) {
				try (JarFile jarFile = new JarFile(jar)) {
					for (Enumeration<JarEntry> entries = jarFile.entries(); entries.hasMoreElements();) {
						String name = entries.nextElement().getName();
						if (!name.endsWith(".class") || name.endsWith("module-info.class")) {
							continue;
						}
						Class<?> type = Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, classLoader);
						if (type.isInterface() && type != DWService.class && DWService.class.isAssignableFrom(type)) {
							interfaces.add(type);
						} else if (!type.isInterface() && !Modifier.isAbstract(type.getModifiers())) {
							classes.add(type);
						}
					}
				}
			}
		} catch (Exception | LinkageError e) {
			log.error("failed to load module " + moduleName, e);
		}
		List<DWServiceInfo> implementations = new ArrayList<DWServiceInfo>();
		for (Class<?> type : classes) {
			for (Class<?> interfaceType : interfaces) {
				if (interfaceType.isAssignableFrom(type)) {
					implementations.add(new DWServiceInfo(moduleName, interfaceType, type));
				}
			}
		}
		_interfaceInfos.put(moduleName, interfaces);
		_implementationInfos.put(moduleName, implementations);
	}
}
