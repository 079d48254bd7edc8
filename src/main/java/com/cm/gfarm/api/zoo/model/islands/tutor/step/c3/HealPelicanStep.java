/*
 * Pelican step that opens its dialog on a tap only when the manager allows healing; closing the
 * dialog pays the heal cost, removes the pelican and ends the step.
 */
package com.cm.gfarm.api.zoo.model.islands.tutor.step.c3;

import com.cm.gfarm.api.zoo.model.common.ExpenseType;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;

import lorvario.common.api.unit.Unit;
import lorvario.util.lang.event.PayloadEvent;

public class HealPelicanStep 
	extends AbstractPelicanStep
{

	@Override
	public void onZooEvent(ZooEventType type, PayloadEvent e) {
		switch (type) {
		case islandPelicanTap:
			if (manager.canHealPelican()) {				
				activateDialog();
			}
			break;
		}
	}
	
	@Override
	protected void onDialogPassivated() {
		Unit unit = islands.pelicanUnit;
		// The unit is read before removePelican and charged one of the required resource.
		zoo.getResources().sub(ExpenseType.islandPelicanHeal, unit, eventInfo.pelicanRequiredResource, 1);
		islands.removePelican();
		passivate();
	}
	
}
