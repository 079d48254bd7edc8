package com.cm.purchase.check.ref;

import android.content.Context;

import com.cm.vending.billing.IInAppBillingService;

/**
 * Stand-in for the Play store billing helper: the store's billing service is not part of this
 * project, so setup always finishes with billing unavailable and there is no service to query.
 */
public class IabHelper {

	public static final int BILLING_RESPONSE_RESULT_OK = 0;

	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	private static final String[] RESPONSE_DESC = ("OK/User Canceled/Unknown/Billing Unavailable/Item unavailable/"
			+ "Invalid arguments provided to API/Fatal error during the API action/Item Already Owned/Does not own item").split("/");

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public IabHelper(Context context, String base64PublicKey) {
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
	}

	public IInAppBillingService getService() {
		return null;
	}

	public void dispose() {
	}

	public static String getResponseDesc(int code) {
		return code >= 0 && code < RESPONSE_DESC.length ? code + ":" + RESPONSE_DESC[code] : code + ":Unknown";
	}
}
