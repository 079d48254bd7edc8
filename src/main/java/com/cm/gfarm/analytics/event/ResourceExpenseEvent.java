package com.cm.gfarm.analytics.event;

/**
 * Resource spending. paidAmount and firstExpenseAfterPurchase are zeroed before the shared
 * resource fields.
 */
public class ResourceExpenseEvent extends ResourceUpdateEvent {

	/**
	 * Actual amount of money the user spent aka premium resources paid.
	 */
	public int paidAmount;

	/**
	 * First transaction since the last purchase (in-game, first transaction after a purchase) 
	 */
	public int firstExpenseAfterPurchase;

	@Override
	public AnalyticsEventType getType() {
		return AnalyticsEventType.expense;
	}

	@Override
	public void reset() {
		paidAmount = 0;
		firstExpenseAfterPurchase = 0;
		super.reset();
	}

}
