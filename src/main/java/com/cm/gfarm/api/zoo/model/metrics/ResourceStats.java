/*
 * Per-resource-type counters: debit and credit track balance changes, while paidCredit,
 * purchaseCount and expenseCount track paid income and the spending that follows it.
 */
package com.cm.gfarm.api.zoo.model.metrics;

import com.cm.gfarm.api.player.model.ResourceType;

public class ResourceStats {

	public int debit;
	public int credit;
	public int paidCredit;
	public int purchaseCount;
	public int expenseCount;
	public ResourceType type;

	public void clearCreditDebit() {
		debit = credit = 0;
	}
	
	public void clear() {
		clearCreditDebit();
		expenseCount = paidCredit = purchaseCount = 0;
	}

	public int get(ResourceStatsField field) {
		return field.get(this);
	}

}
