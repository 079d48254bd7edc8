/*
 * Keeps the zoo's road cells and sidewalk cells in step with each cell's own fields, lets the
 * player drag a provisional road path that is priced as it grows, and later commits or reverts
 * that path. Each drag update first reverts the previous provisional cells, finds a route with
 * this class as the path-finding graph, and applies the selected type silently while storing each
 * cell's original type in a parallel array. Committing restores the originals, sells them one road
 * type at a time, then places and charges for the new road. Placing a building sells the paid
 * roads under its area and redraws sidewalk rings around it. The road layout is saved grouped by
 * road type and junction flag.
 */
package com.cm.gfarm.api.zoo.model.roads;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.ExpenseType;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.roads.info.RoadTypeInfo;

import java.util.List;

import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.math.model.PathFinder;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.Holder;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.impl.RegistryImpl;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.math.Dir;
import lorvario.util.math.RectInt;

/**
 * As the path-finding graph, each cell has four neighbours; only on-map, traversable cells can be
 * stepped on, and vertical steps cost three times as much as horizontal ones.
 */
public class Roads extends ZooAdapter implements PathFinder.Graph<ZooCell>
{
    @Info
    public InfoSet<RoadTypeInfo> roadTypes;

    /**
     * setRoad keeps this registry holding exactly the cells whose road type is non-null, including
     * provisional cells of a path being dragged.
     */
    public final Registry<ZooCell> roadCells = new RegistryImpl<ZooCell>();
    /**
     * Changed only through toggleSidewalk, which keeps each cell in it at most once.
     */
    public final Registry<ZooCell> sidewalkCells = new RegistryImpl<ZooCell>();

    /**
     * Scratch price used by sellRoad to credit the refund for one cell to the zoo's resources.
     */
    @Autowired
    public Price tmpPrice;

    /**
     * Running cost of the dragged path; it is preset to one cell's price and grows as paid cells
     * are added, so it must be bound to the zoo's resources before it is charged.
     */
    @Autowired
    public Price totalPathPrice;

    // TODO suppose there is one road for sidewalk for now
    public RoadTypeInfo sidewalkRoadType;

    public final Holder<RoadTypeInfo> selectedRoadType = new Holder.Impl<RoadTypeInfo>();
    public final Holder<ZooCell> lastModifiedCell = new Holder.Impl<ZooCell>();

    /**
     * Saved after the road groups and read back only from format version 3 on.
     */
    public final MBooleanHolder tansparencyViewMode = LangHelper.booleanHolder(true);

    public boolean preSelectedCell = false;

    /**
     * Roads cells within current draggable line or square
     */
    public final Array<ZooCell> currentPathCells = new Array<ZooCell>();

    /**
     * List of original (before path creation) road types in the series with {@link #currentPathCells}
     */
    public final Array<RoadTypeInfo> currentPathOriginalRoads = new Array<RoadTypeInfo>();

    /**
     * One instance is reused for every roadPathFlushed event; reset() leaves roadRemoved alone, so
     * each pass sets it explicitly.
     */
    private RoadsPathEvent roadsPathEvent = new RoadsPathEvent();

    /**
     * Temporary rectangle reused inside methods.
     */
    final RectInt tmpRectInt = new RectInt();

    @Override
    public void init()
    {
        super.init();
        // If several types are marked useForSidewalk, the last one in the set wins.
        for (int i = 0; i < roadTypes.size(); i++)
        {
            RoadTypeInfo rti = roadTypes.getByIndex(i);
            if (rti.useForSidewalk)
            {
                this.sidewalkRoadType = rti;
            }
        }
    }

    @Override
    public void start()
    {

        // Both prices are bound here, before super.start(), so that later set/sub/add calls act on
        // the zoo's resources.
        totalPathPrice.bind(zoo.getResources());
        tmpPrice.bind(zoo.getResources());
        super.start();
    };

