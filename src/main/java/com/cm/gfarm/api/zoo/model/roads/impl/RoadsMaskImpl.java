/*
 * Keeps a preview of road edits before they are applied. maskCells lists the marked cells, and
 * maskRoadTypes, indexed by cell index, holds the type to build on each cell. A null type marks a
 * cell that already held a road and so stands for removal. addMask rejects any edit whose net
 * price the zoo's resources cannot cover, and flush hands the edits to the zoo's Roads. The array
 * is sized on bind, so bind must come before marking.
 */
package com.cm.gfarm.api.zoo.model.roads.impl;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.ZooApi;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.cells.impl.CellsImpl;
import com.cm.gfarm.api.zoo.model.roads.RoadType;
import com.cm.gfarm.api.zoo.model.roads.Roads;
import com.cm.gfarm.api.zoo.model.roads.RoadsMask;

import java.util.Iterator;

import lorvario.util.lang.Bindable;
import lorvario.util.math.PointInt;

public class RoadsMaskImpl extends Bindable.Impl<Zoo> implements RoadsMask, Iterable<ZooCell> {
    private final Array<ZooCell> maskCells = new Array<ZooCell>();
    /*
     * to avoid creating of new array each time we call getPrice
     */
    private int[] priceArray = new int[2];

    private RoadsMaskListener roadsMaskListener;
    private ZooApi zooApi;
    private RoadType[] maskRoadTypes;

    public RoadsMaskImpl(ZooApi zooApi) {
        this.zooApi = zooApi;
    }

    @Override
    public void onBind(Zoo model) {
        super.onBind(model);
        CellsImpl cells = model.getCells();
        int len = cells.map.length;

        // The old array is reused when it is already large enough, so it may be longer than the
        // bound map.
        if (maskRoadTypes == null || maskRoadTypes.length < len) {
            maskRoadTypes = new RoadType[len];
        }
        roadsMaskListener = null;
    }

    @Override
    public void onUnbind(Zoo model) {
        // Clearing happens before the listener is dropped, so the current listener is still told
        // the mask emptied.
        clear();
        super.onUnbind(model);
        roadsMaskListener = null;
    }

    @Override
    public Iterator<ZooCell> iterator() {
        return maskCells.iterator();
    }

    @Override
    public boolean hasMask(ZooCell zooCell) {
        for (ZooCell maskCell : maskCells) {
            if (maskCell.equals(zooCell)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean hasMask(PointInt point) {
        for (ZooCell maskCell : maskCells) {
            if (maskCell.x == point.x && maskCell.y == point.y) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void removeMask(PointInt point) {
        // Removes only the first mark at these coordinates. With no match, nothing changes and the
        // listener is not called.
        for (int i = 0; i < maskCells.size; i++) {
            ZooCell maskCell = maskCells.get(i);
            if (maskCell.x == point.x && maskCell.y == point.y) {
                maskCells.removeIndex(i);
                maskRoadTypes[maskCell.index] = null;
                if (roadsMaskListener != null) {
                    roadsMaskListener.maskChanged();
                }
                break;
            }
        }
    }


    @Override
    public void removeMask(ZooCell cell) {
        for (int i = 0; i < maskCells.size; i++) {
            ZooCell maskCell = maskCells.get(i);
            if (maskCell.x == cell.x && maskCell.y == cell.y) {
                maskCells.removeIndex(i);
                maskRoadTypes[maskCell.index] = null;
                if (roadsMaskListener != null) {
                    roadsMaskListener.maskChanged();
                }
                break;
            }
        }
    }

    @Override
    public void addMask(PointInt point, RoadType roadType) {
        // A point that is already marked is left unchanged, whereas the cell overload overwrites
        // the type.
        if (!hasMask(point)) {
            ZooCell foundCell = getModel().getCells().find(point);
            addMask(foundCell, roadType);
        }
    }

    @Override
    public void addMask(ZooCell cell, RoadType roadType) {
        if (!hasMask(cell)) {
            maskCells.add(cell);
        }

        // A cell that is already a road gets a null type, which marks it for removal and not for a
        // new road.
        if (cell.isRoad()) {
            maskRoadTypes[cell.index] = null;
        } else {
            maskRoadTypes[cell.index] = roadType;
        }

        int[] priceArray = getPrice();
        // The check uses the net price of the whole mask, not just this cell. On failure, the cell
        // leaves the mask even if it was marked before this call, and the listener is not told.
        if (model.getResources().isEnough(priceArray)) {
            if (roadsMaskListener != null) {
                roadsMaskListener.maskChanged();
            }
        } else {
            /*
             * if not enough cash - remove item cause we're doing this to make sure
             * user won't get negative balance
             */
            maskCells.removeValue(cell, true);
            maskRoadTypes[cell.index] = null;
        }
    }

    @Override
    public RoadType getRoadType(ZooCell cell) {
        return maskRoadTypes[cell.index];
    }

    public void clear() {
        maskCells.clear();
        for (int i = 0; i < maskRoadTypes.length; i++) {
            maskRoadTypes[i] = null;
        }
        if (roadsMaskListener != null)
            roadsMaskListener.maskChanged();
    }

    @Override
    public void setRoadsMaskListener(RoadsMaskListener roadsMaskListener) {
        this.roadsMaskListener = roadsMaskListener;
    }

    @Override
    public int[] getPrice() {
        // Sums only indices 0 and 1 of each type price. For example, with every price at {10, 0},
        // one marked existing road and two marked empty cells give -10 + 10 + 10, which is {10,
        // 0}.
        priceArray[0] = 0;
        priceArray[1] = 0;
        int[] price;
        for (ZooCell cell : maskCells) {
            if (cell.isRoad()) {
                price = zooApi.getRoadTypePrice(cell.getRoadType());
                priceArray[0] -= price[0];
                priceArray[1] -= price[1];
            } else {
                RoadType roadType = getRoadType(cell);
                if (roadType != null) {
                    price = zooApi.getRoadTypePrice(roadType);
                    priceArray[0] += price[0];
                    priceArray[1] += price[1];
                }
            }
        }
        return priceArray;
    }

	@Override
	public void flush(Zoo zoo) {
        Roads roads = zoo.getRoads();

		// Removals run before additions, so refunds reach resources before new roads are charged.
		// Cells marked while already a road hold a null type, so the second loop skips them. The
		// mask itself is not cleared here.
		for (ZooCell cell : maskCells) {
            if (cell.isRoad())
                roads.removeRoad(cell.x, cell.y);
		}
		
		for (ZooCell cell : maskCells) {
			RoadType roadType = getRoadType(cell);
			if (roadType != null) {
				roads.addRoad(cell.x, cell.y, roadType);
			}
		}
	}
	
}
