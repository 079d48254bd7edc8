/*
 * Holds a transaction string and a trial flag, which is read through isIsTrial and is false until
 * set.
 */
package com.cm.gfarm.thrift.api;

public class Subscription {

	private String transaction;
	private boolean isTrial;

	public String getTransaction() {
		return transaction;
	}

	public void setTransaction(String transaction) {
		this.transaction = transaction;
	}

	public boolean isIsTrial() {
		return isTrial;
	}

	public void setIsTrial(boolean isTrial) {
		this.isTrial = isTrial;
	}

}
