/*
 * Tutorial step that stays quiet when it starts and opens its dialog only when the bridge building
 * is tapped; closing the dialog ends the step.
 */
package com.cm.gfarm.api.zoo.model.islands.tutor.step.c2;

import com.cm.gfarm.api.zoo.model.islands.buildings.IslandBuilding;
import com.cm.gfarm.api.zoo.model.islands.buildings.IslandBuildingAdapter;
import com.cm.gfarm.api.zoo.model.islands.tutor.step.IslandTutorStep;

public class BridgeIntroStep extends IslandTutorStep {

	@Override
	protected boolean activateDialogOnActivate() {
		return false;
	}
	
	@Override
	protected void onIslandBuildingTap(IslandBuildingAdapter adapter, IslandBuilding ib) {
		if (ib.getUnitId().equals(eventInfo.bridgeBuildingId)) {
			// Only the bridge's adapter is unbound, and taps on other buildings are ignored.
			adapter.unbind();
			activateDialog();
		}
	}

	@Override
	protected void onDialogPassivated() {
		passivate();
	}
}
