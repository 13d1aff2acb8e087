/*
 * Carries a forwarded call that failed on the other back end: its message, plus a status, error
 * type, status description and error instructors, all set after construction. The dispatcher
 * copies these into its own error reply and uses the status as the HTTP status. That status must
 * therefore be a code HttpStatus knows, and every getter returns null or 0 until its setter runs.
 */
package com.drarenor.app.container.exceptions;

import java.util.Map;

/**
 * A service call forwarded to another back end failed there.
 */
public class DWRestInvocationException extends Exception {

	private Map<String, Object> _errorInstructors;

	private String _errorType;

	private int _status;

	private String _statusDescription;

	public DWRestInvocationException(String message) {
		super(message);
	}

	public Map<String, Object> getErrorInstructors() {
		return _errorInstructors;
	}

	public void setErrorInstructors(Map<String, Object> errorInstructors) {
		_errorInstructors = errorInstructors;
	}

	public String getErrorType() {
		return _errorType;
	}

	public void setErrorType(String errorType) {
		_errorType = errorType;
	}

	public int getStatus() {
		return _status;
	}

	public void setStatus(int status) {
		_status = status;
	}

	public String getStatusDescription() {
		return _statusDescription;
	}

	public void setStatusDescription(String statusDescription) {
		_statusDescription = statusDescription;
	}
}