    @Override
    public void clear()
    {
        totalPathPrice.unbindSafe();
        tmpPrice.unbindSafe();
        roadCells.removeAll();
        sidewalkCells.removeAll();
        super.clear();
    };

    /**
     * Linear scan by ordinal; returns null when no type matches, which load handles.
     */
    public RoadTypeInfo findRoadTypeInfo(int ordinal)
    {
        for (int i = 0; i < roadTypes.size(); i++)
        {
            RoadTypeInfo rti = roadTypes.getByIndex(i);
            if (rti.ordinal == ordinal)
            {
                return rti;
            }
        }

        return null;
    }

    /**
     * Appends to out without clearing it first.
     */
    public void getRoadTypesUnlockedAt(int level, Array<RoadTypeInfo> out)
    {
        List<RoadTypeInfo> roadTypesList = roadTypes.getList();
        for (int i = 0, n = roadTypesList.size(); i < n; ++i) {
            RoadTypeInfo roadTypeInfo = roadTypesList.get(i);
            if (roadTypeInfo.unlockLevel == level) {
                out.add(roadTypeInfo);
            }
        }
    }

    /**
     * selectRoadType ends in cleanUpCurrentPath, which nulls lastModifiedCell and clears
     * preSelectedCell, so both must be set again after it.
     */
    public void preSelectCell(ZooCell cell)
    {
        selectRoadType(cell.getRoadType());
        lastModifiedCell.set(cell);
        preSelectedCell = true;
    }

    public void resetPreSelectedCell()
    {
        preSelectedCell = false;
    }

    public void setLastModifiedCell(ZooCell lastModifiedCell)
    {
        this.lastModifiedCell.set(lastModifiedCell);
    }

    public void selectRoadType(RoadTypeInfo rti)
    {
        selectedRoadType.set(rti);
        // Reverts any provisional path, restoring the original roads, before the new type is
        // priced.
        cleanUpCurrentPath(true);
        if (rti != null)
        {
            if (!totalPathPrice.isBound())
            {
                totalPathPrice.bind(zoo.getResources());
            }
            if (rti.priceType != null)
            {
                // The path was just cleared, so this is the price of one more cell given only the
                // roads already placed.
                totalPathPrice.set(rti.priceType, calculateAddRoadCellPrice(selectedRoadType.get(), true));
            }
            else
            {
                // A type with no price type still shows a zero money price.
                totalPathPrice.set(ResourceType.MONEY, 0L);
            }
        }
    }

    /**
     * Dragging roads is like drawing line, building path which is called <code>currentPath</code> in code.
     * 
     * @param prevCell
     *            previous modified cell
     * @param cell
     *            current modified cell
     */
    public void updateDraggedPath(ZooCell prevCell, ZooCell cell)
    {
        // Each drag update rebuilds the whole path: the cells of the previous update go back to
        // their original roads first.
        cleanUpCurrentPath(true);

        RoadTypeInfo rti = selectedRoadType.get();
        if (rti != null)
        {
            totalPathPrice.setType(rti.priceType);
            if (prevCell != null && cell != null)
            {
                // The route comes from this class's getSibling and distance, so it avoids
                // non-traversable cells and prefers horizontal runs.
                List<ZooCell> path = zoo.paths.findPath(this, prevCell, cell);
                if (path != null)
                {
                    // True only when the route is a single cell already holding the selected type,
                    // so tapping such a cell clears it instead of placing a road.
                    boolean removeRoadsMode = isRemoveRoadsMode(path);
                    for (ZooCell newCurrentPathCell : path)
                    {
                        if (removeRoadsMode)
                        {
                            addCurrentPathCell(newCurrentPathCell, null);
                        }
                        else
                        {
                            addCurrentPathCell(newCurrentPathCell, rti);
                        }
                    }
                    lastModifiedCell.set(cell);
                }
            }
        }
    }

