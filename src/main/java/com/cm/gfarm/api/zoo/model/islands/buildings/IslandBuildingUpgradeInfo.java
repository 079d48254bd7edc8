/*
 * Island-specific subtype of BuildingUpgradeInfo that adds no members.
 */
package com.cm.gfarm.api.zoo.model.islands.buildings;

import com.cm.gfarm.api.building.model.info.BuildingUpgradeInfo;

public class IslandBuildingUpgradeInfo extends BuildingUpgradeInfo {
}
