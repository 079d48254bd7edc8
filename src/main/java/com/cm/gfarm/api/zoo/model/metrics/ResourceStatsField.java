/*
 * Names each int counter of ResourceStats so that code can read or write one chosen counter
 * without naming the field, as ZooResources does when packing counters into arrays.
 */
package com.cm.gfarm.api.zoo.model.metrics;

public enum ResourceStatsField {
	
	debit, credit, paidCredit, purchaseCount, expenseCount;
	
	public int get(ResourceStats t) {
		switch (this) {
		case debit:
			return t.debit;
		case credit:
			return t.credit;
		case paidCredit:
			return t.paidCredit;
		case purchaseCount:
			return t.purchaseCount;
		case expenseCount:
			return t.expenseCount;
		default:
			return 0;
		}
	}
	
	/**
	 * Returns the value it stored, so a caller can assign and use the value in one expression.
	 */
	public int set(ResourceStats t, int value) {
		switch (this) {
		case debit:
			t.debit = value;
			return value;
		case credit:
			t.credit = value;
			return value;
		case paidCredit:
			t.paidCredit = value;
			return value;
		case purchaseCount:
			t.purchaseCount = value;
			return value;
		case expenseCount:
			t.expenseCount = value;
			return value;
		default:
			return 0;
		}
	}

}