    /**
     * During a drag, path cells hold the provisional type, so this is false for an empty path or a
     * removal path, whose cells are all null.
     */
    public boolean currentPathAddsAtLeastOneRoad()
    {
        boolean result = false;
        for (ZooCell cell : currentPathCells)
        {
            if (cell.getRoadType() != null)
            {
                result = true;
                break;
            }
        }
        return result;
    }

    private boolean isRemoveRoadsMode(List<ZooCell> path)
    {
        // A route over two or more cells always places roads, even if every cell already has the
        // selected type.
        if (path.size() > 1)
        {
            return false;
        }
        RoadTypeInfo rti = selectedRoadType.get();
        for (int i = 0; i < path.size(); ++i)
        {
            if (path.get(i).getRoadType() != rti)
            {
                return false;
            }
        }
        return true;
    }

    /**
     * With removeRoads true each path cell gets its original type back through
     * removeCurrentPathCell; with false, as after a commit, the cells keep what they hold and only
     * the tracking state is dropped.
     */
    public void cleanUpCurrentPath(boolean removeRoads)
    {
        if (removeRoads)
        {
            for (int i = 0; i < currentPathCells.size; ++i)
            {
                ZooCell cell = currentPathCells.get(i);
                // currentPathCells and currentPathOriginalRoads are filled together, so index i in
                // one matches index i in the other.
                RoadTypeInfo originalRoadType = currentPathOriginalRoads.get(i);
                removeCurrentPathCell(cell, originalRoadType);
            }
        }

        RoadTypeInfo rti = selectedRoadType.get();
        currentPathCells.clear();
        currentPathOriginalRoads.clear();
        lastModifiedCell.setNull();
        preSelectedCell = false;
        if (rti == null)
        {
            totalPathPrice.setType(null);
        }
        else
        {
            if (rti.priceType != null)
            {
                // Resets the running price to one cell's price, undoing what the reverted cells
                // added.
                totalPathPrice.set(rti.priceType, calculateAddRoadCellPrice(selectedRoadType.get(), true));
            }
        }
    }

    private void addCurrentPathCell(ZooCell cell, RoadTypeInfo rti)
    {
        // Non-removable roads are skipped unless designer mode is on.
        if (cell.getRoadType() != null && !cell.getRoadType().removable && !zoo.debugSettings.designerMode)
        {
            return;
        }

        // Compares against the visible type, so dragging the sidewalk type over sidewalk cells, or
        // removing on a cell with neither road nor sidewalk, adds nothing.
        if (getVisibleRoadType(cell) == rti)
        {
            return;
        }

        /* ignore path price if road is designer mode road */
        if (rti != null && !isDesignerModeRoad(cell) && currentPathCells.size > 0)
        {
            // The first cell's price was preset by cleanUpCurrentPath, so only later paid cells
            // add to it; at 10 per cell, three paid cells give 10 + 10 + 10 = 30, though the shop
            // price can change as the count grows.
            totalPathPrice.amount.add(calculateAddRoadCellPrice(selectedRoadType.get(), true));
        }
        else if (rti != null && isDesignerModeRoad(cell) && currentPathCells.size == 0)
        {
            // A free first cell takes back the one cell's price set by cleanUpCurrentPath.
            totalPathPrice.amount.add(-calculateAddRoadCellPrice(selectedRoadType.get(), true));
        }

        // The original type must be stored before setRoad overwrites it; the change is silent, so
        // no create or remove events fire while dragging.
        currentPathOriginalRoads.add(cell.getRoadType());
        currentPathCells.add(cell);
        setRoad(cell, rti, true, false);
    }

    /**
     * Here rti is the cell's original type to restore; a paid cell also gives back one cell's
     * price of the selected type.
     */
    private void removeCurrentPathCell(ZooCell cell, RoadTypeInfo rti)
    {
        RoadTypeInfo selectedRT = selectedRoadType.get();
        if (selectedRT != null)
        {
            if (!isDesignerModeRoad(cell))
            {
                totalPathPrice.amount.add(-calculateRemoveRoadCellPrice(selectedRT, true));
            }
        }

        setRoad(cell, rti, true, false);
    }

