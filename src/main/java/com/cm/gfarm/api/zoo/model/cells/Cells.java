/*
 * Keeps the zoo's grid of ZooCell objects in a Map2D, marks which building owns each cell, and
 * stores named magic spots. It lazily builds cached cell masks for character targets and event
 * object placement, and always hands them out through the single shared tmpMask, so each call
 * overwrites the mask returned by the previous one. Reachability questions go through reachMap,
 * which create() binds and which is invalidated whenever buildings change or the map grows. save()
 * and load() stream the map size, the magic spots and the highlight area, and load() branches on
 * the stored format version (currently 5).
 */
package com.cm.gfarm.api.zoo.model.cells;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.zoo.BrokenZooStateException;
import com.cm.gfarm.api.zoo.model.ZooVersion;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;
import com.cm.gfarm.api.zoo.model.sectors.Sector;
import com.cm.gfarm.api.zoo.model.sectors.info.AreaExtensionInfo;
import com.cm.gfarm.api.zoo.model.statiks.Statik;

import java.util.Collection;
import java.util.Iterator;

import lorvario.common.api.info.model.InfoSet;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.LangHelper;
import lorvario.util.math.Dir;
import lorvario.util.math.PointFloat;
import lorvario.util.math.PointInt;
import lorvario.util.math.RectFloat;
import lorvario.util.math.RectInt;
import lorvario.util.math.map2d.Map2D;

public class Cells extends ZooAdapter {

    @Info
    public InfoSet<AreaExtensionInfo> areaExtensions;

    @Autowired
    public CellsReachMap reachMap;

    /**
     * Cells are created and disposed through this subclass. Each new cell gets a back-reference to
     * this Cells. Before a cell is disposed, its road, building, statik and obstacle are detached
     * through the zoo's managers, so those managers keep no link to a dead cell.
     */
    public final Map2D<ZooCell> map = new Map2D<ZooCell>() {

        @Override
        protected Class<ZooCell> getCellType() {
            return ZooCell.class;
        };

        @Override
        protected ZooCell createCell() {
            ZooCell cell = super.createCell();
            cell.cells = Cells.this;
            return cell;
        }

        @Override
        public void disposeCell(ZooCell cell) {
            if (cell.getRoadType() != null) {
                zoo.roads.setRoad(cell, null, true, false);
            }
            Building building = cell.getBuilding();
            if (building != null) {
                zoo.buildings.removeBuilding(building, true);
            }
            Statik statik = cell.getStatik();
            if (statik != null) {
                zoo.statiks.remove(statik);
            }
            Obstacle obstacle = cell.getObstacle();
            if (obstacle != null) {
                zoo.obstacles.remove(obstacle);
            }
            super.disposeCell(cell);
        }
    };

    /**
     * The initial capacity equals the number of MagicSpotType values, because updateMagicSpot
     * keeps at most one entry per type.
     */
    public final Array<MagicSpot> magicSpots = new Array<MagicSpot>(MagicSpotType.values().length);

    /**
     * Shared cell iterator. Every iterate() overload and setBuilding/removeBuilding reuse this one
     * instance.
     */
    final CellIterator cellIterator = new CellIterator();
    final CellPerimeterIterator perimeterIterator = new CellPerimeterIterator();
    public final RectInt highlightArea = new RectInt();
    /**
     * Scratch list that randomReachableCell fills and then clears after picking.
     */
    final Array<ZooCell> available = new Array<ZooCell>();
    final CellsMask characterTargetMask = new CellsMask();
    final CellsMask eventStaticObjectPlacementMask = new CellsMask();
    /**
     * Shared output for both mask getters. The mask returned by one getter is overwritten by the
     * next call to either of them.
     */
    final CellsMask tmpMask = new CellsMask();
    /**
     * Scratch rectangles and perimeter iterator reused by several methods. Values held in them do
     * not survive the next call.
     */
    final RectInt rc = new RectInt();
    final RectInt _rci = new RectInt();
    final CellPerimeterIterator _pi = new CellPerimeterIterator();
    /**
     * Reused result of listPerimeterCells(RectInt). It is cleared on every call.
     */
    public final Array<ZooCell> perimeterCells = LangHelper.array();

