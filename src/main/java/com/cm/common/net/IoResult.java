/*
 * Pairs a call's value with its NetworkException; IoCallWrapper treats a non-null exception as a
 * failure and ignores the value.
 */
package com.cm.common.net;

import com.cm.gfarm.api.net.exception.NetworkException;

public final class IoResult<T> {
	
	private T result;
	
	private NetworkException exception;
	
	/**
	 * Leaves both fields null, which call() reads as a success with a null value.
	 */
	public IoResult() {
		super();
	}

	public IoResult(T result, NetworkException exception) {
		super();
		this.result = result;
		this.exception = exception;
	}

	public NetworkException getException() {
		return exception;
	}
	
	public T getResult() {
		return result;
	}	

	@Override
	public String toString() {
		return "IoResult [result=" + result + ", exception=" + exception + "]";
	}

}
