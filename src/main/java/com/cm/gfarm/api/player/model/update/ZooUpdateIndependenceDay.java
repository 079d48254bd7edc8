/*
 * Applies to zoos coming from before 2.3.0 to before 2.4.0, or to new zoos below 2.4.0. After the
 * player accepts, it stores a turtle statue in the warehouse and pays 6 pirate coins, unless the
 * zoo already has that statue on the map or in storage.
 */
package com.cm.gfarm.api.player.model.update;

import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.ZooVersion;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.TutorType;

import lorvario.common.api.local.LocalApi;
import lorvario.context.annotations.Autowired;

public class ZooUpdateIndependenceDay extends ZooUpdate {

    @Autowired
    public LocalApi localApi;

    @Override
    public boolean accept(int fromVersion, int toVersion) {
        // Both limits must hold; for example, an update from 2.2.x to 2.5.0 is not accepted.
        return fromVersion < ZooVersion.V_2_3_0.code() && toVersion < ZooVersion.V_2_4_0.code();
    }

    @Override
    public boolean acceptNewZoo(int version) {
        return version < ZooVersion.V_2_4_0.code();
    }

    @Override
    public void confirmed() {
        // The update leaves the pending list first, so it is dropped even when the statue check
        // grants nothing.
        removeFromPendingUpdates();
        if (zoo.buildings.findBuilding("statueTurtle") == null) {
            if (zoo.warehouse.findBuildingSlot("statueTurtle") == null) {
                zoo.warehouse.storeBuilding(zoo.buildingApi.buildings.findById("statueTurtle"));
                // Coins are paid only together with a new statue, so a zoo that already owns one
                // gets neither.
                zoo.getResources().add(IncomeType.zooUpdateIndependenceDay, this, ResourceType.PIRATE_COIN, 6L);
            }
        }
    }

    @Override
    public TutorType getTutor() {
        return TutorType.assistant;
    }

    @Override
    public String getText() {
        return localApi.getMessage("zooUpdate", "updatePopup_2_3_x");
    }

    @Override
    public boolean beforeStart() {
        return false;
    }

    @Override
    public boolean needPlayerAcceptance() {
        return true;
    }
}
