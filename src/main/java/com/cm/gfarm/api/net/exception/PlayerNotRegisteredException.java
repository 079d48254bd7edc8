/*
 * Adds no state or behaviour of its own. Each of its four constructors passes message, cause or
 * data straight to the matching NetworkException constructor, so handlers can pick this failure
 * out by its type.
 */
package com.cm.gfarm.api.net.exception;

public class PlayerNotRegisteredException extends NetworkException {

	private static final long serialVersionUID = 191171643377787377L;

	public PlayerNotRegisteredException(String message, Throwable cause, Object data) {
		super(message, cause, data);
	}

	public PlayerNotRegisteredException(String message, Throwable cause) {
		super(message, cause);
	}

	public PlayerNotRegisteredException(String message) {
		super(message);
	}

	public PlayerNotRegisteredException(Throwable cause) {
		super(cause);
	}
	
}
