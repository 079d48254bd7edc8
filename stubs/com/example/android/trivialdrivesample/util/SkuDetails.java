// Stand-in for the in-app billing sample item details, read from the store's details JSON.
package com.example.android.trivialdrivesample.util;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
	final String itemType;
	final JSONObject json;

	public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
		this.itemType = itemType;
		this.json = new JSONObject(jsonSkuDetails);
	}

	public String getSku() {
		return json.optString("productId");
	}

	public String getType() {
		return itemType;
	}

	public String getTitle() {
		return json.optString("title");
	}

	public String getDescription() {
		return json.optString("description");
	}

	public String getPrice() {
		return json.optString("price");
	}

	public long getPriceAmountMicros() {
		return json.optLong("price_amount_micros");
	}

	public String getPriceCurrencyCode() {
		return json.optString("price_currency_code");
	}
}
