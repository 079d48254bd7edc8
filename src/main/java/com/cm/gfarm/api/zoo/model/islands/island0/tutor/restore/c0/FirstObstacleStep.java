/*
 * Teaches the first obstacle interaction. Activation turns tom's interactions back on and hides
 * the home button. After the dialog, a tooltip appears with a persistent pointer on the island
 * object nearest tom in the initial cluster. Selecting an object drops the pointer, unselecting
 * with no target restores it, starting an interaction clears tooltip and pointer, and the end of
 * an interaction ends the step.
 */
package com.cm.gfarm.api.zoo.model.islands.island0.tutor.restore.c0;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.islands.islandobjs.IslandObj;
import com.cm.gfarm.api.zoo.model.pointers.Pointer;
import com.cm.gfarm.api.zoo.model.pointers.PointerType;
import com.cm.gfarm.api.zoo.model.tutorial.TooltipInfo;
import com.cm.gfarm.api.zoo.model.tutorial.TutorStep;

import lorvario.util.lang.event.PayloadEvent;

public class FirstObstacleStep extends TutorStep {

	/**
	 * Tooltip currently shown by this step; set to null once hidden on interaction.
	 */
	TooltipInfo tooltip;
	Pointer pointer;

	@Override
	public void onActivate() {
		super.onActivate();
		zoo.islands.tom.disableInteractions = false;
		zoo.islands.homeButtonVisible.setFalse();
	}
	
	@Override
	protected void onDialogPassivated() {	
		tooltip = showTooltip(ZooEventType.islandObjUnselected);
		createPointer();
	}

	@Override
	public void onZooEvent(ZooEventType type, PayloadEvent event) {
		switch (type) {
			case islandObjSelected:
				tooltip = showTooltip(type);
				clearPointer();
				break;
				
			case islandObjUnselected:
				// Tooltip and pointer come back only when tom has no target.
				if (zoo.islands.tom.target == null) {
					tooltip = showTooltip(ZooEventType.islandObjUnselected);
					createPointer();
				}
				break;
			case islandObjInteract:
				if (tooltip != null) {
					manager.hideTooltip(tooltip);
					tooltip = null;
				}
				clearPointer();
				break;
				
			case islandObjInteractEnd:
				passivate();
				break;
			default:
				// NOP
				break;
		}

	}

	void clearPointer() {
		if (pointer != null) {
			pointer.remove();			
			pointer = null;
		}		
	}

	void createPointer() {
		// The nearest object is recomputed from tom's current cell each time a pointer is made.
		IslandObj obj = zoo.clusters.clusters.get(manager.island0TutorLogic.eventInfo.initialClusterId)
				.findClosestIslandObj(zoo.islands.tom.getCell());
		// With no island object found, no pointer is made and the field stays null.
		if (obj != null) {
			pointer = zoo.pointers.createPointer(PointerType.UNIT, obj.obstacle);
			pointer.setPersistent();
		}
	}
}
