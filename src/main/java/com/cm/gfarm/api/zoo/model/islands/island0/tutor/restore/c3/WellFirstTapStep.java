/*
 * Intercepts the first opening of the well building's view. When that view is about to show, the
 * step unbinds the adapter and opens its dialog instead. After the dialog closes, it replays the
 * normal building tap for the well and ends. Pelican taps still reach the base handler.
 */
package com.cm.gfarm.api.zoo.model.islands.island0.tutor.restore.c3;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.islands.buildings.IslandBuilding;
import com.cm.gfarm.api.zoo.model.islands.buildings.IslandBuildingAdapter;

import lorvario.common.api.unit.Unit;
import lorvario.util.lang.event.PayloadEvent;

public class WellFirstTapStep extends AbstractPelicanStep {

    /**
     * Set once the dialog closes, so the replayed tap's view-show event is not intercepted again.
     */
    boolean passivating;
    
    @Override
    public void onZooEvent(ZooEventType type, PayloadEvent payload) {
        super.onZooEvent(type, payload);
        switch (type) {
        case islandBuildingShowViewBefore:
            if (!passivating) {
                // Assumes the payload of this event type is an IslandBuildingAdapter.
                IslandBuildingAdapter buildingAdapter = (IslandBuildingAdapter) payload.getPayload();
                IslandBuilding building = buildingAdapter.getModel();
                if (building != null) {
                    if (building.getUnitId().equals(manager.island0TutorLogic.eventInfo.wellBuildingId)) {
                        // Detaches the adapter from its building before the dialog takes over.
                        buildingAdapter.unbind();
                        activateDialog();
                        
                    }
                }
            }
            break;
        default:
            break;
        }
    }
    
    @Override
    protected void onDialogPassivated() {
        passivating = true;
        // Looks up the well by the same configured id; a missing unit would fail on the next line.
        Unit wellUnit = zoo.unitManager.findUnit(manager.island0TutorLogic.eventInfo.wellBuildingId);
        IslandBuilding well = wellUnit.get(IslandBuilding.class);
        // restore normal call
        islands.onIslandBuildingTap(well);
        passivate();
    }
    
    
}
