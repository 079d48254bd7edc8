/*
 * Places and removes roads on zoo cells, charging the road type's price on placement and refunding
 * it on removal. Each change validates first, updates the cell, adjusts resources, fires a zoo
 * event and then saves. It uses the zoo, api, resources and event members inherited from
 * ZooAdapter.
 */
package com.cm.gfarm.api.zoo.model.roads.impl;

import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.roads.RoadType;
import com.cm.gfarm.api.zoo.model.roads.Roads;

import lorvario.context.impl.annotations.Autowired;
import lorvario.util.math.Dir;

public class RoadsImpl extends ZooAdapter implements Roads {
    
    @Autowired
    RoadsSerializer serializer;

    @Override
    public boolean canAddRoad(int x, int y) {
        // Only checks that the cell is not already a road, and no resource check is made before
        // placement.
        ZooCell cell = zoo.cells.get(x, y);
        return !cell.isRoad();
    }

    @Override
    public void addRoad(int x, int y, RoadType type) {
        assert type != null;
        validate(canAddRoad(x, y));
        ZooCell cell = zoo.cells.get(x, y);
        cell.setRoad(type);
        int[] amount = zooApi.getRoadTypePrice(type);
        resources.subtract(
           amount
        );
        unitManager.fireEvent(
                ZooEventType.roadCreate, 
                cell
        );
        save();
    }

    @Override
    public void addRoad(int x, int y) {
        addRoad(x, y, RoadType.DEFAULT);
    }

    @Override
    public void addRoad(int x, int y, Dir dir, int length) {
        // Math.max keeps at least one step on each axis, so a positive direction spans length
        // cells along its own axis. For example, vx 1, vy 0 and length 3 give x1 = x+3 and y1 =
        // y+1, which places roads at x, x+1 and x+2 on row y.
        int x1 = x + Math.max(1, dir.vx * length);
        int y1 = y + Math.max(1, dir.vy * length);
        for (int ix = x; ix < x1; ix++) {
            for (int iy = y; iy < y1; iy++) {
                addRoad(ix, iy);
            }
        }
    }

    @Override
    public void removeRoad(int x, int y) {
        ZooCell cell = zoo.cells.get(x, y);
        validate(cell.isRoad());
        // The event fires before the road is removed, so listeners still see the cell as a road.
        // The type must be read before removeRoad because the refund needs it.
        fireEvent(ZooEventType.roadRemove, cell);
        
        RoadType roadType = cell.getRoadType();
        cell.removeRoad();
        
        // refund the price of the removed road's type
        int[] amount = zooApi.getRoadTypePrice(roadType);
        resources.add(amount);
        
        save();
    }

    /**
     * Also used by RoadsSerializer.load, so loaded roads go through the same validation, charge,
     * event and save.
     */
    public void addRoad(ZooCell cell, RoadType roadType) {
        addRoad(cell.x, cell.y, roadType);
    }

    @Override
    public RoadsSerializer getSerializer() {
        return serializer;
    }

}
