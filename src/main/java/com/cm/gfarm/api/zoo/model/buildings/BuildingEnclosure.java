/*
 * Holds a pooled set of cells belonging to a building and answers occupancy queries by scanning
 * the cells in order. Free and occupied are judged by each cell's isOccupiedByVisitor, while
 * isStable reads the visitor field directly. reset empties the list, so a pooled instance starts
 * with no cells.
 */
package com.cm.gfarm.api.zoo.model.buildings;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.PooledData;

public class BuildingEnclosure extends PooledData {

    transient public final Array<ZooCell> cells = new Array<ZooCell>();

    /**
     * Matches by identity, not equals.
     */
    public boolean containsCell(ZooCell c) {
        return cells.contains(c, true);
    }

    /**
     * With no cells, both isFull and isEmpty return true.
     */
    public boolean isFull() {
        return findFirstFreeCell() == null;
    }

    public boolean isEmpty() {
        return findFirstOccupiedCell() == null;
    }

    public ZooCell findFirstFreeCell() {
        for (ZooCell cell : cells) {
            if (!cell.isOccupiedByVisitor()) {
                return cell;
            }
        }
        return null;
    }

    public ZooCell findFirstOccupiedCell() {
        for (ZooCell cell : cells) {
            if (cell.isOccupiedByVisitor()) {
                return cell;
            }
        }
        return null;
    }

    @Override
    public void reset() {
        super.reset();
        cells.clear();
    }

    public ZooCell findClosesFreeCell(ZooCell target) {
        ZooCell res = null;
        int min = Integer.MAX_VALUE;
        for (ZooCell cell : cells) {
            if (!cell.isOccupiedByVisitor()) {
                int dist = cell.distanceTo(target);
                // The strict comparison keeps the earlier cell on ties. The result is null when
                // every cell is occupied or the list is empty.
                if (dist < min) {
                    min = dist;
                    res = cell;
                }
            }
        }
        return res;
    }

    public int getOccupiedCellCount() {
        int res = 0;
        for (ZooCell cell : cells) {
            if (cell.isOccupiedByVisitor()) {
                res++;
            }
        }
        return res;
    }

    public int getQueuedVisitorCount() {
        return 0;
    }

    /**
     * True unless some cell's visitor is moving; cells without a visitor are skipped, so an empty
     * enclosure counts as stable.
     */
    public boolean isStable() {
        boolean res = true;
        for (ZooCell cell : cells) {
            if (cell.visitor == null) {
                continue;
            }
            res &= !cell.visitor.isMoving();
            if (!res) {
                break;
            }
        }
        return res;
    }
}
