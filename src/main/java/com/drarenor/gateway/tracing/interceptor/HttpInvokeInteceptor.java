package com.drarenor.gateway.tracing.interceptor;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;

/**
 * HttpInvoke 请求前后的处理接口
 */
public interface HttpInvokeInteceptor {
	/**
	 * http请求执行前调用
	 */
	public void preHandler(HttpRequest request);
	/**
	 * http请求执行后调用
	 */
	public void afterhandler(HttpResponse response);
}
