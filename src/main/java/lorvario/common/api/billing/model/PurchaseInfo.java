/*
 * Plain data holder for one purchase, filled and read directly through its public fields.
 */
package lorvario.common.api.billing.model;

import lorvario.util.lang.AbstractEntity;

public class PurchaseInfo  extends AbstractEntity {
	
	public String productId;
	public String signature;
	public String orderId;
	public String content;
	public String payload;
	public String purchaseToken;
	public long purchaseTime;
	
	@Override
	public String toString() {
		// Prints only the product, order id and time, leaving the signature, content, payload and
		// token out of logs.
		return "PurchaseInfo [productId=" + productId + ", orderId=" + orderId + ", purchaseTime=" + purchaseTime + "]";
	}

}