    /**
     * Works in three stages: restore the originals, sell them grouped by type with one event per
     * type, then place the provisional type on every path cell and charge for it.
     */
    public void flushCurrentPath(boolean ignoreJunction)
    {
        RoadTypeInfo rti = null;
        // The last non-null provisional type on the path becomes the type to place; a removal path
        // leaves it null, so only selling happens.
        for (int i = 0; i < currentPathCells.size; ++i) {
            ZooCell cell = currentPathCells.get(i);
            if (cell.getRoadType() != null) {
                rti = cell.getRoadType();
            }
            setRoad(cell, currentPathOriginalRoads.get(i), true, ignoreJunction);
        }

        // Each pass takes the first original road it meets and sells only cells of that same type;
        // with originals [A, B, A], pass one sells both A cells, pass two sells B, and pass three
        // finds none and goes on to placing.
        do
        {
            // sell the original roads of the path, one road type per pass
            roadsPathEvent.reset();
            roadsPathEvent.roadRemoved = true;
            for (int i = 0; i < currentPathCells.size; ++i)
            {
                ZooCell cell = currentPathCells.get(i);
                if (cell.getRoadType() != null && (roadsPathEvent.selectedRti == null || cell.getRoadType() == roadsPathEvent.selectedRti))
                {
                    roadsPathEvent.selectedRti = cell.getRoadType();
                    if (!isDesignerModeRoad(cell))
                    {
                        roadsPathEvent.totalPrice += sellRoad(cell);
                    }
                    else
                    {
                        setRoad(cell, null, false, false);
                    }
                    currentPathOriginalRoads.set(i, null);
                    roadsPathEvent.numCells += 1;
                }
            }

            if (roadsPathEvent.numCells > 0)
            {
                fireEvent(ZooEventType.roadPathFlushed, roadsPathEvent);
                // continue in a do-while jumps to the always-true condition, so another pass
                // starts.
                continue;
            }

            if (rti != null && currentPathCells.size > 0)
            {
                roadsPathEvent.reset();
                roadsPathEvent.roadRemoved = false;
                roadsPathEvent.selectedRti = rti;
                roadsPathEvent.numCells = currentPathCells.size;
                // Counts the paid cells, those for which isDesignerModeRoad is false.
                int freeAreasCount = 0; // how much designer free areas selected
                for (int i = 0; i < currentPathCells.size; ++i)
                {
                    ZooCell cell = currentPathCells.get(i);
                    if (!isDesignerModeRoad(cell))
                    {
                        freeAreasCount++;
                    }
                    // Not silent, so each placed cell fires roadCreate.
                    setRoad(cell, rti, false, ignoreJunction);
                }

                // if selected only designer free areas set price to zero
                if (freeAreasCount == 0)
                {
                    totalPathPrice.setAmount(0L);
                }

                roadsPathEvent.totalPrice = totalPathPrice.getAmountValue();
                fireEvent(ZooEventType.roadPathFlushed, roadsPathEvent);

                if (rti.priceType != null)
                {
                    // Charges the player, only for types that have a price type.
                    totalPathPrice.sub(ExpenseType.roadsBuy, this);
                }
            }

            break;
        }
        while (true);

        // The cells keep their new roads; only the tracking state and price are reset.
        cleanUpCurrentPath(false);
        save();
    }

    public int calculateAddRoadCellPrice(RoadTypeInfo rti) {
        return calculateAddRoadCellPrice(rti, false);
    }

    /**
     * Asks the shop for the price given how many paid cells of this type exist, so prices can
     * depend on the count.
     */
    private int calculateAddRoadCellPrice(RoadTypeInfo rti, boolean includeCurrentPath)
    {
        int numRoadsWithSameType = calculateRoadsCountWithNonZeroPrice(rti, includeCurrentPath);
        return zoo.shop.getRoadPrice(rti, numRoadsWithSameType);
    }

