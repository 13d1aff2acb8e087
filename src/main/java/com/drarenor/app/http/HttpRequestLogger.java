/*
 * Writes the parts of one HTTP exchange at debug level, each line prefixed with this class's full
 * name in brackets.
 */
package com.drarenor.app.http;

import java.time.LocalDateTime;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class HttpRequestLogger {
	
	private static final Log log = LogFactory.getLog(HttpRequestLogger.class);

	/**
	 * Every message starts with [com.drarenor.app.http.HttpRequestLogger], with no separator after
	 * the bracket.
	 */
	public static final String LOG_PREFIX = "[" + HttpRequestLogger.class.getName() + "]";
	
	/**
	 * The lines come out in this order: url, headers, request body, start time, end time, response
	 * body, status.
	 */
	public static void log(HttpRequestLogModel model) {
		logRequestURL(model.getUrl());
		logRequestHeader(model.getRequestHeader());
		logRequestBody(model.getRequestBody());
		logStartTime(model.getStartTime());
		logEndTime(model.getEndTime());
		logResponseBody(model.getResponseBody());
		logHttpStatusCode(model.getHttpStatusCode());
	}
	
	/**
	 * The name match ignores case, so a header named Token or TOKEN is masked too.
	 */
	public static void logRequestHeader(Map<String,String> requestHeaders) {
		for (Map.Entry<String, String> header : requestHeaders.entrySet()) {
			// the token value is a credential and is not written to the log
			String value = "token".equalsIgnoreCase(header.getKey()) ? "***" : header.getValue();
			log.debug(LOG_PREFIX + "Request header:"+header.getKey()+":"+value);
		}
	}
	
	public static void logRequestURL(String url) {
		log.debug(LOG_PREFIX + "Request url:" + url);
	}
	
	public static void logRequestBody(String requestBody) {
		log.debug(LOG_PREFIX + "Request body:" + requestBody);
	}
	
	public static void logStartTime(LocalDateTime time) {
		log.debug(LOG_PREFIX + "Request start time:" + time);
	}
	
	public static void logEndTime(LocalDateTime time) {
		log.debug(LOG_PREFIX + "Request end time:" + time);
	}
	
	public static void logResponseBody(String responseBody) {
		log.debug(LOG_PREFIX + "Response body:" + responseBody);
	}
	
	public static void logHttpStatusCode(int httpStatusCode) {
		log.debug(LOG_PREFIX + "Response http status code:" + httpStatusCode);
	}
}
