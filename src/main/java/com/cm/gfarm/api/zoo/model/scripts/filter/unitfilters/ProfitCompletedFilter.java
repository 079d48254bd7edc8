/*
 * Reports whether a unit's Profit is completed, using isCompleted, and gives false for units
 * without a Profit. Script text parses with Boolean.valueOf, so only "true" in any letter case
 * reads as true.
 */
package com.cm.gfarm.api.zoo.model.scripts.filter.unitfilters;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.profits.Profit;
import com.cm.gfarm.api.zoo.model.scripts.filter.Criterion;

import lorvario.common.api.unit.Unit;

public class ProfitCompletedFilter extends Criterion {

	@Override
	public Boolean accept(Zoo zoo, Unit unit) {
		Profit profit = unit.find(Profit.class);
		if (profit != null) {
			return profit.isCompleted();
		}
		return false;
	}

	@Override
	public Object parseRawValue(String value) {
		return Boolean.valueOf(value);
	}

}
