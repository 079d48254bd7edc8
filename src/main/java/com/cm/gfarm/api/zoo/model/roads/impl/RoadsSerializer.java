/*
 * Saves the zoo's road cells as a count followed by each cell's road type and index. Load reads
 * them back in the same order and places each road again through RoadsImpl.
 */
package com.cm.gfarm.api.zoo.model.roads.impl;

import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapterSerializer;
import com.cm.gfarm.api.zoo.model.roads.RoadType;

import java.io.IOException;

import lorvario.util.lang.registry.Registry;

public class RoadsSerializer extends ZooAdapterSerializer<RoadsImpl> {

    @Override
    public void save() throws IOException {
        Registry<ZooCell> cells = model.zoo.cells.roadCells;
        writeSize(cells);
        for (ZooCell cell : cells) {
            writeEnum(cell.roadType);
            // Cell indices are stored in 16 bits, so the format relies on them fitting a short.
            dataOut.writeShort(cell.index);
        }
    }
    
    @Override
    public void load() throws IOException {
        int n = readSize();
        for (int i = 0; i < n; i++) {
            RoadType type = readEnum(RoadType.class);
            short index = dataIn.readShort();
            ZooCell cell = model.zoo.cells.get(index);
            model.addRoad(cell, type);
        }
    }
}
