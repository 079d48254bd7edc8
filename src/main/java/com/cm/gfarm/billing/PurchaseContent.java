/*
 * Target for parsing a purchase's JSON content string. ZooBilling.resolveProductIdFromContent
 * reads content into this class to recover productId for stored purchases that lack one.
 */
package com.cm.gfarm.billing;

import lorvario.util.lang.AbstractEntity;

public class PurchaseContent extends AbstractEntity {
	
	public String orderId;
	public String packageName;
	public String productId;
	public long purchaseTime;
	public int purchaseState;
	public String purchaseToken;
	

}
