/*
 * Shows or hides the building profit bubble from the completed flag of the profit found on the
 * unit's Building. The listener is attached in onBind and removed in onUnbind through the stored
 * profit.
 */
package com.cm.gfarm.api.zooview.impl.building;

import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.profits.Profit;
import com.cm.gfarm.api.zooview.impl.common.ZooUnitViewAdapter;

import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MBoolean;

public class ProfitBubbleView extends ZooUnitViewAdapter {

	Profit profit;
	
	final HolderListener<MBoolean> profitCompletedListener = new HolderListener.Adapter<MBoolean>() {
		@Override
		public void afterSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
			// The third argument is false only when there was no previous value.
			bubbleHelper.showBubble(zooViewInfo.buildingProfitBubble, newValue.value, oldValue != null);
		}
	};
	
	@Override
	protected void onBind(UnitView model) {
		super.onBind(model);
		Building building = unit.get(Building.class);
		// A building without a profit fails the assertion when assertions are enabled; otherwise
		// the next line throws a NullPointerException.
		profit = building.findProfit();
		assert profit != null;
		profit.completed.addListener(profitCompletedListener, true);
	}
	
	@Override
	protected void onUnbind(UnitView model) {
		// onUnbind needs the profit stored by onBind, so it must not run without a prior bind.
		profit.completed.removeListener(profitCompletedListener);
		profit = null;
		super.onUnbind(model);
	}

}