    public int calculateRemoveRoadCellPrice(RoadTypeInfo rti) {
        return calculateRemoveRoadCellPrice(rti, false);
    }

    /**
     * Uses the count minus one; with five paid A cells the refund is the shop price for four.
     */
    private int calculateRemoveRoadCellPrice(RoadTypeInfo rti, boolean includeCurrentPath)
    {
        int numRoadsWithSameType = calculateRoadsCountWithNonZeroPrice(rti, includeCurrentPath);
        return zoo.shop.getRoadPrice(rti, numRoadsWithSameType - 1);
    }

    /**
     * Provisional path cells holding rti are already in roadCells, so the first loop counts them.
     */
    private int calculateRoadsCountWithNonZeroPrice(RoadTypeInfo rti, boolean includeCurrentPath) {
        int numRoadsWithSameType = 0; // how much real cells with given road type
        for (ZooCell cell : roadCells)
        {
            if (cell.getRoadType() == rti && !getZoo().roads.isDesignerModeRoad(cell))
            {
                numRoadsWithSameType++;
            }
        }
        if (includeCurrentPath)
        {
            for (int i = 0; i < currentPathCells.size; ++i)
            {
                ZooCell cell = currentPathCells.get(i);
                if (cell.getRoadType() == null && !getZoo().roads.isDesignerModeRoad(cell) && currentPathOriginalRoads.get(i) == rti)
                {
                    numRoadsWithSameType++;
                }
            }
        }
        // also counts current path cells that had this road type originally and are now empty
        return numRoadsWithSameType;
    }

    /**
     * Set only while sellRoad runs and cleared in its finally block, so listeners reached from it
     * can see which cell is being sold.
     */
    public transient ZooCell sellRoadCell;

    public int sellRoad(ZooCell cell)
    {
        sellRoadCell = cell;
        int totalPrice = 0;
        try {
            RoadTypeInfo rti = cell.getRoadType();
            // Priced before the road is removed, so the count still includes this cell.
            totalPrice = calculateRemoveRoadCellPrice(rti);
            if (!tmpPrice.isBound())
            {
                tmpPrice.bind(zoo.getResources());
            }
            if (rti.priceType != null)
            {
                tmpPrice.set(rti.priceType, totalPrice);
                tmpPrice.add(IncomeType.roadSell, this);
            }
            // Not silent, so a roadRemove event fires.
            setRoad(cell, null, false, false);
        } finally {
            sellRoadCell = null;
        }
        return totalPrice;
    }

    public void setRoad(ZooCell cell, RoadTypeInfo newRoadType, boolean silent, boolean ignoreJunction)
    {
        // Does nothing when both the type and the junction flag are unchanged; changing only the
        // flag of a road cell removes and re-adds it.
        if (cell.getRoadType() != newRoadType || cell.isRoadTypeIgnoreJunction() != ignoreJunction)
        {
            if (cell.getRoadType() != null)
            {
                if (!silent)
                {
                    fireEvent(ZooEventType.roadRemove, cell);
                }
                cell.setRoadType(null);
                roadCells.remove(cell);
            }

            // Old road removed first, so roadCells loses the cell before it is added again for a
            // non-null type.
            cell.setRoadType(newRoadType);
            cell.setRoadTypeIgnoreJunction(ignoreJunction);
            if (cell.getRoadType() != null)
            {
                roadCells.add(cell);
                if (!silent)
                {
                    fireEvent(ZooEventType.roadCreate, cell);
                }
            }
        }
    }

