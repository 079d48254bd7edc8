/*
 * Saves and loads the zoo's obstacles. Each entry is a building info id hash, a cell and a rotated
 * flag. Load resolves ids against the injected buildingApi.buildings and cells against the zoo's
 * cells, then adds each obstacle through model.add. Save writes a short count and then the entries
 * in the order of model.obstacles.
 */
package com.cm.gfarm.api.zoo.model.obstacles;

import com.cm.gfarm.api.building.BuildingApi;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.zoo.model.cells.Cells;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapterSerializer;

import java.io.IOException;

import lorvario.common.api.info.model.InfoSet;
import lorvario.context.annotations.Autowired;

public class ObstaclesSerializer extends ZooAdapterSerializer<Obstacles> {

    public static final String NAME = "ObstaclesImpl";
    @Autowired
    public BuildingApi buildingApi;

    @Override
    public String getName(Obstacles model) {
        return NAME;
    }

    @Override
    public void load() throws IOException {

        InfoSet infoSet = buildingApi.buildings;
        Cells cells = model.zoo.cells;

        int size = readSize();
        for (int i = 0; i < size; i++) {
            // Returns null when the hash matches no building info; the check below relies on this.
            BuildingInfo info = (BuildingInfo) readIdHashSafe(infoSet);
            ZooCell cell = readCell(cells);
            boolean rotated = dataIn.readBoolean();
            // Skips an entry whose id does not resolve; its cell and flag are still read, so the
            // obstacles after it are loaded.
            if (info == null) {
                continue;
            }
            model.add(info, cell, rotated);
        }

    }

    @Override
    public void save() throws IOException {
        int size = model.obstacles.size();
        // The count is written first so load knows how many entries follow.
        writeShort(size);
        for (Obstacle obstacle : model.obstacles) {
            writeIdHash(obstacle.info);
            writeCell(obstacle.cell);
            writeBoolean(obstacle.rotated);

        }
    }

}