    @Override
    public void clear() {
        super.clear();

        // drop cell references manually before clearing the map
        if (map.cells != null) {
            // Nulls the first getWidth() entries of the backing array before map.clear(). This
            // runs only when cells exist.
            for (int i = 0; i < map.getWidth(); i++) {
                map.cells[i] = null;
            }
            map.cells = null;
        }
        map.clear();

        // The masks, magic spots, reach data and highlight area all describe the old map, so they
        // are reset with it.
        invalidateCharacterTargetMask();
        eventStaticObjectPlacementMask.unbindSafe();
        magicSpots.clear();

        reachMap.invalidate();
        highlightArea.reset();
    }

    @Override
    public void start() {
        super.start();
        // The highlight area starts from zoo info. When visiting a zoo whose bus stop has a cell,
        // it is moved relative to that cell. For example, a bus stop at (120, 100) moves its
        // position to (110, 16).
        highlightArea.set(zoo.info.highlightArea);
        Building bus = zoo.buildings.findBuilding(BuildingType.BUS_STOP);
        if (zoo.isVisiting() && bus != null && bus.getCell() != null) {
            highlightArea.setPos(bus.getCell().getX() - 10, bus.getCell().getY() - 84);
        }
    }

    public void create(int width, int height) {
        // The map must exist before reachMap is bound to it.
        map.create(width, height);
        reachMap.bind(this);
    }

    @Override
    public void destroy() {
        reachMap.unbindSafe();
        super.destroy();
    }

    public void updateSpots() {
        // Fixed coordinates are shifted back by the extensions applied between the zoo's metrics
        // version and V_1_1_125. For example, with diff (4, 2) the visitors spot becomes (112,
        // 49). find() may return null, and updateMagicSpot ignores a null cell.
        PointInt diff = calculateDiffWestSouth(ZooVersion.V_1_1_125);
        updateMagicSpot(MagicSpotType.VISITORS_SPOT, find(116 - diff.x, 51 - diff.y));
        updateMagicSpot(MagicSpotType.INITIALLY_CENTER_TO, find(114 - diff.x, 53 - diff.y));
        updateMagicSpot(MagicSpotType.QUEST_VISITOR_CELL, find(113 - diff.x, 48 - diff.y));
    }

    public void extend(int north, int east, int south, int west) {
        // After resizing, the reach data and all three masks no longer match the map. They are
        // unbound here and rebuilt by their getters on the next request.
        map.extend(north, east, south, west);
        reachMap.invalidate();
        characterTargetMask.unbindSafe();
        eventStaticObjectPlacementMask.unbindSafe();
        tmpMask.unbindSafe();
    }

    /**
     * Marks every cell inside building.bounds as owned by the building. index counts cells in the
     * iterator's order, so traversibleCells entries must use the same order. Roads are then
     * reconfigured and reach data invalidated.
     */
    public void setBuilding(Building building) {
        RectInt bounds = building.bounds;
        int index = 0;
        for (ZooCell cell : cellIterator.iterate(map, bounds)) {
            cell.setProperty(building);

            if (LangHelper.contains(building.info.traversibleCells, index)) {
                cell.setTraversible();
            }

            index++;
        }

        zoo.roads.configureRoadsForBuilding(bounds, building.info, building);

        reachMap.invalidate();
    }

    /**
     * Reverses setBuilding. It clears the owner and the traversable flags at the same iteration
     * indices, then reconfigures roads with no building.
     */
    public void removeBuilding(Building building) {
        RectInt bounds = building.bounds;
        int index = 0;
        for (ZooCell cell : cellIterator.iterate(map, bounds)) {
            cell.setProperty(null);

            if (LangHelper.contains(building.info.traversibleCells, index)) {
                cell.removeTraversible();
            }

            index++;
        }

        zoo.roads.configureRoadsForBuilding(bounds, building.info, null);

        reachMap.invalidate();
    }

    /**
     * Picks a random cell inside bounds from the reach mask of initial. It returns null when
     * initial has no mask or no masked cell lies in bounds.
     */
    public ZooCell randomReachableCell(ZooCell initial, RectInt bounds) {
        ZooCell randomCell = null;

        CellsMask mask = reachMap.findMask(initial);
        if (mask != null) {
            mask.writeCells(bounds, true, available);
            if (available.size > 0) {
                randomCell = randomizer.randomElement(available);
                available.clear();
            }
        }

        return randomCell;
    }

