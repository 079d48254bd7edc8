/*
 * Holds the zoo grid as a Map2D of pooled cells, plus registries of road and sidewalk cells and a
 * reach map for connectivity queries. create() sizes the map and resolves the entrance, the
 * visitors spot and the zoo area from zooInfo; clear() returns the cells to the pool and resets
 * everything. Placing or removing a building stamps the building onto every cell in its bounds,
 * and optionally onto a sidewalk ring, while adjusting road and velocity data. Each placement or
 * removal then invalidates the reach map. Reachability queries read the reach mask of a source
 * cell and reuse shared scratch objects, so these methods must not be nested.
 */
package com.cm.gfarm.api.zoo.model.cells.impl;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.cells.CellIterator;
import com.cm.gfarm.api.zoo.model.cells.CellPerimeterIterator;
import com.cm.gfarm.api.zoo.model.cells.Cells;
import com.cm.gfarm.api.zoo.model.cells.CellsMask;
import com.cm.gfarm.api.zoo.model.cells.CellsReachMap;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.roads.RoadType;

import java.util.Iterator;

import lorvario.common.api.pool.model.Pool;
import lorvario.common.api.unit.model.UnitManager;
import lorvario.context.impl.annotations.Autowired;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.impl.RegistryImpl;
import lorvario.util.math.PointFloat;
import lorvario.util.math.PointInt;
import lorvario.util.math.RectFloat;
import lorvario.util.math.RectInt;
import lorvario.util.math.map2d.Map2D;

public class CellsImpl extends ZooAdapter implements Cells {

    /**
     * Static scratch shared by every instance, used only by findClosestTraversableCell.
     */
    static final RectInt findClosestTraversableCell_rc = new RectInt();

    static final CellPerimeterIterator findClosestTraversableCell_pi = new CellPerimeterIterator();

    @Autowired
    Pool<ZooCell>         cellPool;

    public ZooCell entrance;

    /**
     * Filled in by CellsSerializer when the map is loaded.
     */
    public int             loadedVersionCode;

    @Autowired
    CellsReachMap         reachMap;

    @Autowired
    CellsSerializer       serializer;

    public ZooCell visitorsSpot;

    public final Map2D<ZooCell> map = new Map2D<ZooCell>() {
        @Override
        protected ZooCell createCell() {
            // Each new cell gets a back-reference to this grid and starts with grass velocity.
            ZooCell cell = cellPool.get();
            cell.cells = CellsImpl.this;
            cell.velocityMultiplier = zooInfo.velocityMultiplierGrass;
            return cell;
        }
    };

    /**
     * Invariant: each cell with a road type appears here once; setRoad and removeRoad assert this.
     */
    public final Registry<ZooCell> roadCells = new RegistryImpl<ZooCell>();

    public final Registry<ZooCell> sidewalkCells = new RegistryImpl<ZooCell>();

    public final RectInt zooArea = new RectInt();

    /**
     * Reused scratch rectangle for the sidewalk rings.
     */
    final RectInt tmpRectInt = new RectInt();

    final CellIterator cellIterator = new CellIterator();

    final CellPerimeterIterator perimeterIterator = new CellPerimeterIterator();
    
    /**
     * Scratch list filled by mask.writeCells and cleared after each query that finds candidates.
     */
    final Array<ZooCell> available = new Array<ZooCell>(); 
    
    /**
     * Shared result of getCharacterTargetMask, overwritten on each call.
     */
    final CellsMask mask = new CellsMask();

    final RectInt rc = new RectInt(); 
    
    @Override
    public void clear() {
        super.clear();
        if (map.cellsLinear != null) {
            // The cells go back to the pool before map.clear(), while the linear array still
            // refers to them.
            cellPool.putAll(map.cellsLinear);
        }
        map.clear();
        entrance = null;
        visitorsSpot = null;
        reachMap.invalidate();
        roadCells.removeAll();
        sidewalkCells.removeAll();
    }

