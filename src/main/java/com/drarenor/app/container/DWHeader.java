package com.drarenor.app.container;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A service of a module: its name and the interface whose methods it offers.
 */
public class DWHeader {

	private String _moduleName;

	private String _serviceName;

	private Class<?> _serviceType;

	public DWHeader(String moduleName, String serviceName, Class serviceType) {
		_moduleName = moduleName;
		_serviceName = serviceName;
		_serviceType = serviceType;
	}

	public String getModuleName() {
		return _moduleName;
	}

	public String getServiceName() {
		return _serviceName;
	}

	public Class<?> getServiceType() {
		return _serviceType;
	}

	/**
	 * One DWMethod per public method of the service type, grouped by name so overloads share a list.
	 */
	public Map<String, List<DWMethod>> getDWMethods() {
		Map<String, List<DWMethod>> result = new HashMap<String, List<DWMethod>>();
		for (Method method : _serviceType.getMethods()) {
			result.computeIfAbsent(method.getName(), name -> new ArrayList<DWMethod>()).add(new DWMethod(method));
		}
		return result;
	}
}