    /**
     * Returns cellDesired if it is bought and reachable from cellFrom. Otherwise it grows a box
     * around cellDesired by one cell per side on each pass and scans the new edge columns and rows
     * for a bought, reachable cell. An edge that would leave bounds is pushed back and its bit (1
     * left, 2 right, 4 bottom, 8 top) is set in affectedRadius. It returns null when cellFrom has
     * no mask or all four edges hit bounds in one pass.
     */
    public ZooCell findClosestReachableCell(ZooCell cellDesired, ZooCell cellFrom, RectInt bounds) {
        ZooCell resultCell;
        CellsMask mask = reachMap.findMask(cellFrom);
        if (mask != null) {
            if (cellDesired.isBought() && mask.isSet(cellDesired)) {
                resultCell = cellDesired;
            } else {
                int affectedRadius, minY, maxY, minX, maxX;
                maxX = minX = cellDesired.getX();
                maxY = minY = cellDesired.getY();

                boolean areAreasEmpty = false;

                // For example, with cellDesired at (5, 5) the first pass scans column 4 and column
                // 6 at row 5 only. It then scans rows 4 and 6 across columns 4..6, which covers
                // the corners.
                while (!areAreasEmpty) {
                    // grow the search area by one cell on each side
                    affectedRadius = 0;
                    // check left edge
                    if (--minX < bounds.x) {
                        minX++;
                        affectedRadius |= 1;
                    } else {
                        resultCell = findReachableCellInColumn(cellDesired.getY(), minY, maxY, minX, mask);
                        if (resultCell != null) return resultCell;
                    }
                    // check right edge
                    if (++maxX >= bounds.getMaxX()) {
                        affectedRadius |= 2;
                        maxX--;
                    } else {
                        resultCell = findReachableCellInColumn(cellDesired.getY(), minY, maxY, maxX, mask);
                        if (resultCell != null) return resultCell;
                    }
                    // check bottom edge
                    if (--minY < bounds.y) {
                        minY++;
                        affectedRadius |= 4;
                    } else {
                        resultCell = findReachableCellInRow(cellDesired.getX(), minX, maxX, minY, mask);
                        if (resultCell != null) return resultCell;
                    }
                    // check top edge
                    if (++maxY >= bounds.getMaxY()) {
                        maxY--;
                        affectedRadius |= 8;
                    } else {
                        resultCell = findReachableCellInRow(cellDesired.getX(), minX, maxX, maxY, mask);
                        if (resultCell != null) return resultCell;
                    }

                    // stop once all edges have reached the bounds
                    areAreasEmpty = ((affectedRadius & 1) != 0) && ((affectedRadius & 3) == 3) && ((affectedRadius & 7) == 7)
                            && ((affectedRadius & 15) == 15);
                }
                resultCell = null;
            }
        } else {
            resultCell = null;
        }

        return resultCell;
    }

    /**
     * Scans column x from cellFromY down to minY first, then from cellFromY + 1 up to maxY. With
     * cellFromY 5 and range 2..8 the order is 5, 4, 3, 2, 6, 7, 8, so lower cells win ties in
     * distance.
     */
    private ZooCell findReachableCellInColumn(int cellFromY, int minY, int maxY, int x, CellsMask mask) {
        ZooCell cell;
        // find cell that is between initial cell and lower bound
        for (int y = cellFromY; y >= minY; y--) {
            cell = get(x, y);
            if (cell.isBought() && mask.isSet(cell)) return cell;
        }

        // find cell that is between initial cell and upper bound
        for (int y = cellFromY + 1; y <= maxY; y++) {
            cell = get(x, y);
            if (cell.isBought() && mask.isSet(cell)) return cell;
        }

        return null;
    }

    /**
     * Same scan as the column version but along row y. It goes left from cellFromX to minX, then
     * right to maxX.
     */
    private ZooCell findReachableCellInRow(int cellFromX, int minX, int maxX, int y, CellsMask mask) {
        ZooCell cell;
        // find cell that is between initial cell and left bound
        for (int x = cellFromX; x >= minX; x--) {
            cell = get(x, y);
            if (cell.isBought() && mask.isSet(cell)) return cell;
        }

        // find cell that is between initial cell and right bound
        for (int x = cellFromX + 1; x <= maxX; x++) {
            cell = get(x, y);
            if (cell.isBought() && mask.isSet(cell)) return cell;
        }

        return null;
    }

    /**
     * Returns the reach map, not the Map2D of cells.
     */
    public CellsReachMap getMap() {
        return reachMap;
    }