    public void configureRoadsForBuilding(RectInt area, BuildingInfo bi, Building buildingObj)
    {
        // Copied because the rectangle is expanded ring by ring below.
        tmpRectInt.set(area);
        // Drops any dragged path so only real roads under the footprint are tracked.
        cleanUpCurrentPath(true);
        for (ZooCell cell : zoo.cells.iterate(tmpRectInt))
        {
            // pre add paid roads to path to sell them
            if (cell.getRoadType() != null && !isDesignerModeRoad(cell) && !debugSettings.keepRoadsOnBuild)
            {
                // A null type marks the cell for removal; the flush then sells these roads grouped
                // by type.
                addCurrentPathCell(cell, null);
            }
        }
        // flush add paid roads to path
        if (currentPathCells.size > 0)
        {
            flushCurrentPath(false);
        }

        for (ZooCell cell : zoo.cells.iterate(tmpRectInt))
        {
            // also clean up overlapping sidewalk part of other nearby building
            boolean sidewalk = (buildingObj != null) && bi.sidewalk;
            toggleSidewalk(cell, sidewalk);
        }

        if (bi.sidewalk)
        {
            // Each pass grows the rectangle by one and walks its border; a 2x2 area with a
            // sidewalk size of 2 visits the borders of 4x4 and then 6x6 rectangles.
            for (int i = 0; i < zooInfo.buildingSidewalkSize; i++)
            {
                tmpRectInt.expand(1);
                for (ZooCell cell : zoo.cells.iteratePerimeter(tmpRectInt))
                {
                    // remove sidewalk roads
                    if (cell.getRoadType() != null && cell.getRoadType().removable)
                    {
                        // Only removable roads of the sidewalk type are sold here; other roads in
                        // the ring stay.
                        if (cell.getRoadType() == sidewalkRoadType && !debugSettings.keepRoadsOnBuild)
                        {
                            sellRoad(cell);
                        }
                    }
                    // do not clean overapping sidewalk zones
                    if (overlappingSidewalkExists(cell, zooInfo.buildingSidewalkSize - i, buildingObj))
                    {
                        continue;
                    }
                    toggleSidewalk(cell, buildingObj != null);
                }
            }
        }

        cleanUpCurrentPath(false);
        save();
    }

