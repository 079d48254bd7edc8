/*
 * Tutorial step that teaches the first move. It turns off Tom's interactions and waits for all
 * popups to close. If the initial cluster is still fogged, it opens that cluster and the first
 * cluster. After a delay it unlocks input, puts a persistent pointer on the configured target cell
 * and shows a tooltip. It passivates when Tom ends a path close enough to that cell, after
 * removing the pointer and tooltip.
 */
package com.cm.gfarm.api.zoo.model.islands.island1.tutor.start;

import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.islands.clusters.Cluster;
import com.cm.gfarm.api.zoo.model.islands.tom.Tom;
import com.cm.gfarm.api.zoo.model.movable.Movable;
import com.cm.gfarm.api.zoo.model.pointers.Pointer;
import com.cm.gfarm.api.zoo.model.pointers.PointerType;
import com.cm.gfarm.api.zoo.model.tutorial.TooltipInfo;
import com.cm.gfarm.api.zoo.model.tutorial.TutorScriptBatch;
import com.cm.gfarm.api.zoo.model.tutorial.TutorStep;

import lorvario.util.lang.event.PayloadEvent;

public class Island1_start_2_firstMoveStep extends TutorStep {

	/**
	 * Pointer on the target cell; it stays null if that cell was not found, and clearPointer sets
	 * it back to null.
	 */
	Pointer pointer;
	TooltipInfo tooltip;

	@Override
	public void onActivate() {
		super.onActivate();
		// Tom cannot interact with objects during this step; the obstacle step that follows sets
		// this back to false.
		islands.tom.disableInteractions = true;
		islands.hideHomeButton();

		TutorScriptBatch batch = scriptCreate();
        
		batch.popupWaitFor().waitForAllClosed = true;
		
		batch.run(new Runnable() {
			@Override
			public void run() {
		        Cluster initialCluster = manager.zoo.clusters.clusters.get(manager.zoo.island1Event.info.initialClusterId);

				// Clusters are opened only while the initial cluster's fog is visible, so running
				// this again after they are open does nothing.
				if (initialCluster.isFogVisible()) {
					initialCluster.open();
					
					openCluster(manager.zoo.island1Event.info.firstClusterId);
				}
			}
		});
		
        // The pointer and tooltip appear only after this delay, once the clusters have been
        // opened.
        batch.delay(2.1f);

		batch.run(new Runnable() {
			@Override
			public void run() {
				inputUnlock();

				createPointer();

				tooltip = showTooltip();
			}
		});
		

		
		int x[] = zoo.island1Event.info.tutorial1Step2Pos;
		// Tom's cell is read now, at activation, not when the batch reaches this command; for
		// example, Tom at (10, 4) and a target at (20, 8) center the view on (15, 6), and odd sums
		// are truncated by integer division.
		ZooCell cell = zoo.islands.tom.getCell();
		// center the viewport halfway between Tom and the target cell
		batch.viewportCenter((cell.x + x[0]) / 2, (cell.y + x[1]) / 2);
		
		batch.append();
	}

	@Override
	public void onZooEvent(ZooEventType type, PayloadEvent event) {
		switch (type) {
		case movablePathEnd:
			Movable movable = event.getPayload();
			// Only Tom's path ends count; other movables ending near the cell leave the step
			// active.
			Tom tom = movable.find(Tom.class);
			if (tom != null) {
				ZooCell tomCell = movable.cell;
				int[] x = zoo.island1Event.info.tutorial1Step2Pos;
				ZooCell targetCell = zoo.cells.find(x[0], x[1]);
				// For example, with a maximum of 2, Tom ending at distance 2 passivates the step,
				// while distance 3 keeps it waiting for the next path end.
				if (tomCell.distanceTo(targetCell) <= zoo.island1Event.info.tutorStep2DistanceToTargetMax) {
					clearPointer();
					manager.hideTooltip(tooltip);
					tooltip = null;
					passivate();
					break;
				}
			}
			break;
		}
	}

	/**
	 * Removes the pointer if there is one and nulls the field, so calling it twice is harmless.
	 */
	void clearPointer() {
		if (pointer != null) {
			pointer.remove();
			pointer = null;
		}
	}

	/**
	 * If the target cell is not found no pointer is created, and clearPointer later has nothing to
	 * remove.
	 */
	void createPointer() {
		int[] x = zoo.island1Event.info.tutorial1Step2Pos;
		ZooCell targetCell = zoo.cells.find(x[0], x[1]);

		if (targetCell != null) {
			pointer = zoo.pointers.createPointer(PointerType.CELL, targetCell);
			pointer.setPersistent();
		}
	}

}
