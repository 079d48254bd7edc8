/*
 * A zoo command carrying one BuildingInfo; getType always reports addBuilding for it.
 */
package com.cm.gfarm.net.api.commands;

import com.cm.gfarm.api.building.model.info.BuildingInfo;

public class AddBuildingCommand extends AbstractZooCommand {

    public BuildingInfo buildingInfo;

    @Override
    public ZooCommandType getType() {
        return ZooCommandType.addBuilding;
    }

}
