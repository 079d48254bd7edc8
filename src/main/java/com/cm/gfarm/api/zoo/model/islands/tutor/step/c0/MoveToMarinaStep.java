/*
 * On activation, input is locked, the initial cluster opens, and the dialog appears after a delay.
 * Once the dialog is dismissed, a persistent cell pointer and a tooltip mark the target. Each
 * movablePathEnd event then checks whether Tom stopped close enough to the marina to passivate.
 */
package com.cm.gfarm.api.zoo.model.islands.tutor.step.c0;

import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.islands.Islands;
import com.cm.gfarm.api.zoo.model.islands.tom.Tom;
import com.cm.gfarm.api.zoo.model.islands.tutor.IslandTooltipInfo;
import com.cm.gfarm.api.zoo.model.islands.tutor.step.IslandTutorStep;
import com.cm.gfarm.api.zoo.model.movable.Movable;
import com.cm.gfarm.api.zoo.model.pointers.Pointer;
import com.cm.gfarm.api.zoo.model.pointers.PointerType;

import lorvario.util.lang.event.PayloadEvent;

public class MoveToMarinaStep extends IslandTutorStep {

	Pointer pointer;
	IslandTooltipInfo tooltip;
	

	@Override
	public void onActivate() {
		// The two tasks are queued with delays 1 and 3, so the cluster opens before the dialog
		// shows, and input stays locked until the later task unlocks it.
		inputLock();
		Islands islands = zoo.islands;
		// Hide the home button, open the initial cluster, then show the dialog
		islands.homeButtonVisible.setFalse();
		zoo.timeTaskManager.addAfter(new Runnable() {
			@Override
			public void run() {
				openCluster(manager.eventInfo.initialClusterId);
			}
		}, 1);
		zoo.timeTaskManager.addAfter(new Runnable() {
			@Override
			public void run() {
				activateDialog();
				inputUnlock();
				// Tom's interactions are switched off only once the dialog is up.
				zoo.islands.tom.disableInteractions = true;
			}
		}, 3);
	}
	

	@Override
	public void onZooEvent(ZooEventType type, PayloadEvent event) {
		switch (type) {

			case movablePathEnd:
				Movable m = (Movable)event.getPayload();
				// Only a movable carrying a Tom component counts; other units ending a path are
				// ignored.
				Tom tom = m.find(Tom.class);
				if (tom != null) {
					ZooCell tomCell = m.cell;
					Movable marinaMov = zoo.islands.marina.get(Movable.class);
					ZooCell marinaCell = marinaMov.cell;
					int d = tomCell.distanceTo(marinaCell);
					// The check is inclusive: with a max of 2, a stop at distance 2 passivates,
					// while one at 3 keeps the step waiting.
					if (d <= tom.tomInfo.moveToMarinaDistanceMax) {
						if (pointer != null) {
							pointer.remove();
							pointer = null;
						}
						manager.hideTooltip(tooltip);
						tooltip = null;
						
						passivate();
					}
				}
				break;
		}
	}
	
	@Override
	protected void onDialogPassivated() {
		// moveToMarinaPointerPos holds the target cell as x at index 0 and y at index 1.
		int[] pointerPos = zoo.islands.tomInfo.moveToMarinaPointerPos;
		ZooCell pointerCell = zoo.cells.get(pointerPos[0], pointerPos[1]);
		pointer = zoo.pointers.createPointer(PointerType.CELL, pointerCell);
		pointer.setPersistent();
		tooltip = showTooltip();
	}
}
