/*
 * Persists road cells grouped by road type and junction-ignore flag. save() writes the version 2
 * format: a byte group count, then for each group a type ordinal, the flag, a cell count and every
 * cell index. load() also accepts versions 0 and 1, which stored one entry per cell as a type byte
 * and a short cell index. Version 1 adds a per-cell flag, and version 0 first marks three fixed
 * cells as ignoring junctions.
 */
package com.cm.gfarm.api.zoo.model.roads;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapterSerializer;
import com.cm.gfarm.api.zoo.model.roads.info.RoadTypeInfo;

import java.io.IOException;

import lorvario.util.lang.registry.RegistryView;

public class RoadsSerializer extends ZooAdapterSerializer<Roads> {

    /**
     * One group of road cells sharing a road type and junction flag, plus how many cells belong to
     * it.
     */
    private static class RoadTypeData {
        private RoadTypeInfo rti;
        private boolean ignoreJunction;
        private int numCells;
    }

    @Override
    public byte getVersion() {
        return 2;
    }

    @Override
    public void load() throws IOException {
        if (version <= 1) {
            if (version == 0) {
                // Version 0 data carried no flag, so these cells are set before reading and their
                // flags are reused below.
                ZooCell cell = model.zoo.cells.get(97, 50);
                cell.setRoadTypeIgnoreJunction(true);
                cell = model.zoo.cells.get(97, 51);
                cell.setRoadTypeIgnoreJunction(true);
                cell = model.zoo.cells.get(97, 52);
                cell.setRoadTypeIgnoreJunction(true);
            }

            int n = readSize();
            for (int i = 0; i < n; i++) {
                int rti = readByte();
                // A type byte of -1 loads as a null road type.
                RoadTypeInfo roadType = rti == -1 ? null : model.findRoadTypeInfo(rti);
                short cellIndex = dataIn.readShort();
                ZooCell cell = model.zoo.cells.get(cellIndex);
                if (version == 0) {
                    model.setRoad(cell, roadType, true, cell.isRoadTypeIgnoreJunction());
                } else {
                    model.setRoad(cell, roadType, true, readBoolean());
                }
            }
        } else {
            int rti = readByte();
            for (int i = 0; i < rti; i++) {
                RoadTypeInfo roadType = model.findRoadTypeInfo(readByte());
                boolean ignoreJunction = readBoolean();
                int n = readInt();
                for (int j = 0; j < n; j++) {
                    int cellIndex = readInt();
                    // Cells of an unknown type are still read so the stream stays aligned, but
                    // they are not placed.
                    if (roadType != null) {
                        ZooCell cell = model.zoo.cells.get(cellIndex);
                        model.setRoad(cell, roadType, true, ignoreJunction);
                    }
                }
            }
        }
    }

    @Override
    public void save() throws IOException {
        Array<RoadTypeData> roadTypeDatas = new Array<RoadTypeData>();
        RegistryView<ZooCell> roadCells = model.zoo.roads.roadCells;
        for (ZooCell cell : roadCells) {
            if (cell.roadType != null) {
                RoadTypeData rtd = null;
                // Linear search for an existing group with the same type and flag; a new one is
                // added when none matches.
                for (int i = 0; i < roadTypeDatas.size; i++) {
                    RoadTypeData rtd2 = roadTypeDatas.get(i);
                    if (rtd2.rti == cell.roadType && rtd2.ignoreJunction == cell.isRoadTypeIgnoreJunction()) {
                        rtd = rtd2;
                    }
                }
                if (rtd == null) {
                    rtd = new RoadTypeData();
                    rtd.rti = cell.roadType;
                    rtd.ignoreJunction = cell.isRoadTypeIgnoreJunction();
                    roadTypeDatas.add(rtd);
                }
                rtd.numCells++;
            }
        }
        // The group count is a single byte, and each numCells must equal the number of indices
        // written in the second pass over roadCells.
        writeByte(roadTypeDatas.size);
        for (RoadTypeData rtd : roadTypeDatas) {
            writeByte(rtd.rti.ordinal);
            writeBoolean(rtd.ignoreJunction);
            writeInt(rtd.numCells);
            for (ZooCell cell : roadCells) {
                if (cell.roadType == rtd.rti && cell.isRoadTypeIgnoreJunction() == rtd.ignoreJunction) {
                    writeInt(cell.index);
                }
            }
        }
    }

}
