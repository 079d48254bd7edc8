/*
 * Describes one offer entry as a type string, an int amount that defaults to 0, and a string
 * payload whose format this class does not check.
 */
package com.cm.gfarm.thrift.api;

public class OfferItem {

	private String type;
	private int amount;
	private String payload;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getPayload() {
		return payload;
	}

	public void setPayload(String payload) {
		this.payload = payload;
	}

}