    public Iterable<ZooCell> iterate(RectInt bounds) {
        return cellIterator.iterate(map, bounds);
    }

    public void resetIterator() {
        cellIterator.resetIterator();
    }

    public Iterable<ZooCell> iteratePerimeter(RectInt bounds) {
        // find is set on every call before iterating. The listPerimeterCells methods drop any null
        // cells the iterator yields.
        perimeterIterator.find = true;
        return perimeterIterator.iterate(map, bounds);
    }

    public Iterable<ZooCell> iterate() {
        return cellIterator.iterate(map, map.bounds);
    }

    public Iterable<ZooCell> iterate(RectFloat bounds) {
        return cellIterator.iterate(map, bounds);
    }

    public ZooCell getCenter(RectFloat rectFloat) {
        return get(rectFloat.getCenterX(), rectFloat.getCenterY());
    }

    public ZooCell getVisitorsSpot() {
        return findMagicSpot(MagicSpotType.VISITORS_SPOT);
    }
    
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

    public ZooCell find(PointInt p) {
        return map.find(p);
    }

    public ZooCell find(PointFloat p) {
        return map.find(p);
    }

    public ZooCell get(int x, int y) {
        return map.get(x, y);
    }

    /**
     * a[0] is x and a[1] is y.
     */
    public ZooCell get(int[] a) {
        return get(a[0], a[1]);
    }

    public ZooCell get(RectInt bounds) {
        return map.get(bounds);
    }

