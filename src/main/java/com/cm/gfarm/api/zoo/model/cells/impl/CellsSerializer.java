/*
 * Stores the cell grid header: the app version code, then the width and the height. On load, the
 * version code is read only from format 2 on, older formats record 0, and the map is recreated at
 * the stored size.
 */
package com.cm.gfarm.api.zoo.model.cells.impl;

import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapterSerializer;

import java.io.IOException;

public class CellsSerializer extends ZooAdapterSerializer<CellsImpl> {
    @Override
    public void save() throws IOException {
        dataOut.writeInt(model.getAppVersionCode());
        // The width and the height are written as one byte each.
        dataOut.writeByte(model.map.width);
        dataOut.writeByte(model.map.height);
    }

    @Override
    public void load() throws IOException {
        if (version >= 0x02) {
            model.loadedVersionCode = dataIn.readInt();
        } else {
            // Formats before 2 did not store a version code, so 0 is recorded.
            model.loadedVersionCode = 0;
        }
        final int w = dataIn.readByte();
        final int h = dataIn.readByte();
        model.create(w, h);
        if (version == 0x00) {
            // version 0 stored two more cells, read and discarded
            readCell(model);
            readCell(model);
        }
    }

    @Override
    protected byte getVersion() {
        // Format written by save(); load() branches on the version read back.
        return 0x02;
    }
}
