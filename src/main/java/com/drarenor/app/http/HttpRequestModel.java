/*
 * Gathers what one POST needs: URL, headers, body, content type, character set and encoding. Next
 * to these sit the client settings: three timeouts and a total connection limit. Setters store
 * values unchecked and nothing is derived from another field, so every int starts at 0 and every
 * reference at null until set.
 */
package com.drarenor.app.http;

import java.util.Map;

/**
 * What HttpRequester sends: the POST and the settings of the shared client.
 */
public class HttpRequestModel {

	private String url;

	private Map<String, String> requestHeader;

	private String requestBody;

	/**
	 * contentType, charSet and encode are separate strings, and nothing here joins them into one
	 * header value.
	 */
	private String contentType;

	private String charSet;

	private String encode;

	/**
	 * The timeouts are plain ints with no unit fixed in this type. An unset one holds 0.
	 */
	private int connectionPoolRequestTimeout;

	private int connectionTimeout;

	private int soTimeout;

	/**
	 * Also 0 until set, as nothing here supplies a default pool size.
	 */
	private int maxTotalConnections;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Map<String, String> getRequestHeader() {
		return requestHeader;
	}

	public void setRequestHeader(Map<String, String> requestHeader) {
		this.requestHeader = requestHeader;
	}

	public String getRequestBody() {
		return requestBody;
	}

	public void setRequestBody(String requestBody) {
		this.requestBody = requestBody;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setCharSet(String charSet) {
		this.charSet = charSet;
	}

	public String getEncode() {
		return encode;
	}

	public void setEncode(String encode) {
		this.encode = encode;
	}

	public int getConnectionPoolRequestTimeout() {
		return connectionPoolRequestTimeout;
	}

	public void setConnectionPoolRequestTimeout(int connectionPoolRequestTimeout) {
		this.connectionPoolRequestTimeout = connectionPoolRequestTimeout;
	}

	public int getConnectionTimeout() {
		return connectionTimeout;
	}

	public void setConnectionTimeout(int connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
	}

	public int getSoTimeout() {
		return soTimeout;
	}

	public void setSoTimeout(int soTimeout) {
		this.soTimeout = soTimeout;
	}

	public int getMaxTotalConnections() {
		return maxTotalConnections;
	}

	public void setMaxTotalConnections(int maxTotalConnections) {
		this.maxTotalConnections = maxTotalConnections;
	}
}
