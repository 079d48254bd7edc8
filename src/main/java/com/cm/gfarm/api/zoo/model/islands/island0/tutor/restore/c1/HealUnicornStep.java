/*
 * Heals the unicorn box. Tapping the box building opens the dialog only when canHealUnicornBox
 * allows it. Closing the dialog spends one heal resource, removes the box building, finishes a
 * running island event and passivates.
 */
package com.cm.gfarm.api.zoo.model.islands.island0.tutor.restore.c1;

import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.ExpenseType;
import com.cm.gfarm.api.zoo.model.events.common.AbstractRegularEvent;
import com.cm.gfarm.api.zoo.model.events.common.RegularEventType;
import com.cm.gfarm.api.zoo.model.tutorial.TutorStep;

public class HealUnicornStep extends TutorStep {
	
	@Override
	public boolean onEventBuildingTap(Building building) {
		// The info is compared by reference, so only the box building's exact info object matches.
		if (!(building.info == manager.island0TutorLogic.getBoxBuildingInfo()))
			return false;
		
		if (manager.island0TutorLogic.canHealUnicornBox()) {
			activateDialog();
			return true;
		}
		
		return false;
	}

	@Override
	protected boolean activateDialogOnActivate() {
		return false;
	}
	
	@Override
	protected void onDialogPassivated() {
		
		// heal
		
		Building building = manager.island0TutorLogic.findBoxBuilding();
		
		manager.zoo.getResources().sub(
			ExpenseType.islandUnicornHeal, 
			building, 
			manager.island0TutorLogic.eventInfo.healResourceType, 
			1
		);
		
		building.remove(false);
		
		AbstractRegularEvent event = zoo.events.currentEvent.get();
		if (event != null && event.getType() == RegularEventType.island) {
			zoo.events.finishEvent();
		}
		
		passivate();
	}
	
}
