/*
 * Forces the profit of a chosen unit to complete at once, then reports the step as complete and
 * returns true even when no unit or profit is found.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor;

import com.cm.gfarm.api.zoo.model.buildings.BuildingSelection;
import com.cm.gfarm.api.zoo.model.buildings.components.BoxOffice;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.profits.Profit;
import com.cm.gfarm.api.zoo.model.scripts.SetProfitAmountScript;

import lorvario.common.api.unit.Unit;

public class SetProfitAmountScriptExecutor extends UnitBasedScriptExecutor<SetProfitAmountScript> {

	@Override
	public boolean onStart() {
		super.onStart();
		Unit unit = findUnit();
		// When the script names no unit that can be found, the selected building becomes the
		// target and the lookup runs again.
		if (unit == null) {
			BuildingSelection buildingSelection = myBatch.scriptsExecutor.getZoo().buildings.getSelectedBuilding();
			if (buildingSelection != null) {
				setUnit(buildingSelection.getModel());
				unit  = findUnit();
			}
		}
		if (unit != null) {
			// A box office goes through its own completion path; any other building completes its
			// profit only if it has one.
			if (unit.containsComponent(BoxOffice.class)) {
				BoxOffice bo = unit.get(BoxOffice.class);
				myBatch.scriptsExecutor.getZoo().profits.forceProfitCompletion(bo);
			} else {
				Building building = unit.find(Building.class);
				if (building != null) {
					Profit profit = building.findProfit();
					if (profit != null) {
						myBatch.scriptsExecutor.getZoo().profits.forceProfitCompletion(profit);
					}
				}
			}
		}
		myBatch.scriptsExecutor.scriptExecutionComplete(this);
		return true;
	}

}
