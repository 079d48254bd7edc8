// Stand-in for the Play services call failure, carrying its status.
package com.google.android.gms.common.api;

public class ApiException extends Exception {
	final Status status;

	public ApiException(Status status) {
		super(status.toString());
		this.status = status;
	}

	public int getStatusCode() {
		return status.getStatusCode();
	}
}
