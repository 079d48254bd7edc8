package com.cm.gfarm.analytics.event;

/**
 * Purchase priced in both the player's currency and USD. Reset clears the prices, the sku and the
 * currency code.
 */
public class SkuPurchaseEvent extends AbstractAnalyticsEvent {
	
	/**
	 * Sku ID of in-app purchase that the player made.
	 */
	public String sku;


	/**
	 * Amount of the purchase in USD.
	 */
	public float priceUSD;

	/**
	 * What was the amount paid by the player for the SKU.
	 */
	public float price;

	/**
	 * Purchase currency as reported by the platform to IAP.
	 */
	public String priceCurrencyCode;

	@Override
	public AnalyticsEventType getType() {
		return AnalyticsEventType.skuPurchase;
	}

	@Override
	public void reset() {
		super.reset();
		sku = null;
		priceUSD = 0;
		price = 0;
		priceCurrencyCode = null;
	}
	
}
