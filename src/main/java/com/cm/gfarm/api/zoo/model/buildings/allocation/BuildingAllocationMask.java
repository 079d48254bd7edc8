/*
 * Decides, cell by cell, whether a building being placed may take a zoo cell, as a bit mask over
 * the zoo's cell map. init must be called before any query. It supplies the BuildingAllocation
 * whose inner bounds, sidewalk bounds, moved object, origin and zoo settings drive every test. A
 * cell is set only if it lies within the sidewalk bounds and passes one of several tests in turn.
 * The first test that passes ends the check.
 */
package com.cm.gfarm.api.zoo.model.buildings.allocation;

import com.cm.gfarm.api.zoo.model.buildings.components.Attraction;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.roads.info.RoadTypeInfo;

import lorvario.util.math.map2d.BaseMap2DBitMask;

public class BuildingAllocationMask extends BaseMap2DBitMask<ZooCell> {

    BuildingAllocation buildingAllocation;

    void init(BuildingAllocation buildingAllocation) {
        this.buildingAllocation = buildingAllocation;
    }

    @Override
    protected boolean isSetInternal(ZooCell cell) {
        // Cells flagged not traversable are rejected at once, unless designer mode is on.
        if (cell.isNotTraversableFlagSet() && !buildingAllocation.zoo.debugSettings.designerMode) {
            return false;
        }
        if (buildingAllocation.boundsWithSidewalk.contains(cell.getX(), cell.getY())) {
            // The flag passed to canBuild tells the cell whether it lies in the inner footprint or
            // only in the sidewalk ring around it.
            if (cell.canBuild(buildingAllocation.bounds.contains(cell.getX(), cell.getY()))) {
                return true;
            }

            // Cells already taken by the object being moved count as free, so it can be dropped
            // back over its own old spot. Only the first non-null of building, statik and obstacle
            // is checked.
            if (buildingAllocation.building != null) {
                if (buildingAllocation.building.bounds.contains(cell.getX(), cell.getY())) {
                    return true;
                }
            } else if (buildingAllocation.statik != null) {
                if (buildingAllocation.statik.bounds.contains(cell.getX(), cell.getY())) {
                    return true;
                }
            } else if (buildingAllocation.obstacle != null) {
                if (buildingAllocation.obstacle.bounds.contains(cell.getX(), cell.getY())) {
                    return true;
                }
            }

            // When placing a mall, cells within the sidewalk bounds of any attraction that this
            // mall accepts are also allowed.
            switch (buildingAllocation.originValue) {
                case MALL:
                    for (Attraction attraction : buildingAllocation.zoo.unitManager.getComponents(Attraction.class)) {
                        if (buildingAllocation.mall.accept(attraction)) {
                            if (attraction.building.boundsWithSidewalk.contains(cell.getX(), cell.getY())) {
                                return true;
                            }
                        }
                    }

                    break;
            }

            // In designer mode, a cell is tested again with its road cleared, and the road type is
            // put back before the result is used. The cell's state is therefore unchanged after
            // the call.
            if (buildingAllocation.zoo.debugSettings.designerMode) {
                RoadTypeInfo roadType = cell.getRoadType();
                if (roadType != null) {
                    cell.setRoadType(null);
                    boolean val = cell.canBuild(buildingAllocation.bounds.contains(cell.getX(), cell.getY()));
                    cell.setRoadType(roadType);
                    if (val) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    @Override
    protected boolean isSetInternal(short x, short y) {
        // The coordinate overload looks up the cell in the model and applies the same rules.
        return isSetInternal(model.get(x, y));
    }

}
