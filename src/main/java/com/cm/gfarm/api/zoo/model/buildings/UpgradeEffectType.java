/*
 * Kinds of upgrade effect, each with a percent flag and the building type it applies to;
 * PROFIT_LIMIT is tied to no single building type.
 */
package com.cm.gfarm.api.zoo.model.buildings;

import com.cm.gfarm.api.building.model.BuildingType;

public enum UpgradeEffectType {

    FOUNTAIN_CAPACITY(false, BuildingType.FOUNTAIN),
    NURSERY_CAPACITY(false, BuildingType.NURSERY),
    PROFIT_LIMIT(true, null),
    WAREHOUSE_CAPACITY(false, BuildingType.WAREHOUSE),
    PIRATE_SHIP_BEAUTY(false, BuildingType.PIRATE_SHIP),
    ;

    public final boolean percent;
    public final BuildingType buildingType;

    private UpgradeEffectType(boolean percent, BuildingType buildingType) {
        this.percent = percent;
        this.buildingType = buildingType;
    }
}
