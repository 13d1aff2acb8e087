package com.drarenor.app.container;

import com.drarenor.app.json.gson.DWGsonProvider;
import com.drarenor.app.service.AllowAnonymous;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A method of a service, called with named arguments.
 */
public class DWMethod {

	private Method _method;

	public DWMethod(Method method) {
		_method = method;
	}

	public String getMethodName() {
		return _method.getName();
	}

	public boolean allowAnonymous() {
		return _method.isAnnotationPresent(AllowAnonymous.class);
	}

	/**
	 * Parameter name to type, in declaration order.
	 */
	public Map<String, Class<?>> getParameterInfo() {
		Map<String, Class<?>> info = new LinkedHashMap<String, Class<?>>();
		for (Parameter parameter : _method.getParameters()) {
			info.put(parameter.getName(), parameter.getType());
		}
		return info;
	}

	/**
	 * True when the call names exactly this method's parameters, in any order.
	 */
	public boolean isMatch(DWParameters parameters) {
		Map<String, Class<?>> info = getParameterInfo();
		return info.size() == parameters.getCount()
				&& info.keySet().equals(new HashSet<String>(Arrays.asList(parameters.getNames())));
	}

	/**
	 * Converts each named value to its parameter's generic type and calls the method on service. An
	 * exception thrown by the method is rethrown as it is.
	 */
	public Object invoke(Object service, DWParameters parameters) throws Exception {
		Parameter[] declared = _method.getParameters();
		Object[] arguments = new Object[declared.length];
		for (int i = 0; i < declared.length; i++) {
			arguments[i] = DWGsonProvider.getGson().fromJson(parameters.getValue(declared[i].getName()),
					declared[i].getParameterizedType());
		}
		try {
			return _method.invoke(service, arguments);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof Exception) {
				throw (Exception) e.getCause();
			}
			throw (Error) e.getCause();
		}
	}
}
