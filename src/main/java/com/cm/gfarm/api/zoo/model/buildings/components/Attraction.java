/*
 * Attraction extension of a building that owns its own Upgrade and answers generic object queries.
 * The object id is the unit's id, and the only integer parameter it supports is the upgrade level.
 */
package com.cm.gfarm.api.zoo.model.buildings.components;

import com.cm.gfarm.api.zoo.model.buildings.Upgrade;
import com.cm.gfarm.api.zoo.model.common.ObjDescriptor;
import com.cm.gfarm.api.zoo.model.common.ObjParamInt;

public class Attraction extends BuildingExtension implements ObjDescriptor {
    public final transient Upgrade upgrade = new Upgrade(this);

    @Override
    public void reset() {
        super.reset();
        upgrade.reset();
    }

    @Override
    public String getObjId() {
        return unit.id;
    }

    @Override
    public int getObjInt(ObjParamInt p) {
        // UPGRADE_LEVEL goes through building.findUpgrade, which for attraction and mall types
        // resolves to this extension's upgrade. Any other parameter, or a missing upgrade, yields
        // 0.
        switch (p) {
            case UPGRADE_LEVEL:
                Upgrade u = building.findUpgrade();
                if (u != null) {
                    return u.level.getInt();
                }
                break;
        }

        return 0;
    }

    @Override
    public <T extends Enum<?>> T getObjEnum(ObjParamInt p) {
        // Enum queries give null for every parameter.
        return null;
    }
}
