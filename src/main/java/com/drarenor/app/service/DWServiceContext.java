/*
 * Gives each thread its own context, made on that thread's first getContext call. It holds the
 * module name and token of the call running there, plus a Future. Values stay on the thread until
 * overwritten, since nothing here clears them.
 */
package com.drarenor.app.service;

import java.util.concurrent.Future;

/**
 * The call in progress on this thread: its module and its caller's token.
 */
public class DWServiceContext {

	/**
	 * Because of withInitial, getContext never returns null.
	 */
	private static final ThreadLocal<DWServiceContext> _context = ThreadLocal.withInitial(DWServiceContext::new);

	private String _moduleName;

	private String _token;

	private Future<?> _future;

	public static DWServiceContext getContext() {
		return _context.get();
	}

	public String getModuleName() {
		return _moduleName;
	}

	public void setModuleName(String moduleName) {
		_moduleName = moduleName;
	}

	public String getToken() {
		return _token;
	}

	public void setToken(String token) {
		_token = token;
	}

	public void setFuture(Future<?> future) {
		_future = future;
	}
}
