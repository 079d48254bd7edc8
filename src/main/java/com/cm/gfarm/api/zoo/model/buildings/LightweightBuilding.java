/*
 * Light record of a building's info, rotation, integer bounds and float view bounds, identified by
 * its BuildingInfo. reset clears these fields for reuse. The origin and overlap checks both read
 * bounds, and the overlap check goes through the cell's cells owner.
 */
package com.cm.gfarm.api.zoo.model.buildings;

import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;

import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.IdAware;
import lorvario.util.math.PointFloat;
import lorvario.util.math.RectFloat;
import lorvario.util.math.RectInt;

public class LightweightBuilding extends AbstractEntity implements IdAware<BuildingInfo> {

    public transient BuildingInfo info;
    public boolean rotated;

    public final RectInt bounds = new RectInt();
    public final RectFloat viewBounds = new RectFloat();

    /**
     * Transient like info and cell, so rotated and the two bounds are the fields left for Java
     * serialization.
     */
    public transient boolean shown = false;

    public transient ZooCell cell;

    @Override
    public BuildingInfo getId() {
        return info;
    }

    @Override
    public void reset() {
        super.reset();

        info = null;
        rotated = false;
        bounds.reset();
        viewBounds.reset();

        shown = false;
    }

    /**
     * Stores the building origin into out: the bounds center for spine buildings,
     * otherwise the bounds x/y corner
     */
    public void getOrigin(PointFloat out) {
        if (info.isSpine()) {
            out.set(bounds.getCenterX(), bounds.getCenterY());
        } else {
            out.set(bounds.x, bounds.y);
        }
    }

    public boolean isOverlaps() {
        // Needs cell to be set; the check is handed to the cells owner with this building and its
        // bounds.
        return cell.cells.isOverlaps(this, bounds);
    }

}
