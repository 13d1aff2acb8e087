/*
 * Holds one logged exchange: the URL, the request headers and body, the response body and status,
 * and the start and end times. It is a plain holder, so every reference starts null and the status
 * 0 until set.
 */
package com.drarenor.app.http;

import java.time.LocalDateTime;
import java.util.Map;

/**
 * One request and its answer, as HttpRequestLogger writes them.
 */
public class HttpRequestLogModel {

	private String url;

	/**
	 * Headers are kept as name to single value, so a repeated header name holds only one value
	 * here.
	 */
	private Map<String, String> requestHeader;

	private String requestBody;

	/**
	 * Both times are LocalDateTime, with no zone or offset. A duration taken from them assumes
	 * both were read from the same clock.
	 */
	private LocalDateTime startTime;

	private LocalDateTime endTime;

	private String responseBody;

	/**
	 * A value of 0 means the status was never set, since no HTTP status is 0.
	 */
	private int httpStatusCode;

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

	public LocalDateTime getStartTime() {
		return startTime;
	}

	public void setStartTime(LocalDateTime startTime) {
		this.startTime = startTime;
	}

	public LocalDateTime getEndTime() {
		return endTime;
	}

	public void setEndTime(LocalDateTime endTime) {
		this.endTime = endTime;
	}

	public String getResponseBody() {
		return responseBody;
	}

	public void setResponseBody(String responseBody) {
		this.responseBody = responseBody;
	}

	public int getHttpStatusCode() {
		return httpStatusCode;
	}

	public void setHttpStatusCode(int httpStatusCode) {
		this.httpStatusCode = httpStatusCode;
	}
}
