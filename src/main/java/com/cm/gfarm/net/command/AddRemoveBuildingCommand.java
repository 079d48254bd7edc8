/*
 * Server command that looks up both the placed building and the warehouse slot for buildingInfo
 * before it decides what to change; execute returns null in every branch.
 */
package com.cm.gfarm.net.command;

import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.buildings.composite.BuildingPartInfo;
import com.cm.gfarm.api.zoo.model.buildings.composite.CompositeBuilding;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;

/**
 * Adds a building to the warehouse or removes one (stored first, else placed). With a part, the
 * part of that building is activated or deactivated instead.
 */
public class AddRemoveBuildingCommand extends AbstractZooCommand {

	public BuildingInfo buildingInfo;
	public BuildingPartInfo buildingPartInfo;
	public boolean remove;

	@Override
	public ZooCommandType getType() {
		return ZooCommandType.addRemoveBuilding;
	}

	@Override
	public String execute(Zoo zoo) {
		Building building = zoo.buildings.findBuilding(buildingInfo);
		WarehouseSlot slot = zoo.warehouse.findBuildingSlot(buildingInfo.id);
		// A placed building takes precedence over the warehouse slot for part changes; with
		// neither, the command does nothing.
		if (buildingPartInfo != null) {
			if (building != null) {
				CompositeBuilding composite = building.findCompositeBuilding();
				if (remove) {
					zoo.compositeBuildings.deactivatePart(composite, buildingPartInfo);
				} else {
					zoo.compositeBuildings.activatePart(composite, buildingPartInfo);
				}
			} else if (slot != null) {
				zoo.warehouse.changeBuildingPart(slot, buildingPartInfo, !remove);
			}
		} else if (!remove) {
			zoo.warehouse.storeBuilding(buildingInfo);
		} else if (slot != null) {
			zoo.warehouse.add(slot, -1);
		} else if (building != null) {
			zoo.buildings.removeBuilding(building, false);
		}
		return null;
	}

}