    private boolean overlappingSidewalkExists(ZooCell cell, int shift, Building buildingObj)
    {
        // Searches a square of side 2*shift+1 centred on the cell, clipped to the map; the upper
        // bounds are exclusive, so for cell (5,5) and shift 1 x and y run over 4..6.
        int x1 = Math.max(0, cell.getX() - shift);
        int x2 = Math.min(zoo.cells.map.width, cell.getX() + shift + 1);
        int y1 = Math.max(0, cell.getY() - shift);
        int y2 = Math.min(zoo.cells.map.height, cell.getY() + shift + 1);
        for (int x = x1; x < x2; x++)
        {
            for (int y = y1; y < y2; y++)
            {

                Building buidingObj = zoo.cells.get(x, y).getBuilding();

                if (buidingObj != null && !buidingObj.getObj().hidden.getBoolean())
                {
                    BuildingInfo buildingInfo = buidingObj.info;
                    // check if building is creating sidewalk
                    if (buildingInfo.sidewalk)
                    {
                        // also check if this building obj is not current obj to
                        // exclude upgrade case
                        if (buidingObj != buildingObj)
                        {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    private void toggleSidewalk(ZooCell cell, boolean sidewalk)
    {
        // The cell flag is always written; the contains checks keep the registry free of
        // duplicates.
        cell.setSidewalk(sidewalk);
        if (sidewalk)
        {
            if (!sidewalkCells.contains(cell))
            {
                sidewalkCells.add(cell);
            }
        }
        else
        {
            if (sidewalkCells.contains(cell))
            {
                sidewalkCells.remove(cell);
            }
        }
    }

    public RoadTypeInfo getVisibleRoadType(ZooCell cell)
    {
        // A real road wins over a sidewalk, and a sidewalk shows as the sidewalk road type.
        if (cell.getRoadType() != null)
        {
            return cell.getRoadType();
        }
        else if (cell.isSidewalk())
        {
            return sidewalkRoadType;
        }
        else
        {
            return null;
        }
    }

    /**
     * Detects current type of road junction for the cell using its sibling cells
     */
    public RoadJunction getVisibleRoadJunction(ZooCell cell)
    {
        // Types are compared by identity, and an off-map neighbour gives null, so for an empty
        // cell every off-map side counts as a match.
        RoadTypeInfo thisRTI = getVisibleRoadType(cell);
        RoadTypeInfo northRTI = findSiblingVisibleRoadType(cell, Dir.N);
        RoadTypeInfo eastRTI = findSiblingVisibleRoadType(cell, Dir.E);
        RoadTypeInfo southRTI = findSiblingVisibleRoadType(cell, Dir.S);
        RoadTypeInfo westRTI = findSiblingVisibleRoadType(cell, Dir.W);

        boolean isNorthSame = (northRTI == thisRTI);
        boolean isEastSame = (eastRTI == thisRTI);
        boolean isSouthSame = (southRTI == thisRTI);
        boolean isWestSame = (westRTI == thisRTI);

        // The enum covers all sixteen side combinations, so this never returns null; a road with
        // the same type north and south only gives NS.
        return RoadJunction.valueOf(isNorthSame, isEastSame, isSouthSame, isWestSame);
    }

    public RoadTypeInfo findSiblingVisibleRoadType(ZooCell cell, Dir dir)
    {
        ZooCell sibling = cell.findSibling(dir);
        return sibling != null ? getVisibleRoadType(sibling) : null;
    }

    @Override
    public int getSiblingCount(ZooCell element)
    {
        return 4;
    }

    @Override
    public int distance(ZooCell from, ZooCell to)
    {
        // Manhattan distance with the y difference weighted by three; from (0,0) to (2,1) it is 2
        // + 3 = 5.
        return Math.abs(from.getX() - to.getX()) + Math.abs(from.getY() - to.getY()) * 3;
    }

    @Override
    public ZooCell getSibling(ZooCell element, int index)
    {
        // Off-map or non-traversable neighbours return null, so the path finder cannot step onto
        // them.
        ZooCell newCell = element.findSibling(Dir.PRIMARY[index]);
        if (newCell != null && newCell.isTraversable())
        {
            return newCell;
        }
        return null;
    }

    @Override
    public void save(DataIO dataIO)
    {
        // Groups road cells by the pair of road type and junction flag, counting the cells in each
        // group.
        Array<RoadTypeData> roadTypeData = new Array<RoadTypeData>();
        for (ZooCell cell : roadCells)
        {
            if (cell.getRoadType() == null)
            {
                continue;
            }
            RoadTypeData rtd = null;
            // Groups are unique per pair, so at most one matches.
            for (int i = 0; i < roadTypeData.size; i++)
            {
                RoadTypeData rti = roadTypeData.get(i);
                if (rti.rti == cell.getRoadType() && rti.ignoreJunction == cell.isRoadTypeIgnoreJunction())
                {
                    rtd = rti;
                }
            }
            if (rtd == null)
            {
                rtd = new RoadTypeData();
                rtd.rti = cell.getRoadType();
                rtd.ignoreJunction = cell.isRoadTypeIgnoreJunction();
                roadTypeData.add(rtd);
            }
            rtd.numCells++;
        }
        // Format: group count as a byte, then per group the type ordinal, junction flag, cell
        // count and each cell as an int, and finally the transparency holder.
        dataIO.writeByte(roadTypeData.size);
        for (RoadTypeData rtd : roadTypeData)
        {
            dataIO.writeByte(rtd.rti.ordinal);
            dataIO.writeBoolean(rtd.ignoreJunction);
            dataIO.writeInt(rtd.numCells);
            // Uses the same filter as the counting pass, so the cells written match the count just
            // written.
            for (ZooCell cell : roadCells)
            {
                if (cell.getRoadType() != rtd.rti)
                    continue;
                if (cell.isRoadTypeIgnoreJunction() != rtd.ignoreJunction)
                    continue;
                writeCellAsInt(cell, dataIO);
            }
        }
        dataIO.writeHolder(tansparencyViewMode);
    }

    /**
     * Grouping key and cell count used only while saving.
     */
    static class RoadTypeData
    {
        private RoadTypeInfo rti;
        private boolean ignoreJunction;
        private int numCells;
    }

    @Override
    public byte getVersion()
    {
        // load reads the per-cell format for versions 0 and 1, the grouped format from 2, and the
        // transparency holder from 3.
        return 3;
    }

    @Override
    public void load(DataIO dataIO)
    {
        // version 0 saves: these cells are marked as ignoring junctions
        if(version <= 1){
            if(this.version == 0) {
                // Set before the records are read, so setRoad at the version-0 branch keeps these
                // cells' flags.
                zoo.cells.get(97, 50).setRoadTypeIgnoreJunction( true );
                zoo.cells.get(97, 51).setRoadTypeIgnoreJunction( true );
                zoo.cells.get(97, 52).setRoadTypeIgnoreJunction( true );
            }

            // Old format: per record a type ordinal byte, -1 meaning no road, then the cell as a
            // short.
            int size = dataIO.readSize();
            for (int i = 0; i < size; i++)
            {
                int ordinal = dataIO.readByte();
                RoadTypeInfo roadTypeInfo = (ordinal == -1) ? null : findRoadTypeInfo(ordinal);
                ZooCell cell = readCellAsShort(dataIO);
                // From version 1 on, a junction flag follows the cell, even when the cell is not on
                // the map.
                boolean storedIgnoreJunction = this.version != 0 && dataIO.readBoolean();

                if (cell != null)
                {
                    if(this.version == 0) {
                        setRoad(cell, roadTypeInfo, true, cell.isRoadTypeIgnoreJunction());
                    }else{
                        setRoad(cell, roadTypeInfo, true, storedIgnoreJunction);
                    }
                }
            }

        }else {
            // An unknown ordinal falls back to the type at index 0.
            int size = dataIO.readByte();
            for (int i = 0; i < size; i++) {
                RoadTypeInfo roadTypeInfo = findRoadTypeInfo(dataIO.readByte());
                if (roadTypeInfo == null) {
                    roadTypeInfo = roadTypes.getByIndex(0);
                }
                boolean ignoreJunction = dataIO.readBoolean();
                int numCells = dataIO.readInt();
                for (int c = 0; c < numCells; c++) {
                    ZooCell cell = readCellAsInt(dataIO);
                    // Every cell is read even when it is off the map, so the stream stays aligned.
                    if (cell != null) {
                        setRoad(cell, roadTypeInfo, true, ignoreJunction);
                    }
                }
            }
        }
        if(version >= 3) {
            dataIO.readHolder(tansparencyViewMode);
        }
    }

    /**
     * Method tells if the cell's road is created by designer (not removable) or the cell is not bought, so the cell
     * can be edited without giving player money.
     */
    public boolean isDesignerModeRoad(ZooCell cell)
    {
        // True for a non-removable road or an unbought cell; such cells are left out of path
        // pricing and counts.
        boolean designerMode = (cell.getRoadType() != null && !cell.getRoadType().removable)
                || !cell.isBought();
        return designerMode;
    }

    /**
     * Payload of roadPathFlushed: the type, the number of cells and the total price of one sell
     * pass or of one placement.
     */
    public static class RoadsPathEvent
    {
        public int numCells;
        public long totalPrice;
        public boolean roadRemoved = false;
        public RoadTypeInfo selectedRti;

        public void reset()
        {
            // roadRemoved is left as it is; callers set it after each reset.
            numCells = 0;
            totalPrice = 0;
            selectedRti = null;
        }
    }

}
