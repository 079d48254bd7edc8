/*
 * Stores one completed in-app purchase: the product, cost, order and transaction data, the app and
 * device details, and when it was consumed locally. ZooBilling builds these from transactions,
 * keeps them in a list and persists them. Fields marked deprecated are still printed by toString
 * and can still arrive from stored data.
 */
package com.cm.gfarm.billing;

import lorvario.util.lang.AbstractEntity;

public class Purchase extends AbstractEntity {
	
	// ---- reported fields ----------------------------------------
	
	public String productId;
	public int purchaseCost;
	public String purchaseCostCurrency;
	public String purchaseText;
	public String orderId;
	public String content;
	/**
	 * ZooBilling clears this both before writing and after reading, so it is never restored from
	 * stored data.
	 */
	public String purchaseToken;
	public String signature;
	public long timePurchased;
	public String appPackage;
	public int versionCode;
	public String advertisingId;
	
	public String deviceModel;
	public String deviceSoftware;
	
	/**
	 * ZooBilling.savePurchase sets this to the system time when a purchase is recorded, and any
	 * value above zero marks the purchase as consumed.
	 */
	public long timeConsumeLocal;
	
	// ---- obsolete fields ----------------------------------------
	
	@Deprecated
	public String payload;
		
	@Deprecated
	public long timeBegin;
	
	@Deprecated
	public long timePayloadReceived;
	
	@Deprecated
	public long timeCheck;
	
	@Deprecated
	public boolean checkOk;
	
	@Deprecated
	public String error;
	
	@Deprecated
	public long timeConsumeBilling;
	
	@Deprecated
	public long timeConsumeChecker;
	
	@Deprecated
	public long timeReported;
	
	// -------------------------------------------------------------
	
	

	@Override
	public String toString() {
		// Puts one field per line and includes the deprecated fields, so records from stored data
		// show their old values too.
		return "Purchase [" 
			+ "\n  productId=" + productId 
			+ "\n  orderId=" + orderId 
			+ "\n  payload=" + payload
			+ "\n  advertisingId=" + advertisingId
			+ "\n  appPackage=" + appPackage
			+ "\n  versionCode=" + versionCode
			+ "\n  deviceModel=" + deviceModel
			+ "\n  deviceSoftware=" + deviceSoftware
			+ "\n  timeBegin=" + timeBegin
			+ "\n  timePayloadReceived=" + timePayloadReceived
			+ "\n  timePurchased=" + timePurchased
			+ "\n  purchaseToken=" + purchaseToken
			+ "\n  content=" + content
			+ "\n  signature=" + signature
			+ "\n  timeCheck=" + timeCheck
			+ "\n  checkOk=" + checkOk
			+ "\n  timeConsumeLocal=" + timeConsumeLocal
			+ "\n  timeConsumeBilling=" + timeConsumeBilling
			+ "\n  timeConsumeChecker=" + timeConsumeChecker
			+ "\n  error=" + error
			+ "\n  timeReported=" + timeReported
		+ "]";
	}
	
	/**
	 * ZooBilling.load keeps only records for which this is true, and getPaymentCount and
	 * getPaymentSumUSD count only those records.
	 */
	public boolean isConsumed() {
		return timeConsumeLocal > 0;
	}
	
	
}
