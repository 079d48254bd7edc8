/*
 * Carries the package name and product id of an order, both rejected if null by the constructor
 * through their setters. The payment delay has no setter, so every instance reports the default
 * below.
 */
package com.cm.purchase.check.thrift;

public class PreliminaryOrderInfo {
	
	private String packageName;
	private String productId;
	/**
	 * DELAY_1DAY holds 60 * 60 * 24 = 86,400 seconds.
	 */
	private PaymentDelay paymentDelay = PaymentDelay.DELAY_1DAY;
	
	public PreliminaryOrderInfo(String packageName, String productId)
	{
		setPackageName(packageName);
		setProductId(productId);	
    }
	
	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		if (packageName == null)
			throw new IllegalArgumentException("PackageName argument is null");				
		this.packageName = packageName;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		if (productId == null)
			throw new IllegalArgumentException("ProductId argument is null");
		this.productId = productId;
	}

	public PaymentDelay getPaymentDelay() {
		return paymentDelay;
	}
	
}
