/*
 * Applies to upgrades whose starting version lies between V_1_1_34 and V_1_1_35 inclusive. It
 * removes every chariot id and the chariot spine id named in the injected witch event info, both
 * from warehouse building slots and from placed buildings.
 */
package com.cm.gfarm.api.player.model.update;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.ZooVersion;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.events.witch.WitchEventInfo;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlotType;

import lorvario.context.annotations.Info;
import lorvario.util.lang.registry.RegistryView;

public class ZooUpdate_1_1_35 extends ZooUpdate {

    @Info
    public WitchEventInfo witchEventInfo;

    @Override
    public boolean accept(int fromVer, int toVer) {
        return fromVer >= ZooVersion.V_1_1_34.code()
                && fromVer <= ZooVersion.V_1_1_35.code();
    }

    @Override
    public boolean beforeStart() {
        for (String id : witchEventInfo.chariotIds) {
            removeFromWarehouseAndBuildableArea(id);
        }
        removeFromWarehouseAndBuildableArea(witchEventInfo.chariotSpineId);
        return true;
    }

    private void removeFromWarehouseAndBuildableArea(String id) {
        RegistryView<WarehouseSlot> reg = zoo.warehouse.getTypeSlots(WarehouseSlotType.BUILDING);
        // Walking backwards keeps the remaining indexes valid while matching slots are removed.
        for (int i = reg.size() - 1; i >= 0; i--) {
            WarehouseSlot slot = reg.get(i);
            if (slot.buildingInfo.id.equals(id)) {
                zoo.warehouse.remove(slot);
            }
        }
        Array<Building> buildings = zoo.unitManager.getComponents(Building.class);
        for (int i = buildings.size - 1; i >= 0; i--) {
            Building b = buildings.get(i);
            if (b.info.id.equals(id)) {
                // A building is removed only when its whole bounds lie inside a bought sector;
                // matching buildings elsewhere stay in place.
                if (zoo.sectors.wholeBoundsInBoughtSector(b.bounds)) {
                    zoo.buildings.removeBuilding(b, false);
                }
            }
        }
    }
}
