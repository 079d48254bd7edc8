/*
 * Reads and writes a Sectors model's sector list in a versioned binary layout, currently version
 * 3. Save writes, per sector, the info id hash, bought flag, four bound ints, activation task time
 * and connected flag, then the price-formula flag. Load reads those fields back in the same order
 * and also accepts older layouts. After all sectors are read, bought flags are pushed to cells and
 * connectivity is rechecked.
 */
package com.cm.gfarm.api.zoo.model.sectors;

import com.cm.gfarm.api.building.BuildingApi;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapterSerializer;
import com.cm.gfarm.api.zoo.model.sectors.info.SectorInfo;

import java.io.IOException;

import lorvario.context.annotations.Autowired;
import lorvario.util.math.PointInt;

public class SectorsSerializer extends ZooAdapterSerializer<Sectors> {
    @Autowired
    public BuildingApi buildingApi;

    @Override
    public byte getVersion() {
        return 3;
    }

    @Override
    public void load() throws IOException {
        int size = readSize();
        for (int i = 0; i < size; i++) {
            SectorInfo info = readIdHash(model.sectorInfos);
            Sector sector = model.createSector(info);
            sector.bought.setBoolean(readBoolean());
            // Version 0 streams carry four extra shorts that are read and discarded so the fields
            // after them stay aligned.
            if (version == 0) {
                readShort();
                readShort();
                readShort();
                readShort();
            }
            // Bounds were stored only from version 2; older saves copy them from the sector info
            // and are shifted further below.
            if (version >= 2) {
                sector.bounds.set(readInt(), readInt(), readInt(), readInt());
            } else {
                sector.bounds.set(sector.info.bounds);
            }
            model.addSector(sector);
            // A value of -1 means no activation is pending; any other time re-creates the
            // scheduled activation for this sector.
            long activateTaskTime = readTaskTime();
            if (activateTaskTime != -1) {
                model.scheduleSectorActivation(sector, activateTaskTime);
            }
            sector.connected.setBoolean(readBoolean());
        }

        if (version >= 3) {
            model.applyNewPriceFormula = readBoolean();
        } else {
            model.applyNewPriceFormula = false;
        }

        // Runs after every sector is added, so all bounds taken from info move by the same
        // west-south offset.
        if (version < 2) {
            // update sectors to the new border
            PointInt diff = model.zoo.cells.calculateDiffWestSouth();
            for (Sector sector : model.sectors) {
                sector.bounds.x -= diff.x;
                sector.bounds.y -= diff.y;
            }
        }

        // Both calls come after the loop because they work on the complete sector set.
        model.setBoughtFlagToCells();
        model.checkConnectedSectors();

    }

    @Override
    public void save() throws IOException {
        writeSize(model.sectors);
        for (Sector sector : model.sectors) {
            writeIdHash(sector.info);
            writeBoolean(sector.bought.getBoolean());
            writeInt(sector.bounds.x);
            writeInt(sector.bounds.y);
            writeInt(sector.bounds.w);
            writeInt(sector.bounds.h);
            writeTaskTime(sector.activateTask);
            writeBoolean(sector.connected.getBoolean());
        }

        writeBoolean(model.applyNewPriceFormula);
    }
}
