/*
 * An immutable pair of HTTP status code and body, fixed by the constructor with no setters. The
 * body is whatever was passed, null included.
 */
package com.drarenor.app.http;

/**
 * The status and body of an answer.
 */
public class HttpResponseModel {

	private int httpStatusCode;

	private String responseBody;

	public HttpResponseModel(int httpStatusCode, String responseBody) {
		this.httpStatusCode = httpStatusCode;
		this.responseBody = responseBody;
	}

	public int getHttpStatusCode() {
		return httpStatusCode;
	}

	public String getResponseBody() {
		return responseBody;
	}
}
