package com.cm.gfarm.api.zoo.model.common;

public class Expense extends ResourceChange {

	/**
	 * Expense type that corresponds to this expense (also contains payload type description)
	 */
	public ExpenseType expenseType;

	/**
	 * Index of last purchased item.
	 */
	public int lastPurchaseIndex;
	
	/**
	 * Index of interested changed/updated entity.
	 */
	public int expenseIndex;

	/**
	 * Paid part of the expense amount.
	 */
	public int paidAmount;


	@Override
	public void reset() {
		super.reset();
		
		this.expenseType = null;
		this.lastPurchaseIndex = 0;
		this.expenseIndex = 0;
		this.paidAmount = 0;
	}

	/**
	 * @return amount of expense that was not paid
	 */
	public long getFreeAmount() {
		// Part of the amount still unpaid: amount 100 with paidAmount 30 gives 70. Goes negative
		// if paidAmount exceeds amount.
		return amount - paidAmount;
	}
	
}
