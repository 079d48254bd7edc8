/*
 * Stores, loads and changes the active parts of every CompositeBuilding in the zoo. save writes
 * the component count, then for each component its building id, its active count and the id hash
 * of each active part. load reads them back in that same order and resolves each hash against that
 * building's parts set, so parts must already be filled. activatePart and deactivatePart edit the
 * active list, fire a unit event and save at once. Removing a building that has a composite
 * extension also triggers a save.
 */
package com.cm.gfarm.api.zoo.model.buildings.composite;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;

import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.PayloadEvent;

public class CompositeBuildings extends ZooAdapter {

    @Override
    public void save(DataIO out) {
        Array<CompositeBuilding> comps = getComponents(CompositeBuilding.class);
        out.writeSize(comps);
        for (CompositeBuilding cb : comps) {
            out.writeInt(cb.building.buildingId);
            out.writeSize(cb.active);
            for (BuildingPartInfo part : cb.active) {
                out.writeIdHash(part);
            }
        }
    }

    @Override
    public void load(DataIO in) {
        int compSize = in.readSize();
        for (int i = 0; i < compSize; i++) {
            int buildingId = in.readInt();
            Building tmp = zoo.buildings.findBuilding(buildingId);
            CompositeBuilding cb = tmp.get(CompositeBuilding.class);
            int activeSize = in.readSize();
            for (int j = 0; j < activeSize; j++) {
                // The hash is only looked up within this building's own parts, not across all part
                // infos.
                BuildingPartInfo part = in.readIdHash(cb.parts);
                cb.active.add(part);
            }
        }
    }

    @Override
    protected void onZooEvent(PayloadEvent event, ZooEventType t) {
        switch (t) {
        case buildingRemove:
            Building building = event.getPayload();
            if (building.findCompositeBuilding() != null) {
                save();
            }
            break;
        }

    }

    public void activateAllParts(CompositeBuilding building) {
        for (BuildingPartInfo part : building.parts) {
            if (!building.isActive(part)) {
                activatePart(building, part);
            }
        }
    }

    public void activatePart(CompositeBuilding building, BuildingPartInfo part) {
        // Adds nothing when the part is already active, so repeated calls leave no duplicates.
        LangHelper.addIfMissing(part, building.active);
        // Set only while the zoo event fires, so listeners can read the new part through
        // getLastActivated; it is cleared right after.
        building.activated = part;
        fireEvent(ZooEventType.buildingPartActivated, building);
        building.activated = null;
        building.getUnit().fireEvent(BuildingPartModifiedUnitEvent.class);
        save();
    }

    public void deactivatePart(CompositeBuilding building, BuildingPartInfo part) {
        // Removes the first matching entry by equals; if the part is not active the list is left
        // as it was.
        building.active.removeValue(part, false);
        building.getUnit().fireEvent(BuildingPartModifiedUnitEvent.class);
        save();
    }

}
