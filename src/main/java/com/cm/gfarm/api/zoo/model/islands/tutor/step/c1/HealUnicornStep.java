/*
 * Finishes the island event by healing the unicorn box. A box tap opens the dialog only when the
 * manager allows healing. Dismissal then charges the heal resource, removes the box and finishes
 * the current event if it is an island one.
 */
package com.cm.gfarm.api.zoo.model.islands.tutor.step.c1;

import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.ExpenseType;
import com.cm.gfarm.api.zoo.model.events.common.EventAdapter;
import com.cm.gfarm.api.zoo.model.events.common.EventType;
import com.cm.gfarm.api.zoo.model.islands.tutor.step.IslandTutorStep;

public class HealUnicornStep extends IslandTutorStep {
	
	@Override
	protected boolean activateDialogOnActivate() {
		return false;
	}

	@Override
	public boolean onBoxTap() {
		boolean z;
		// A tap that cannot heal returns false and leaves the dialog closed.
		if (manager.canHealUnicornBox()) {
			activateDialog();
			z = true;
		} else {
			z = false;
		}
		return z;
	}
	
	@Override
	protected void onDialogPassivated() {
		Building b = manager.findBoxBuilding();
		// Exactly 1 of healResourceType is charged under ExpenseType.islandUnicornHeal, with the
		// box passed to the charge.
		manager.zoo.getResources().sub(ExpenseType.islandUnicornHeal, b, manager.eventInfo.healResourceType, 1L);
		b.remove(false);
		
		EventAdapter<?> event = zoo.events.currentEvent.get();
		if (event != null && event.getType() == EventType.island) {
			zoo.events.finishEvent();
		}
		
		passivate();
	}
	
}
