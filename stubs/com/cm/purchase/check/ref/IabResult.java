package com.cm.purchase.check.ref;

/**
 * Stand-in (with IabHelper) for the Play store billing helper: the outcome of a billing operation,
 * a billing response code and a message.
 */
public class IabResult {

	final int response;

	final String message;

	public IabResult(int response, String message) {
		this.response = response;
		this.message = message + " (response: " + IabHelper.getResponseDesc(response) + ")";
	}

	public boolean isSuccess() {
		return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	@Override
	public String toString() {
		return "IabResult: " + message;
	}
}
