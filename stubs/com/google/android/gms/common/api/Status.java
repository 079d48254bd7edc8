// Stand-in for the Play services call status: a code and a message.
package com.google.android.gms.common.api;

public class Status {
	public static final Status SIGN_IN_REQUIRED = new Status(4, "sign-in required: no Google Play services here");

	final int statusCode;
	final String statusMessage;

	public Status(int statusCode, String statusMessage) {
		this.statusCode = statusCode;
		this.statusMessage = statusMessage;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	/**
	 * Only code 0 succeeds here, but Play services also counts negative codes as success.
	 */
	public boolean isSuccess() {
		return statusCode == 0;
	}

	@Override
	public String toString() {
		return "Status " + statusCode + ": " + statusMessage;
	}
}