    public void create(int width, int height) {
        // The map must exist before entrance and visitorsSpot are looked up, and the reach map is
        // bound last over the finished grid.
        map.create(width, height);
        zooArea.set(zooInfo.zooArea);
        entrance = get(zooInfo.entrance);
        visitorsSpot = get(zooInfo.visitorsSpot);
        reachMap.bind(this);
    }

    @Override
    public void setBuilding(Building building) {
        assert building != null;
        RectInt bounds = building.bounds;
        setBuilding(bounds, building);
        // Only building types marked as having a sidewalk get the surrounding ring.
        if (building.info.sidewalk) {
            setSidewalk(bounds, building);
        }
        // Cell occupancy changed, so cached reachability is stale.
        reachMap.invalidate();
    }

    private void setBuilding(RectInt bounds, Building building) {
        for (ZooCell cell : cellIterator.iterate(map, bounds)) {
            cell.building = building;
            // A road under a new building is removed, except when the debug flag keeps roads or
            // the zoo is loading.
            if (building != null && cell.isRoad() && !debugSettings.keepRoadsOnBuild && !zoo.isLoading()) {
                cell.removeRoad();
            }
        }
    }

    @Override
    public void setSidewalk(RectInt bounds, Building building) {
        tmpRectInt.set(bounds);
        // Each pass grows the rectangle by one and visits only its perimeter, giving
        // buildingSidewalkSize rings; for example, a 2x2 building with size 2 covers a 4x4 ring of
        // 12 cells and then a 6x6 ring of 20 cells.
        for (int i = 0; i < zooInfo.buildingSidewalkSize; i++) {
            tmpRectInt.expand(1);
            for (ZooCell cell : perimeterIterator.iterate(map, tmpRectInt)) {
                cell.building = building;
                if (building != null && cell.isRoad() && !debugSettings.keepRoadsOnBuild && !zoo.isLoading()) {
                    cell.removeRoad();
                }
                // A null building means removal: the velocity returns to grass and the cell leaves
                // the sidewalk registry.
                boolean sidewalk = building != null ? true : false;
                cell.sidewalk = sidewalk;
                cell.velocityMultiplier = sidewalk ? zooInfo.velocityMultiplierSidewalk : zooInfo.velocityMultiplierGrass;
                if (sidewalk) {
                    sidewalkCells.add(cell);
                }
                else {
                    if (sidewalkCells.contains(cell)) {
                        sidewalkCells.remove(cell);
                    }
                }
            }
        }
    }
    
    @Override
    public void removeBuilding(Building building) {
        assert building != null;
        RectInt bounds = building.bounds;
        // Uses the same helpers with null, so the same cells are cleared that placement stamped.
        setBuilding(bounds, null);
        if (building.info.sidewalk) {
            setSidewalk(bounds, null);
        }
        reachMap.invalidate();
    }
    
    @Override
    public ZooCell findZooAreaCell(float x, float y) {
        return find(x, y, zooArea);
    }

    @Override
    public void setRoad(ZooCell cell, RoadType roadType) {
        // A null road type is treated as road removal.
        if (roadType == null) {
            removeRoad(cell);
        }
        else {
            cell.roadType = roadType;
            // A road inside a building footprint or sidewalk moves at sidewalk speed whatever its
            // type.
            if (cell.building != null) {
                cell.velocityMultiplier = zooInfo.velocityMultiplierSidewalk;
            }
            else {
                switch (roadType) {
                case DEFAULT:
                    cell.velocityMultiplier = zooInfo.velocityMultiplierRoadDefault;
                    break;
                case PREMIUM:
                    cell.velocityMultiplier = zooInfo.velocityMultiplierRoadPremium;
                    break;
                // The concrete types share the premium road multiplier.
                case CONCRETE2:
                case CONCRETE4:
                    cell.velocityMultiplier = zooInfo.velocityMultiplierRoadPremium;
                    break;
                }
            }
            
            // Precondition: the cell has no road yet; replacing a road requires removeRoad first.
            assert !roadCells.contains(cell);
            roadCells.add(cell);
        }

    }
    
    
    @Override
    public void removeRoad(ZooCell cell) {
        // Precondition: the cell currently has a road.
        assert roadCells.contains(cell);
        roadCells.remove(cell);
        cell.roadType = null;
        // Cells under a building keep their current multiplier.
        if (cell.building == null) {
            cell.velocityMultiplier = zooInfo.velocityMultiplierGrass;
        }
    }

