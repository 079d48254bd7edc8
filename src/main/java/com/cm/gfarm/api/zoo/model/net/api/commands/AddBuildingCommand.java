/*
 * Command granting a building: ZooNetClient.getProfile fills buildingInfo from an ADD_BUILDING
 * entry, and getType reports addBuilding.
 */
package com.cm.gfarm.api.zoo.model.net.api.commands;

import com.cm.gfarm.api.building.model.info.BuildingInfo;

public class AddBuildingCommand extends AbstractZooCommand {

	public BuildingInfo buildingInfo;

	/* (non-Javadoc)
	 * @see com.cm.gfarm.api.zoo.model.net.api.commands.AbstractZooCommand#getType()
	 */
	@Override
	public ZooCommandType getType() {
		return ZooCommandType.addBuilding;
	}
}
