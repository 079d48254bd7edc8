/*
 * Saves and loads warehouse contents as two lists: species, and buildings. Each species entry is
 * an id hash followed by an int amount. Each building entry is an id hash, a short amount, a byte
 * upgrade level and a byte profit-cycle count. load reads the same fields in the same order and
 * widths that save writes. Both resolve id hashes through the species and building info sets
 * injected here.
 */
package com.cm.gfarm.api.zoo.model.warehouse;

import com.cm.gfarm.api.building.BuildingApi;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.species.SpeciesApi;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapterSerializer;

import java.io.IOException;

import lorvario.common.api.info.model.InfoSet;
import lorvario.context.annotations.Autowired;

public class WarehouseSerializer extends ZooAdapterSerializer<Warehouse> {

    @Autowired
    public BuildingApi buildingApi;

    @Autowired
    public SpeciesApi speciesApi;


    public WarehouseSerializer() {
    }

    @Override
    public String getName(Warehouse object) {
        // Returns a fixed name whatever the object is.
        return "WarehouseImpl";
    }

    @Override
    public void load() throws IOException {
        InfoSet speciesInfoSet = speciesApi.getSpeciesInfoSet();
        int len = readSize();
        for (int i = 0; i < len; i++) {
            SpeciesInfo info = (SpeciesInfo) readIdHash(speciesInfoSet);
            int count = readInt();
            // The true argument separates this load path from other storeSpecies callers; the
            // count comes straight from the stream.
            model.storeSpecies(info.id, count, true);
        }

        InfoSet buildings = buildingApi.buildings;
        len = readSize();
        for (int i = 0; i < len; i++) {
            BuildingInfo info = (BuildingInfo) readIdHash(buildings);
            int count = readShort();
            int lev = readByte();
            int profitCycleCount = readByte();
            model.storeBuilding(info.id, count, lev, profitCycleCount);
        }
    }

    @Override
    public void save() throws IOException {
        int len = writeSize(model.species);
        for (int i = 0; i < len; i++) {
            WarehouseSlot slot = model.species.get(i);
            writeIdHash(slot);
            writeInt(slot.amount.getInt());
        }

        len = writeSize(model.buildings);
        for (int i = 0; i < len; i++) {
            WarehouseSlot slot = model.buildings.get(i);
            writeIdHash(slot);
            // Widths here must match the readShort and readByte calls in load, or every later
            // entry would be misread.
            writeShort(slot.amount.getInt());
            writeByte(slot.buildingUpgradeLevel);
            writeByte(slot.profitCycleCount);
        }

    }


}
