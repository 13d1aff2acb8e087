/*
 * Pairs a service interface with a module's implementing class and makes one instance of that
 * class on the first getInstance.
 */
package com.drarenor.app.module;

import com.drarenor.app.service.DWService;

/**
 * A module's implementation of a service interface; one instance is made on first use.
 */
public class DWServiceInfo {

	private String _moduleName;

	private Class<?> _interfaceType;

	private Class<?> _implementationType;

	private DWService _instance;

	public DWServiceInfo(String moduleName, Class interfaceType, Class implementationType) {
		_moduleName = moduleName;
		_interfaceType = interfaceType;
		_implementationType = implementationType;
	}

	public Class<?> getInterfaceType() {
		return _interfaceType;
	}

	/**
	 * The class needs a usable no-argument constructor, and it must implement DWService or the
	 * cast throws. If creation fails, the exception reaches the caller and _instance stays null,
	 * so the next call tries again. Being synchronized, the method creates at most one instance
	 * per info.
	 */
	public synchronized DWService getInstance() throws Exception {
		if (_instance == null) {
			_instance = (DWService) _implementationType.getDeclaredConstructor().newInstance();
		}
		return _instance;
	}
}
