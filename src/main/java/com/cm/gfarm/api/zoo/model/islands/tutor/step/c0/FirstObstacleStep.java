/*
 * Guides the player to clear a first obstacle. After the dialog, a tooltip and a persistent
 * pointer mark the island object closest to Tom in the initial cluster. Zoo events then swap these
 * hints as objects are selected, unselected and interacted with. The step passivates when an
 * interaction ends.
 */
package com.cm.gfarm.api.zoo.model.islands.tutor.step.c0;

import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.islands.clusters.Cluster;
import com.cm.gfarm.api.zoo.model.islands.islandobjs.IslandObj;
import com.cm.gfarm.api.zoo.model.islands.tom.Tom;
import com.cm.gfarm.api.zoo.model.islands.tutor.IslandTooltipInfo;
import com.cm.gfarm.api.zoo.model.islands.tutor.step.IslandTutorStep;
import com.cm.gfarm.api.zoo.model.pointers.Pointer;
import com.cm.gfarm.api.zoo.model.pointers.PointerType;

import lorvario.util.lang.event.PayloadEvent;

public class FirstObstacleStep extends IslandTutorStep {

	Pointer pointer;
	IslandTooltipInfo tooltip;
	
	@Override
	public void onActivate() {
		super.onActivate();
		// Turns Tom's interactions back on, which MoveToMarinaStep switches off, and hides the
		// home button.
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
				// The hints come back only when Tom has no target, so deselecting while he heads
				// to an object leaves them hidden.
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
		}
	}
	
	/**
	 * Removing and nulling the pointer means a second call finds null and does nothing.
	 */
	void clearPointer() {
		if (pointer != null) {
			pointer.remove();
			pointer = null;
		}
	}
	
	void createPointer() {
		Cluster cluster = zoo.clusters.clusters.get(manager.eventInfo.initialClusterId);
		Tom tom = zoo.islands.tom;
		ZooCell cell = tom.getCell();
		IslandObj io = cluster.findClosestIslandObj(cell);
		// If the cluster has no island object left, no pointer is made and pointer stays null.
		if (io != null) {
			pointer = zoo.pointers.createPointer(PointerType.UNIT, io.obstacle);
			pointer.setPersistent();
		}
	}
	
	
}
