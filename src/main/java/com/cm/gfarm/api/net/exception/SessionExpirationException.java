/*
 * Carries no fields or logic beyond its serial id. Each of its four constructors forwards message,
 * cause and optional data to NetworkException, so callers tell this failure apart by its class
 * alone.
 */
package com.cm.gfarm.api.net.exception;

public class SessionExpirationException extends NetworkException {

	private static final long serialVersionUID = 4902253256373267230L;

	public SessionExpirationException(String message, Throwable cause, Object data) {
		super(message, cause, data);
	}

	public SessionExpirationException(String message, Throwable cause) {
		super(message, cause);
	}

	public SessionExpirationException(String message) {
		super(message);
	}

	public SessionExpirationException(Throwable cause) {
		super(cause);
	}

}
