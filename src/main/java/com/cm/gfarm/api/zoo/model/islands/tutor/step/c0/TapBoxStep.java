/*
 * Waits for a tap on the box and answers it with the dialog. On dismissal it enables island
 * energy, passivates, and schedules the event's island to load after a 0.5 delay.
 */
package com.cm.gfarm.api.zoo.model.islands.tutor.step.c0;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.islands.tutor.step.IslandTutorStep;

public class TapBoxStep extends IslandTutorStep {

	@Override
	public void onActivate() {
		
	}
	
	@Override
	public boolean onBoxTap() {
		activateDialog();
		return true;
	}
	
	@Override
	protected void onDialogPassivated() {
		manager.zoo.energy.enableIslands();
		
		// The island id and zoo are copied into finals for the delayed runnable to capture.
		final String islandId = manager.eventInfo.islandId;
		final Zoo zoo = manager.zoo;
		manager.zoo.timeTaskManager.addAfter(new Runnable() {
			@Override
			public void run() {
				zoo.player.loadIsland(islandId);
			}
		}, 0.5f);
		passivate();
	}
}
