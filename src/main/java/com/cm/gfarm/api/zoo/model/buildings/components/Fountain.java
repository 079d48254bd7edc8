/*
 * Fountain extension holding a token capacity, a count of pending tokens, its upgrade and a timed
 * task. Profit collection goes through the zoo's profits service.
 */
package com.cm.gfarm.api.zoo.model.buildings.components;

import com.cm.gfarm.api.zoo.model.buildings.Upgrade;
import com.cm.gfarm.api.zoo.model.common.Capacity;

import lorvario.common.api.unit.UnitSystemTimeTaskWrapper;

public class Fountain extends BuildingExtension {

	public int pendingTokens;
	public final Capacity capacity = new Capacity();

	public final transient Upgrade upgrade = new Upgrade(this);
	public final UnitSystemTimeTaskWrapper resetCapacityTask = new UnitSystemTimeTaskWrapper(this);
	
	@Override
	public void reset() {
		super.reset();
		capacity.reset();
		upgrade.reset();
		pendingTokens = 0;
		resetCapacityTask.reset();
	}
	
	public boolean isFull() {
		// Pending tokens count toward the limit along with stored ones. For example, count 8 plus
		// pending 2 against limit 10 is full.
		return capacity.count.getInt() + pendingTokens >= capacity.limit.getInt();
	}
	
	public void collectProfit() {
		getZoo().profits.collectProfit(this);
	}
	
}
