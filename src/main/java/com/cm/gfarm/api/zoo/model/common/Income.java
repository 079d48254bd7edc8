/*
 * A resource change tagged with the IncomeType that produced it.
 */
package com.cm.gfarm.api.zoo.model.common;

public class Income extends ResourceChange {

	public IncomeType incomeType;

	@Override
	public void reset() {
		super.reset();
		this.incomeType = null;
	}
	
}