    public ZooCell get(PointInt p) {
        return map.get(p);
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

    public int getIndexX(int x) {
        return map.getIndexX(x);
    }

    public int getIndexY(int y) {
        return map.getIndexY(y);
    }

    public ZooCell randomCell() {
        return map.randomCell();
    }

    public ZooCell randomCell(int x0, int y0, int x1, int y1) {
        return map.randomCell(x0, y0, x1, y1);
    }

    public int getWidth() {
        return map.getWidth();
    }

    public int getHeight() {
        return map.getHeight();
    }

    public int getLength() {
        return map.getCellsCount();
    }

    public RectInt getBounds() {
        return map.getBounds();
    }

    public Iterator<ZooCell> iterator() {
        return map.iterator();
    }

    /**
     * Unbinds only when the mask is bound and not already unbinding. tmpMask is unbound with it,
     * so the next getCharacterTargetMask call rebinds and rebuilds both.
     */
    public void invalidateCharacterTargetMask() {
        if (characterTargetMask.isBound() && !characterTargetMask.isUnbinding()) {
            characterTargetMask.unbind();
            tmpMask.unbindSafe();
        }
    }

    /**
     * The cached mask is built once per binding. For each building that is not OBSTACLE or STATIC,
     * its bounds grown by buildingMarginForTargetMask and clipped to the map mark every cell that
     * is bought and has no property. Each call copies the cache into tmpMask and, when initialCell
     * has a reach mask, keeps only cells reachable from it, excluding initialCell itself.
     */
    public CellsMask getCharacterTargetMask(ZooCell initialCell) {
        if (!characterTargetMask.isBound()) {
            characterTargetMask.bind(map);
            tmpMask.bind(map);
            Array components = zoo.unitManager.getComponents(Building.class);
            for (int i = 0; i < components.size; i++) {
                Building bi = (Building) components.get(i);
                switch (bi.info.type) {
                case OBSTACLE:
                case STATIC:
                    continue;
                default:
                    // For example, bounds (10, 10, 2, 2) with margin 1 become (9, 9, 4, 4). The
                    // loops then visit x and y from 12 down to 9.
                    rc.set(bi.bounds).expand(zooInfo.buildingMarginForTargetMask);
                    rc.intersect(getBounds());
                    int x = rc.getMaxX();
                    while (--x >= rc.x) {
                        int y = rc.getMaxY();
                        while (--y >= rc.y) {
                            ZooCell cell = get(x, y);
                            characterTargetMask.set(cell, cell.getProperty() == null && cell.isBought());
                        }
                    }
                }
            }
        }
        tmpMask.copyFrom(characterTargetMask);
        if (initialCell != null) {
            CellsMask reachMask = getMap().findMask(initialCell);
            if (reachMask != null) {
                tmpMask.intersect(reachMask);

                // exclude initial cell as it is reachable by definition
                tmpMask.set(initialCell, false);
            }

        }
        return tmpMask;

    }

    /**
     * Clears the square around cell grown by margin. It does nothing until the placement mask is
     * built, and exclusions are lost when that mask is unbound by clear() or extend().
     */
    public void excludeFromStaticObjectPlacementMask(ZooCell cell, int margin) {
        if (!eventStaticObjectPlacementMask.isBound()) {
            return;
        }
        rc.set(cell.x, cell.y, 1, 1).expand(margin);
        eventStaticObjectPlacementMask.set(rc, false);
    }

    /**
     * empty cells with a free space around 3x3
     */
    public CellsMask getEventStaticObjectPlacementMask() {
        // Built once per binding from bought cells without a property, each tested with a 3x3
        // footprint. The area within 7 of the visitors spot is then excluded. Each call returns a
        // copy in tmpMask, so callers can modify the result without touching the cache.
        if (!eventStaticObjectPlacementMask.isBound()) {
            eventStaticObjectPlacementMask.bind(map);
            tmpMask.bind(map);
            for (ZooCell c : map) {
                if (c.isBought() && c.getProperty() == null) {
                    eventStaticObjectPlacementMask.set(c, isCellAppropriate(c, 3, 3));
                }
            }
            excludeFromStaticObjectPlacementMask(getVisitorsSpot(), 7);
        }
        tmpMask.copyFrom(eventStaticObjectPlacementMask);
        return tmpMask;
    }

    /**
     * Checks offsets from -1 to w-1 and from -1 to h-1, skipping those where exactly one offset is
     * negative. For a 3x3 footprint the 12 checked cells are (-1,-1), (0,-1), (-1,0) and the block
     * (0..2, 0..2). Every one must exist and be traversable.
     */
    private boolean isCellAppropriate(ZooCell c, int w, int h) {
        for (int dy = -1; dy < h; dy++) {
            for (int dx = -1; dx < w; dx++) {
                // skip offsets where exactly one component is negative
                if (dx * dy < 0)
                    continue;
                ZooCell nearestCell = find(c.getX() + dx, c.getY() + dy);
                if (nearestCell == null || !nearestCell.isTraversable())
                    return false;
            }
        }
        return true;
    }

    /**
     * Clips the map bounds to bounds when given. A point inside the result maps directly to its
     * cell. Otherwise the truncated coordinates are clamped to the last valid index, so x 120.5 on
     * a map spanning 0..99 gives column 99.
     */
    public ZooCell findClosest(float x, float y, RectInt bounds) {
        rc.set(map.bounds);
        if (bounds != null) {
            rc.intersect(bounds);
        }
        if (rc.contains(x, y)) {
            return get(x, y);
        }
        return get(MathUtils.clamp((int) x, rc.getMinX(), rc.getMaxX() - 1), MathUtils.clamp((int) y, rc.getMinY(), rc.getMaxY() - 1));
    }

    /**
     * With an activationPos, the target area is the single cell at the building's origin offset by
     * that position, with x and y swapped when the building is rotated. For a HABITAT, it picks
     * the cell with the smallest r2 to cellFrom along the bottom row and left column of
     * boundsWithSidewalk, skipping corners, and earlier cells win ties. For any other building,
     * the area is the bounds grown by 1.
     */
    public ZooCell findTarget(Building building, ZooCell cellFrom) {
        ZooCell target = null;
        PointInt activationPos = building.info.activationPos;
        RectInt bounds = building.bounds;
        if (activationPos != null) {
            int x = activationPos.x;
            int y = activationPos.y;
            if (building.rotated.getBoolean()) {
                x = activationPos.y;
                y = activationPos.x;
            }
            _rci.set(bounds).setSize(1, 1).moveBy(x, y);
        } else if (building.info.type == BuildingType.HABITAT) {
            float minDist = 0;
            RectInt r = building.boundsWithSidewalk;
            for (int x = r.x + 1, endx = r.getMaxX() - 1; x < endx; x++) {
                ZooCell c = get(x, r.y);
                float dist = c.r2(cellFrom);
                if (target == null || minDist > dist) {
                    target = c;
                    minDist = dist;
                }
            }
            for (int y = r.y + 1, endy = r.getMaxY() - 1; y < endy; y++) {
                ZooCell c = get(r.x, y);
                float dist = c.r2(cellFrom);
                if (target == null || minDist > dist) {
                    target = c;
                    minDist = dist;
                }
            }

        } else {
            _rci.set(bounds).expand(1);
        }
        // When no habitat cell was chosen, it takes the reachable cell in _rci closest to
        // cellFrom. If there is none, it asks sectors for the reachable cell closest to the centre
        // of _rci. It stays null when cellFrom has no reach mask.
        if (target == null) {
            CellsMask mask = getMap().findMask(cellFrom);
            if (mask != null) {
                target = mask.findClosest(cellFrom.getCx(), cellFrom.getCy(), _rci);
                if (target == null) {
                    target = zoo.sectors.findClosestCell(mask, _rci.getCenterX(), _rci.getCenterY());
                }
            }
        }
        return target;
    }

    public ZooCell getRandomCharacterCell() {
        // Picks a random cell among character targets reachable from the visitors spot.
        return getCharacterTargetMask(findMagicSpot(MagicSpotType.VISITORS_SPOT)).getRandom(randomizer, true);
    }

    /**
     * Sums the west and south growth of every area extension whose version code is at least the
     * zoo's metrics version and below toVersion. For example, extensions of (10, 5) and (4, 0) in
     * that range give (14, 5). Callers subtract this from fixed coordinates.
     */
    public PointInt calculateDiffWestSouth(ZooVersion toVersion) {
        int diffWest = 0;
        int diffSouth = 0;
        for (AreaExtensionInfo info : areaExtensions) {
            int areaExtVer = ZooVersion.getCodeUniform(info.zooVersion);
            if (areaExtVer >= zoo.metrics.versionCode && areaExtVer < toVersion.code()) {
                diffWest += info.west;
                diffSouth += info.south;
            }
        }
        return new PointInt(diffWest, diffSouth);
    }

    @Override
    public void checkValidStateBeforeSaving() {
        validate(map.cells.length > 0 && getWidth() > 0 && getHeight() > 0, "broken zoo state: no map");
    }

    /**
     * Layout: a placeholder int, width, height, four spots as shorts, the highlight rect, then two
     * spot groups. The first group holds ordinals from FILMMAKER_DEFAULT_CELL up to but excluding
     * XMAS_LETTER_POS, and the second holds everything from XMAS_LETTER_POS on. load() reads the
     * groups in this same order.
     */
    @Override
    public void save(DataIO output) {
        output.writeInt(0); // dummy
        output.writeInt(map.width);
        output.writeInt(map.height);
        writeCellAsShort(findMagicSpot(MagicSpotType.INITIALLY_CENTER_TO), output);
        writeCellAsShort(findMagicSpot(MagicSpotType.VISITORS_SPOT), output);
        writeCellAsShort(findMagicSpot(MagicSpotType.QUEST_VISITOR_CELL), output);
        // witch chariot
        writeCellAsShort(findMagicSpot(MagicSpotType.WITCH_CHARIOT_CELL), output);
        output.writeRectInt(highlightArea);

        writeMagicSpots(output, MagicSpotType.FILMMAKER_DEFAULT_CELL.ordinal(), MagicSpotType.XMAS_LETTER_POS.ordinal());
        writeMagicSpots(output, MagicSpotType.XMAS_LETTER_POS.ordinal(), -1);
    }

    /**
     * Counts matching spots first so the short count can precede the type and cell pairs. A
     * negative endPointOrdinal removes the upper limit.
     */
    private void writeMagicSpots(DataIO output, int startPointOrdinal, int endPointOrdinal) {
        int count = 0;
        for (MagicSpot magicSpot : magicSpots) {
            int pointOrdinal = magicSpot.type.ordinal();
            if (pointOrdinal >= startPointOrdinal && (endPointOrdinal < 0 || pointOrdinal < endPointOrdinal)) {
                count++;
            }
        }
        output.writeShort(count);
        for (MagicSpot magicSpot : magicSpots) {
            int pointOrdinal = magicSpot.type.ordinal();
            if (pointOrdinal >= startPointOrdinal && (endPointOrdinal < 0 || pointOrdinal < endPointOrdinal)) {
                output.writeEnum(magicSpot.type);
                writeCellAsShort(magicSpot.cell, output);
            }
        }
    }

    @Override
    public void load(DataIO input) {
        input.readInt(); // dummy
        int mapWidth = input.readInt(); // map.width
        int mapHeight = input.readInt(); // map.height
        // A non-positive size is rejected before create() allocates the map.
        if (mapWidth <= 0 || mapHeight <= 0) {
            throw new BrokenZooStateException("broken zoo state: no map");
        }
        create(mapWidth, mapHeight);
        if (version >= 1) {
            updateMagicSpot(MagicSpotType.INITIALLY_CENTER_TO, readCellAsShort(input));
            updateMagicSpot(MagicSpotType.VISITORS_SPOT, readCellAsShort(input));
            updateMagicSpot(MagicSpotType.QUEST_VISITOR_CELL, readCellAsShort(input));
            // Data saved before version 2 has no stored witch chariot cell. It is placed at fixed
            // coordinates shifted by the extensions up to V_3_0_32.
            if (version < 2) {
                PointInt diff = calculateDiffWestSouth(ZooVersion.V_3_0_32);
                updateMagicSpot(MagicSpotType.WITCH_CHARIOT_CELL, zoo.cells.map.get(141 - diff.x, 48 - diff.y));
            } else {
                updateMagicSpot(MagicSpotType.WITCH_CHARIOT_CELL, readCellAsShort(input));
            }
        } else {
            updateSpots();
        }
        if (version >= 3) {
            input.readRectInt(highlightArea);
        }
        if (version >= 4) {
            // Version 4 stored one spot group and version 5 stores two, matching the two
            // writeMagicSpots calls in save().
            int durableLoadUnitVersion = version >= 5 ? 2 : 1;
            for (int durableLoadUnit = 0; durableLoadUnit < durableLoadUnitVersion; durableLoadUnit++) {
                int magicSpotCount = input.readShort();
                for (int i = 0; i < magicSpotCount; i++) {
                    MagicSpotType magicSpotType = input.readEnumSafe(MagicSpotType.class);
                    if (magicSpotType != null) {
                        updateMagicSpot(magicSpotType, readCellAsShort(input));
                    } else {
                        // unknown type, skip its cell
                        input.readShort();
                    }
                }
            }
        }

        // Any spot type still missing after reading gets its default position, but only if that
        // cell lies on the map.
        MagicSpotType[] values = MagicSpotType.values();
        for (int i = 0; i < values.length; i++) {
            MagicSpotType type = values[i];
            if (findMagicSpot(type) == null) {
                ZooCell cellDefault = find(type.defPosX, type.defPosY);
                if (cellDefault != null) {
                    updateMagicSpot(type, cellDefault);
                }
            }
        }

    }

    /**
     * Only the cell at the rectangle's origin is checked.
     */
    public boolean isBought(RectInt r) {
        return get(r.x, r.y).isBought();
    }

    /**
     * Cells inside highlightArea are never tinted, and cells off the map always are. Other cells
     * are tinted unless bought or occupied by a fence statik. For example, an unbought cell with
     * no statik returns true.
     */
    public boolean isOuterTintedCell(int x, int y) {
        if (highlightArea.contains(x, y)) {
            return false;
        }
        if (!isValid(x, y)) {
            return true;
        }
        ZooCell z = get(x, y);
        if (z.isBought()) {
            return false;
        }
        Statik statik = z.getStatik();
        return statik == null || !statik.info.fence;
    }

    /**
     * Returns the shared perimeterCells list, which the next call overwrites. The overload below
     * appends to the caller's collection without clearing it.
     */
    public Array<ZooCell> listPerimeterCells(RectInt r) {
        this.perimeterCells.clear();
        for (ZooCell cell : iteratePerimeter(r)) {
            if (cell != null) {
                perimeterCells.add(cell);
            }
        }
        return perimeterCells;
    }

    public void listPerimeterCells(RectInt r, Collection<ZooCell> cells) {
        for (ZooCell cell : iteratePerimeter(r)) {
            if (cell != null) {
                cells.add(cell);
            }
        }
    }

    /**
     * Builds a new list of the cells one step outside r on side dir. It starts from the max edge
     * for E or N and the min edge otherwise, offset by the dir vector. It walks r.h cells along y
     * for horizontal dirs and r.w cells along x otherwise, skipping cells that are off the map.
     */
    public Array<ZooCell> externalCellLine(RectInt r, Dir dir) {
        int x = dir.vx + (dir == Dir.E ? r.getMaxX() - 1 : r.x);
        int y = dir.vy + (dir == Dir.N ? r.getMaxY() - 1 : r.y);
        Array<ZooCell> cells = LangHelper.array();
        if (dir.isHorz()) {
            for (int offset = 0; offset < r.h; offset++) {
                ZooCell cell = find(x, y + offset);
                if (cell != null) {
                    cells.add(cell);
                }
            }
        } else {
            for (int offset = 0; offset < r.w; offset++) {
                ZooCell cell = find(x + offset, y);
                if (cell != null) {
                    cells.add(cell);
                }
            }
        }
        return cells;
    }

    public ZooCell findMagicSpot(MagicSpotType pointType) {
        for (int i = 0; i < magicSpots.size; i++) {
            MagicSpot p = magicSpots.get(i);
            if (p.type == pointType) {
                return p.cell;
            }
        }
        return null;
    }

    /**
     * A null cell is ignored. An existing entry of the same type is replaced, otherwise one is
     * appended, so each type appears at most once. save() is called after either change.
     */
    public void updateMagicSpot(MagicSpotType pointType, ZooCell cell) {
        if (cell == null) {
            return;
        }
        for (int i = 0; i < magicSpots.size; i++) {
            MagicSpot p = magicSpots.get(i);
            if (p.type == pointType) {
                p.cell = cell;
                save();
                return;
            }
        }
        MagicSpot p = new MagicSpot();
        p.type = pointType;
        p.cell = cell;
        magicSpots.add(p);
        save();
    }

    public Sector findMagicSpotSector(MagicSpotType magicSpot) {
        // The cell is null when the spot is unset, and it is passed on unchanged.
        ZooCell cell = findMagicSpot(magicSpot);
        return zoo.sectors.findContainingSector(cell);
    }

    public ZooCell toSectorTraversible(ZooCell cell) {
        // Null and traversable cells come back unchanged. Any other cell is replaced by its
        // sector's traversable cell.
        return cell == null || cell.isTraversable() ? cell : cell.getSector().getTraversibleCell();
    }

    public String getSizeString() {
        return "Cells [getWidth()=" + getWidth() + ", getHeight()=" + getHeight() + ", getBounds()=" + getBounds() + "]";
    }

    /**
     * Decodes a row-major index by map width. With width 200, index 450 gives (50, 2).
     */
    public ZooCell oldIndexToCell(int index) {
        int x = index % zoo.cells.map.width;
        int y = index / zoo.cells.map.width;
        return map.get(x, y);
    }

    /**
     * Returns true if any cell in r has a property other than object, compared by identity. So an
     * empty cell counts as an overlap when object is non-null.
     */
    public boolean isOverlaps(Object object, RectInt r) {
        int x1 = r.x, x2 = r.getMaxX() - 1, y1 = r.y, y2 = r.getMaxY() - 1;
        for (int x = x1; x <= x2; x++) {
            for (int y = y1; y <= y2; y++) {
                ZooCell cell = get(x, y);
                if (cell.getProperty() != object) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean zooTypeMatch(MagicSpot spot) {
        // Spots without an island type match only a local zoo. Others need the current island's
        // type to match.
        if (spot.type.islandType == null) {
            return zoo.isLocal();
        }
        return zoo.currentIslandInfo != null && zoo.currentIslandInfo.getType() == spot.type.islandType;
    }

    /**
     * Grows a box around sourceCell by one cell per pass, clipped to bounds, and scans its
     * perimeter with _pi for traversable cells. It returns the one with the smallest distanceTo
     * from the first pass that finds any. It returns null once the box equals bounds without a
     * match.
     */
    public ZooCell findClosestTraversableCell(ZooCell sourceCell, RectInt bounds) {
        if (bounds == null) {
            bounds = getBounds();
        }
        _rci.set(sourceCell.getX(), sourceCell.getY(), 1, 1);
        ZooCell closestCell = null;
        int closestDistance = 0;
        do {
            _rci.expand(1);
            _rci.intersect(bounds);
            for (ZooCell cell : _pi.iterate(map, _rci)) {
                if (cell.isTraversable()) {
                    int distance = cell.distanceTo(sourceCell);
                    if (closestCell == null || closestDistance > distance) {
                        closestCell = cell;
                        closestDistance = distance;
                    }

                }
            }
            if (closestCell != null)
                return closestCell;

        } while (!_rci.equals(bounds));
        return null;
    }

    @Override
    public byte getVersion() {
        // Format version written by save(). load() handles every version from 0 to 5.
        return 5;
    }

}