    @Deprecated
    public ZooCell findClosestTraversableCell(ZooCell cell, boolean checkThis, ZooCell exclude) {
        // A search runs when the start cell is not to be checked, is excluded or is not
        // traversable. It grows a square around the cell one ring at a time, clipped to the map,
        // and returns the first traversable, non-excluded cell found in a ring. The result is null
        // if the whole map holds none.
        if (!checkThis || cell == exclude || !cell.isTraversable()) {
            ZooCell result = null;
            findClosestTraversableCell_rc.set(cell.x, cell.y, 1, 1);
            while (result == null) {
                findClosestTraversableCell_rc.expand(1).intersect(map.bounds);
                for (ZooCell c: findClosestTraversableCell_pi.iterate(map, findClosestTraversableCell_rc)) {
                    if (c != exclude) {
                        if (c.isTraversable()) {
                            result = c;
                            break;
                        }
                    }
                }
                // Stops once the clipped ring covers the whole map, which ends the loop when no
                // cell qualifies.
                if (findClosestTraversableCell_rc.contains(map.bounds)) {
                    break;
                }
            }
            cell = result;
        }
        return cell;
    }

    @Override
    public RectInt getZooArea() {
        return zooArea;
    }

    @Override
    public ZooCell randomReachableCell(ZooCell from, RectInt bounds) {
        // The bounds must lie inside the map.
        assert map.bounds.contains(bounds);
        
        ZooCell result = null;
        // A null mask means the start cell has no reach region, and the result is then null.
        CellsMask mask = reachMap.findMask(from);
        
        if (mask != null) {
            mask.writeCells(bounds, true, available);
            if (available.size > 0) {
                result = randomizer.randomElement(available);
                available.clear();
            }
        }
        
        return result;
    }
    
    @Override
    public ZooCell findClosestReachableCell(ZooCell target, ZooCell source, RectInt bounds) {

        ZooCell result = null;
        
        CellsMask mask = reachMap.findMask(source);
        if (mask != null) {
            
            // A target that is already reachable is returned directly, without checking it against
            // bounds.
            if (mask.isSet(target)) {
                result = target;
            }
            else {
                
                mask.writeCells(bounds, true, available);
                if (available.size > 0) {
                    result = findClosest(target, available);
                    available.clear();
                }
                
            }
            
        }
        
        return result; 
        
    }
    
    /**
     * Linear scan by distanceTo. The strict comparison keeps the earlier cell on ties, so for
     * distances 3, 2, 2 the second cell wins.
     */
    ZooCell findClosest(ZooCell target, Array<ZooCell> cells) {
        ZooCell result = null;
        int resultDistance = 0;
        for (int i = 0; i < available.size; i++) {
            ZooCell cell = available.get(i);
            if (result == null) {
                result = cell;
                resultDistance = cell.distanceTo(target);
            }
            else {
                int distance = cell.distanceTo(target);
                if (resultDistance > distance) {
                    resultDistance = distance;
                    result = cell;
                }
            }
        }
        return result;
    }

    @Override
    public CellsReachMap getMap() {
        return reachMap;
    }

    @Override
    public Iterable<ZooCell> iterate(RectInt bounds) {
        return cellIterator.iterate(map, bounds);
    }
    
    public Iterable<ZooCell> iterate() {
        return cellIterator.iterate(map, map.bounds);
    }

