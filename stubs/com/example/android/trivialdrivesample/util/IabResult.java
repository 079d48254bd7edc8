// Stand-in for the in-app billing sample result: a response code and a message.
package com.example.android.trivialdrivesample.util;

public class IabResult {
	final int response;
	final String message;

	public IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public int getResponse() {
		return response;
	}

	public boolean isSuccess() {
		return response == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + message + " (response: " + IabHelper.getResponseDesc(response) + ")";
	}
}
