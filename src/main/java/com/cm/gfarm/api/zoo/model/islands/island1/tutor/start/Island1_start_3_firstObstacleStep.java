/*
 * Tutorial step for clearing the first obstacle. After its dialog it shows a tooltip and a
 * persistent unit pointer on the first cluster's island object closest to Tom, and centers the
 * view on that obstacle. Selecting an object changes the tooltip and drops the pointer.
 * Unselecting while Tom has no target brings both back. Interacting hides both, and the end of the
 * interaction passivates the step.
 */
package com.cm.gfarm.api.zoo.model.islands.island1.tutor.start;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.islands.clusters.Cluster;
import com.cm.gfarm.api.zoo.model.islands.islandobjs.IslandObj;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;
import com.cm.gfarm.api.zoo.model.pointers.Pointer;
import com.cm.gfarm.api.zoo.model.pointers.PointerType;
import com.cm.gfarm.api.zoo.model.tutorial.TooltipInfo;
import com.cm.gfarm.api.zoo.model.tutorial.TutorScriptBatch;
import com.cm.gfarm.api.zoo.model.tutorial.TutorStep;

import lorvario.util.lang.event.PayloadEvent;

public class Island1_start_3_firstObstacleStep extends TutorStep {

	Pointer pointer;
	TooltipInfo tooltip;

	@Override
	public void onActivate() {
		super.onActivate();
		// Turns back on the Tom interactions that the first move step switched off.
		islands.tom.disableInteractions = false;
		islands.hideHomeButton();
	}

	@Override
	protected void onDialogPassivated() {
		tooltip = showTooltip(ZooEventType.islandObjUnselected);
		createPointer();

        TutorScriptBatch batch = scriptCreate();
        // Relies on createPointer, just above, having set pointer, which it does only when it
        // found an island object.
        batch.viewportCenter((Obstacle)pointer.target);
        
        batch.append();
	}

	@Override
	public void onZooEvent(ZooEventType type, PayloadEvent event) {
		switch (type) {
		case islandObjSelected:
			// The tooltip is picked by event type, so the selected and unselected states show
			// different tooltips.
			tooltip = showTooltip(type);
			clearPointer();
			break;
		case islandObjUnselected:
			// The pointer and tooltip come back only when Tom has no target, so unselecting while
			// Tom is heading to an object does not point again.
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

	void clearPointer() {
		if (pointer != null) {
			pointer.remove();
			pointer = null;
		}
	}

	void createPointer() {
		// Clearing first keeps at most one pointer alive when createPointer runs again after an
		// unselect.
		clearPointer();
		Cluster initialCluster = zoo.clusters.clusters.get(manager.zoo.island1Event.info.firstClusterId);

		// The closest object is worked out from Tom's current cell on every call, so a new pointer
		// goes to whichever obstacle is nearest now.
		IslandObj islandObj = initialCluster.findClosestIslandObj(zoo.islands.tom.getCell());
		if (islandObj != null) {
			pointer = zoo.pointers.createPointer(PointerType.UNIT, islandObj.obstacle);
			pointer.setPersistent();
		}
	}

}
