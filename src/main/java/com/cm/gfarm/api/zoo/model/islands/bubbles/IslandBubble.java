/*
 * Bubble component on an island unit. It carries a bubble type and an icon, and a tick flag that
 * updateRequirements recomputes.
 */
package com.cm.gfarm.api.zoo.model.islands.bubbles;

import com.cm.gfarm.api.player.model.Resource;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.player.model.Resources;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ZooUnitComponent;
import com.cm.gfarm.api.zoo.model.islands.buildings.IslandBuilding;

import lorvario.util.lang.value.MBooleanHolder;

public class IslandBubble extends ZooUnitComponent {

    public IslandBubbleType     type;
    public ResourceType         resourceType;
    public boolean              buildingUpgrade;

    public String               icon;

    public MBooleanHolder tickVisible   = new MBooleanHolder();

    /**
     * Returns every field to its blank state, including the tick holder.
     */
    @Override
    public void reset() {
        super.reset();
        type = null;
        resourceType = null;
        icon = null;
        tickVisible.reset();
        buildingUpgrade = false;
    }

    /**
     * Calls the owning object's tap handler, passing false.
     */
    public void onClick() {
        Obj obj = getObj();
        obj.tapHandler.call(obj, false);
    }

    /**
     * A set resourceType comes first: the tick shows when the player holds more than zero of that
     * resource. For an upgrade bubble, each positive cost of the next upgrade level is compared by
     * index with the metrics resources. For example, costs [0,5,2] against amounts [0,5,1] fail at
     * index 2 and hide the tick. With no IslandBuilding on the unit, or with neither case set, the
     * tick stays as it was.
     */
    public void updateRequirements() {
        if (resourceType != null) {
            Resource resource = getZoo().getResources().resources.get(resourceType);
            boolean available = resource.amount.getLong() > 0;
            tickVisible.setBoolean(available);
        } else if (buildingUpgrade) {
            IslandBuilding building = find(IslandBuilding.class);
            if (building == null) {
                return;
            }
            int[] resourceArray = building.upgrade.nextInfo.get().resources;
            int size = resourceArray.length;

            Resources buildingResources = getZoo().metrics.resources.resources;
            for (int i = 0; i < size; i++) {
                int buildingResourceAmountForUpgrade = resourceArray[i];
                if (buildingResourceAmountForUpgrade > 0) {
                    if (buildingResources.getAmount(i) < buildingResourceAmountForUpgrade) {
                        tickVisible.setFalse();
                        return;
                    }
                }
            }

            tickVisible.setTrue();
        }
    }

}
