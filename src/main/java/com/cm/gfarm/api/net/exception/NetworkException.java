package com.cm.gfarm.api.net.exception;

/**
 * A server call that failed; the error object, when there is one, is the server's error code.
 */
public class NetworkException extends Exception {

	private static final long serialVersionUID = 1L;

	private Object errorObject;

	public NetworkException(String message, Throwable cause, Object errorObject) {
		super(message, cause);
		this.errorObject = errorObject;
	}

	public NetworkException(String message, Throwable cause) {
		super(message, cause);
	}

	public NetworkException(String message) {
		super(message);
	}

	public NetworkException(Throwable cause) {
		super(cause);
	}

	public Object getErrorObject() {
		return errorObject;
	}
}
