package com.drarenor.app.module.utils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

public class DWProxyUtils {

	/**
	 * A JDK dynamic proxy of the interface type whose calls go to handler.
	 */
	public static Object createProxy(Class<?> type, InvocationHandler handler) {
		return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, handler);
	}
}
