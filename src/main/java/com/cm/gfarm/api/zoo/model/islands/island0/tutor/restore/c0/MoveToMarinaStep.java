/*
 * Leads the player to the NPC. Activation locks input, opens the initial cluster after a delay of
 * 1, then after 3 opens the dialog, unlocks input and disables tom's interactions. Closing the
 * dialog places a persistent cell pointer and a tooltip. The step ends when a movable holding a
 * Tom ends a path within moveToMarinaDistanceMax of the NPC.
 */
package com.cm.gfarm.api.zoo.model.islands.island0.tutor.restore.c0;

import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.islands.tom.Tom;
import com.cm.gfarm.api.zoo.model.movable.Movable;
import com.cm.gfarm.api.zoo.model.pointers.Pointer;
import com.cm.gfarm.api.zoo.model.pointers.PointerType;
import com.cm.gfarm.api.zoo.model.tutorial.TooltipInfo;
import com.cm.gfarm.api.zoo.model.tutorial.TutorStep;

import lorvario.util.lang.event.PayloadEvent;

public class MoveToMarinaStep extends TutorStep {

	Pointer pointer;
	TooltipInfo tooltip;
	
	@Override
	public void onActivate() {
		inputLock();
		zoo.islands.homeButtonVisible.setFalse();
		zoo.timeTaskManager.addAfter(new Runnable() {
			@Override
			public void run() {
				openCluster(manager.island0TutorLogic.eventInfo.initialClusterId);
			}
		}, 1);
		
		// Input stays locked from activation until this later task, so it covers the cluster
		// opening too.
		zoo.timeTaskManager.addAfter(new Runnable() {
			@Override
			public void run() {
				activateDialog();
				inputUnlock();			
				zoo.islands.tom.disableInteractions = true;
			}
		}, 3);	
	}
	
	
	@Override
	public void onZooEvent(ZooEventType type, PayloadEvent event) {
		switch (type) {
			case movablePathEnd:
				Movable movable = (Movable)event.getPayload();
				Tom tom = movable.find(Tom.class);
				// Only paths ended by a movable with a Tom component count; other movables are
				// ignored.
				if (tom != null) {
					Movable marina = zoo.islands.getNpc().get(Movable.class);
					float dist = movable.cell.distanceTo(marina.cell);
					// For example, with a max of 2, ending a path 1.5 away passes while 2.5 does
					// not.
					if (dist <= tom.tomInfo.moveToMarinaDistanceMax) {						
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
			default:
				// NOP
				break;
		}
	}

	@Override
	protected void onDialogPassivated() {
		// The configured array holds the pointer cell's x then y.
		int[] arr = zoo.islands.tomInfo.moveToMarinaPointerPos;
		ZooCell cell = zoo.cells.get(arr[0], arr[1]);
		pointer = zoo.pointers.createPointer(PointerType.CELL, cell);
		pointer.setPersistent();
		
		tooltip = showTooltip();		
	}
	
}
