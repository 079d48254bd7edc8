package com.cm.purchase.check.ref;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in (with IabHelper) for the Play store billing helper: an owned item as the store reports
 * it, its purchase data JSON and the store's signature of it.
 */
public class Purchase {

	final String itemType;
	final String originalJson;
	final String signature;
	final String orderId;
	final String developerPayload;
	final String token;

	public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
		this.itemType = itemType;
		this.originalJson = jsonPurchaseInfo;
		this.signature = signature;
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		orderId = o.optString("orderId");
		developerPayload = o.optString("developerPayload");
		token = o.optString("token", o.optString("purchaseToken"));
	}

	public String getOrderId() {
		return orderId;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	public String getToken() {
		return token;
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}

	@Override
	public String toString() {
		return "PurchaseInfo(type:" + itemType + "):" + originalJson;
	}
}
