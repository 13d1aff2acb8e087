package com.drarenor.app.http;

import java.util.Map;

/**
 * A service call to forward: its URL path, named arguments and the caller's token.
 */
public class ServiceModel {

	private String invokeURL;

	private Map<String, Object> params;

	private String token;

	public String getInvokeURL() {
		return invokeURL;
	}

	public void setInvokeURL(String invokeURL) {
		this.invokeURL = invokeURL;
	}

	public Map<String, Object> getParams() {
		return params;
	}

	public void setParams(Map<String, Object> params) {
		this.params = params;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
