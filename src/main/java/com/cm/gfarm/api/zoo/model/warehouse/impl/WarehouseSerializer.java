/*
 * Writes and reads the warehouse contents as two counted sections, species slots and then building
 * slots, each slot keyed by its id hash. Species slots carry an int amount; building slots carry a
 * short amount plus upgrade level and profit cycle count as single bytes. load must read the
 * fields in exactly the order and widths that save writes. It rebuilds slots through the model's
 * store methods rather than filling the lists directly.
 */
package com.cm.gfarm.api.zoo.model.warehouse.impl;

import com.cm.gfarm.api.building.BuildingApi;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.species.SpeciesApi;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapterSerializer;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;

import java.io.IOException;

import lorvario.common.api.info.model.InfoSet;
import lorvario.context.annotations.Autowired;

public class WarehouseSerializer extends ZooAdapterSerializer<WarehouseImpl> {

	/*-------------------------------------------------------------------------------------------------
	 * DEPENDENCIES
	 *-------------------------------------------------------------------------------------------------*/	
    
    @Autowired
    public BuildingApi buildingApi;
    @Autowired
    public SpeciesApi speciesApi;
    
	/*-------------------------------------------------------------------------------------------------
	 * IMPLEMENTATION
	 *-------------------------------------------------------------------------------------------------*/	
	
	public void save() throws IOException {
		WarehouseSlot warehouseSlot;
		int count, i;
		
		// writeSize returns the count used as the loop bound; load reads it back with readSize.
		count = writeSize(model.species);
		for (i = 0; i < count; i++) {
			warehouseSlot = model.species.get(i);
			
        	writeIdHash(warehouseSlot);
        	writeInt(warehouseSlot.amount.getInt());
        }
		
		count = writeSize(model.buildings);
		for (i = 0; i < count; i++) {
			warehouseSlot = model.buildings.get(i);
			
        	writeIdHash(warehouseSlot);
        	// Building amounts are narrowed to a short, so they must fit its range; load reads
        	// them back with readShort.
        	writeShort(warehouseSlot.amount.getInt());
        	// Upgrade level and profit cycle count are each narrowed to one byte.
        	writeByte(warehouseSlot.buildingUpgradeLevel);
        	writeByte(warehouseSlot.profitCycleCount);
		}
	}

	public void load() throws IOException {
		InfoSet<SpeciesInfo> speciesInfoSet = speciesApi.getSpeciesInfoSet();
		InfoSet<BuildingInfo> buildingInfoSet = buildingApi.buildings;
		int count, i;
		
		count = readSize();
		for (i = 0; i < count; i++) {
        	// Each id hash is resolved against the species info set before storing.
        	SpeciesInfo speciesInfo = readIdHash(speciesInfoSet);
        	int amount = readInt();
        	
        	// The third argument is true here, while the pending-species pass passes false.
        	model.storeSpecies(speciesInfo.id, amount, true);
		}
		
		count = readSize();
		for (i = 0; i < count; i++) {
        	BuildingInfo buildingInfo = readIdHash(buildingInfoSet);
        	int amount = readShort();
        	int buildingUpgradeLevel = readByte();
        	int profitCycleCount = readByte();
        	model.storeBuilding(buildingInfo.id, amount, buildingUpgradeLevel, profitCycleCount);
		}
	}
	
	
}
