/*
 * Pelican step that catches the first attempt to show the well building's view and opens a dialog
 * in its place. After the dialog closes it replays the well tap and ends the step. The passivating
 * flag stops that replayed tap from being caught a second time.
 */
package com.cm.gfarm.api.zoo.model.islands.tutor.step.c3;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.islands.buildings.IslandBuilding;
import com.cm.gfarm.api.zoo.model.islands.buildings.IslandBuildingAdapter;

import lorvario.common.api.unit.Unit;
import lorvario.util.lang.event.PayloadEvent;

public class WellFirstTapStep 
	extends AbstractPelicanStep
{

	/**
	 * Set when passivation begins and never cleared in this class.
	 */
	boolean passivating;
	
	@Override
	public void onZooEvent(ZooEventType type, PayloadEvent e) {
		super.onZooEvent(type, e);
		switch (type) {
		case islandBuildingShowViewBefore:
			if (!passivating) {
				IslandBuildingAdapter adapter = e.getPayload();
				IslandBuilding ib = adapter.getModel();
				// A null model or any other building id lets the view show normally.
				if (ib != null && ib.getUnitId().equals(eventInfo.wellBuildingId)) {
					adapter.unbind();
					activateDialog();
				}
			}
			break;
		}
	}

	@Override
	protected void onDialogPassivated() {
		// the tap below shows the building view again, which must not be intercepted
		passivating = true;
		Unit unit = zoo.unitManager.findUnit(eventInfo.wellBuildingId);
		IslandBuilding ib = unit.get(IslandBuilding.class);
		islands.onIslandBuildingTap(ib);
		passivate();
	}
}
