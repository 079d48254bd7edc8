/*
 * Waits for a tap on the box building and opens the dialog. When the dialog closes, island0 energy
 * is enabled and island0 is loaded after a 0.5 delay, and the step ends.
 */
package com.cm.gfarm.api.zoo.model.islands.island0.tutor.restore.c0;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.islands.IslandType;
import com.cm.gfarm.api.zoo.model.tutorial.TutorStep;

public class TapBoxStep extends TutorStep {

	/**
	 * Nothing happens on activation; the step only waits for a building tap.
	 */
	@Override
	public void onActivate() {
	}

	@Override
	public boolean onEventBuildingTap(Building building) {
		// Taps on other buildings return false; a tap on the box opens the dialog and returns
		// true.
		if (building.info != manager.island0TutorLogic.getBoxBuildingInfo()) {
			return false;
		}
		
		activateDialog();
		return true;
	}

	@Override
	protected void onDialogPassivated() {
		
		this.manager.zoo.energy.setIslandEnabled(IslandType.island0, true);
		
		// The anonymous Runnable needs this zoo reference held in a final local.
		final Zoo zoo = this.manager.zoo;
		this.manager.zoo.timeTaskManager.addAfter(new Runnable() {
			
			@Override
			public void run() {
				zoo.player.loadIsland(IslandType.island0);
			}
		}, 0.5f);
		
		// The step passivates at once, before the delayed island load runs.
		passivate();
	}	
}
