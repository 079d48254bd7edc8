/*
 * Writes and reads a zoo's statiks as a count followed by one record per statik: building info id
 * hash, anchor cell and rotation flag. Generated statiks are left out of both the count and the
 * records. Loading rebuilds each entry through StatiksImpl.add, so cells are marked just as on
 * placement.
 */
package com.cm.gfarm.api.zoo.model.statiks.impl;

import com.cm.gfarm.api.building.BuildingApi;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.zoo.model.cells.Cells;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapterSerializer;
import com.cm.gfarm.api.zoo.model.statiks.Statik;

import java.io.IOException;

import lorvario.common.api.info.model.InfoSet;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.registry.Registry;

public class StatiksSerializer extends ZooAdapterSerializer<StatiksImpl> {

    @Autowired
    public BuildingApi buildingApi;

    @Override
    public void save() throws IOException {
        Registry<Statik> statiks = model.statiks;
        //count statiks
        int size = statiks.size();
        // The count must exclude generated statiks to match the records written below: 5 statiks
        // with 2 generated write 3.
        for (Statik s : model.statiks) {
            if (s.generated) {
                size--;
            }
        }
        writeShort(size);

        for (Statik s : model.statiks) {
            if (s.generated) {
                continue;
            }
            writeIdHash(s.info);
            writeCell(s.cell);
            writeBoolean(s.rotated);
        }
    }

    @Override
    public void load() throws IOException {
        InfoSet<BuildingInfo> infoSet = buildingApi.buildings;
        Cells cells = model.zoo.cells;

        //read statiks
        int n = readSize();
        for (int i = 0; i < n; i++) {
            BuildingInfo info = readIdHash(infoSet);
            ZooCell cell = readCell(cells);
            // Fields are read in the same order save writes them.
            boolean rotated = dataIn.readBoolean();

            model.add(info, cell, rotated);
        }
    }
}
