/*
 * Server command: adding calls storeSpecies with true, and removing lowers the species' warehouse
 * slot by one. A remove does nothing when no slot has that id, and execute always returns null.
 */
package com.cm.gfarm.net.command;

import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;

/**
 * Stores a species in the warehouse, or takes one out of it.
 */
public class AddRemoveSpeciesCommand extends AbstractZooCommand {

	public SpeciesInfo speciesInfo;
	public boolean remove;

	@Override
	public ZooCommandType getType() {
		return ZooCommandType.addRemoveSpecies;
	}

	@Override
	public String execute(Zoo zoo) {
		if (!remove) {
			zoo.warehouse.storeSpecies(speciesInfo, true);
		} else {
			WarehouseSlot slot = zoo.warehouse.findSpeciesSlot(speciesInfo.id);
			if (slot != null) {
				zoo.warehouse.add(slot, -1);
			}
		}
		return null;
	}

}