    @Override
    public Iterable<ZooCell> iterate(RectFloat bounds) {
        return cellIterator.iterate(map, bounds);
    }

    public ZooCell getCenter(RectFloat rc) {
        return get(rc.getCenterX(), rc.getCenterY());
    }
    
    @Override
    public ZooCell getVisitorsSpot() {
        return visitorsSpot;
    }
    
    @Override
    public ZooCell getEntrance() {
        return entrance;
    }

    @Override
    public CellsSerializer getSerializer() {
        return serializer;
    }

    //
    // map delegates
    // -----------------------------

    public ZooCell find(int x, int y, RectInt bounds) {
        return map.find(x, y, bounds);
    }

    public ZooCell find(int x, int y) {
        return map.find(x, y);
    }

    public ZooCell find(float x, float y, RectInt bounds) {
        return map.find(x, y, bounds);
    }

    public ZooCell find(float x, float y) {
        return map.find(x, y);
    }

    public ZooCell find(PointInt index) {
        return map.find(index);
    }

    public ZooCell find(PointFloat index) {
        return map.find(index);
    }

    public ZooCell get(int x, int y) {
        return map.get(x, y);
    }

    public ZooCell get(RectInt rc) {
        return map.get(rc);
    }

    public ZooCell get(PointInt pt) {
        return map.get(pt);
    }

    public ZooCell get(float x, float y) {
        return map.get(x, y);
    }

    public boolean isValid(int x, int y) {
        return map.isValid(x, y);
    }

    public int getLinearIndex(int x, int y) {
        return map.getLinearIndex(x, y);
    }

    public int getIndexX(int linearIndex) {
        return map.getIndexX(linearIndex);
    }

    public int getIndexY(int linearIndex) {
        return map.getIndexY(linearIndex);
    }

    public ZooCell randomCell() {
        return map.randomCell();
    }

    public ZooCell randomCell(int x0, int y0, int w, int h) {
        return map.randomCell(x0, y0, w, h);
    }

    public ZooCell get(int linearIndex) {
        return map.get(linearIndex);
    }

    public int getWidth() {
        return map.getWidth();
    }

    public int getHeight() {
        return map.getHeight();
    }

    public int getLength() {
        return map.getLength();
    }

    public RectInt getBounds() {
        return map.getBounds();
    }

    public Iterator<ZooCell> iterator() {
        return map.iterator();
    }

    @Override
    public Map2D<ZooCell> getCellMap() {
        return map;
    }

    @Override
    public CellsMask getCharacterTargetMask(ZooCell cell) {
        
        // Builds a ring of candidate cells around buildings. First, a margin rectangle around each
        // building that is not OBSTACLE or STATIC is set true within the zoo area. Then every
        // building footprint is set false. For example, a 2x2 building with a margin of 1 yields a
        // 4x4 block minus its 2x2 core, which is 12 cells.
        mask.bind(map);
        
        RectInt zooArea = getZooArea();
        
        UnitManager um = zoo.getUnitManager();
        Array<Building> buildings = um.getComponents(Building.class);
        
        //cover with margin around buildings
        for (Building building: buildings) {
            BuildingType type = building.info.type;
            switch (type) {
            case OBSTACLE:
            case STATIC:
                continue;
            }
            rc.set(building.bounds).
                expand(zooInfo.buildingMarginForMask).
                intersect(zooArea);
            mask.set(rc, true);
        }

        // Footprints of all building types, obstacles and static ones included, are removed from
        // the mask.
        for (Building building: buildings) {
            mask.set(building.bounds, false);
        }
        
        //filter out
        if (cell != null) {
            // With a cell given, the mask keeps only the cells reachable from that cell and
            // excludes the cell itself.
            CellsMask reachMask = getMap().findMask(cell);
            mask.intersect(reachMask);
            
            mask.set(cell, false);
        }
        
        return mask;
        
    }


}
