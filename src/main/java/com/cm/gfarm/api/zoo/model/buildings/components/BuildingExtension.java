/*
 * Base for per-type building extensions. It links back to the building, its info and the Buildings
 * service, and all three are cleared on reset. getUpgrade forwards to the building's cached
 * upgrade, so it needs building set and may return null.
 */
package com.cm.gfarm.api.zoo.model.buildings.components;

import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.zoo.model.buildings.Buildings;
import com.cm.gfarm.api.zoo.model.buildings.Upgrade;
import com.cm.gfarm.api.zoo.model.common.ZooUnitComponent;

public abstract class BuildingExtension extends ZooUnitComponent {

    public transient BuildingInfo info;
    public transient Building building;
    public transient Buildings buildings;

    @Override
    public void reset() {
        super.reset();

        info = null;
        building = null;
        buildings = null;
    }

    public Upgrade getUpgrade() {
        return building.getUpgrade();
    }
}
