/*
 * Places a building-like object on the zoo cell grid and keeps its footprint, commit and store
 * flags, and blocked-cell outline up to date as it moves. allocate resolves the kind of source
 * object into originValue and calls update. update fills the matching source field, buildingInfo
 * and bounds, and chooses a start cell. It then calls moveTo, which clamps the footprint, sets
 * commitable and rebuilds edges from the cells that block it. doCommit applies the placement
 * according to the origin and may chain straight into allocating another copy; doCancel and store
 * end the allocation, and clear resets the shared fields.
 */
package com.cm.gfarm.api.zoo.model.buildings.allocation;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildings.Buildings;
import com.cm.gfarm.api.zoo.model.buildings.components.Attraction;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.cells.CellIterator;
import com.cm.gfarm.api.zoo.model.cells.CellPerimeterIterator;
import com.cm.gfarm.api.zoo.model.cells.Cells;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.AbstractAllocation;
import com.cm.gfarm.api.zoo.model.common.ObjDescriptor;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.curiosity.CuriositySlot;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesOrigin;
import com.cm.gfarm.api.zoo.model.info.ZooInfo;
import com.cm.gfarm.api.zoo.model.islands.islandobjs.IslandObjToPlant;
import com.cm.gfarm.api.zoo.model.lab.LabExperimentResult;
import com.cm.gfarm.api.zoo.model.malls.MallRequirement;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;
import com.cm.gfarm.api.zoo.model.shop.ShopArticle;
import com.cm.gfarm.api.zoo.model.statiks.Statik;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;

import java.util.ArrayList;
import java.util.List;

import lorvario.common.api.pool.model.Pool;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;
import lorvario.util.lang.event.PayloadEventRecorder;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.math.PointFloat;
import lorvario.util.math.PointInt;
import lorvario.util.math.RectInt;

public class BuildingAllocation extends AbstractAllocation<BuildingOrigin> {

    /**
     * boundsWithSidewalk grown by zooInfo.buildingMaskMargin and clipped to the cell map bounds;
     * recomputed on every moveTo.
     */
    public final RectInt maskWideBounds = new RectInt();
    
    /**
     * Footprint without sidewalk. After changing it, call boundsModified so boundsWithSidewalk
     * stays in step; boundsWithSidewalkModified syncs the other way.
     */
    public final RectInt bounds = new RectInt();
    
    /**
     * Footprint including the sidewalk ring when buildingInfo.sidewalk is set. moveTo positions
     * this rect, checks it against the mask, and uses its corner as the origin of the
     * disabled-cell grid.
     */
    public final RectInt boundsWithSidewalk = new RectInt();
    
    /**
     * True when width and height are swapped relative to buildingInfo; doCommit passes it to
     * move/build calls.
     */
    public final MBooleanHolder rotated = new MBooleanHolder(false);
    
    /**
     * Computed at the end of update from origin, zoo level and sell price; forced true in designer
     * mode.
     */
    public final MBooleanHolder sellable = new MBooleanHolder(false);

    /**
     * Bound to the buildings event manager only inside doCommit, so it captures events fired by
     * the commit and lets doCommit stop continuous allocation when a quest was fulfilled or a
     * status became claimable.
     */
    @Autowired
    public PayloadEventRecorder eventRecorder;

    /**
     * Supplies the intersection rectangles moveTo uses to mark disabled cells.
     */
    @Autowired
    public Pool<RectInt> rectPool;

    @Autowired
    public BuildingAllocationMask mask;

    /**
     * Set after a commit chains into placing another copy. allocate and clear reset it; while set,
     * doCommit reuses the step between placements.
     */
    public boolean continuousAllocation = false;

    /**
     * Borders between disabled and free cells inside boundsWithSidewalk, rebuilt from scratch on
     * each moveTo.
     */
    public List<CellEdge> edges = new ArrayList<CellEdge>();

    /**
     * Scratch rect shared by findClosestFreePosition and the sidewalk ring scan in moveTo.
     */
    final RectInt tmpRect = new RectInt();

    @Info
    public ZooInfo zooInfo;

    public Buildings buildings;

    /**
     * zoo and cells are cached by allocate; every method that reads them assumes allocate already
     * ran.
     */
    Zoo zoo;

    Cells cells;

    /**
     * current origin
     */
    public Building building;

    /**
     * Source-object fields: update sets only the one matching originValue, and clear nulls them.
     */
    public Statik statik;

    public Obstacle obstacle;

    public ShopArticle shopArticle;

    public CuriositySlot curiositySlot;

    public LabExperimentResult labResultToBuildHabitat; //спец способ построить здание, изследуя его. По сути  это shopArticle = genericHabitat.

    public WarehouseSlot warehouseSlot;

    public MallRequirement mall;

    /**
     * Its width, height and sidewalk flag drive the footprint, so update must set it for every
     * origin before the non-existing branch reads it.
     */
    public BuildingInfo buildingInfo;

    /**
     * Reset to 1 by each update, then taken from the building or warehouse slot; the REWARD commit
     * passes it to buildInstant.
     */
    public int buildingLevel;

    public IslandObjToPlant islandPlant;

    /**
     * Needs buildingInfo set; with a sidewalk the rect is grown by expand(1), otherwise both rects
     * are equal.
     */
    public void boundsModified() {
        boundsWithSidewalk.set(bounds);
        if (buildingInfo.sidewalk) {
            boundsWithSidewalk.expand(1);
        }
    }

    /**
     * Inverse of boundsModified, used after code that moved or clamped boundsWithSidewalk.
     */
    public void boundsWithSidewalkModified() {
        bounds.set(boundsWithSidewalk);
        if (buildingInfo.sidewalk) {
            bounds.expand(-1);
        }
    }

    final CellIterator cellIterator = new CellIterator();

    final CellPerimeterIterator cellPerimeterIterator = new CellPerimeterIterator();

    /**
     * tmpBuildings and tmpObstacles make moveTo process each neighbour once per call; they are
     * cleared at its end.
     */
    final Array<Building> tmpBuildings = new Array<Building>(false, 4);

    final Array<Obstacle> tmpObstacles = new Array<Obstacle>(false, 4);

    /**
     * Corner of the previous chained placement, used by doCommit to derive the step to the next
     * copy.
     */
    private final PointInt lastPlacedBuildingPos = new PointInt();

    /** origin being allocated, origin itself is set once update completes */
    BuildingOrigin originValue = null;

    /** set when allocating from the debug shop */
    private boolean designerMode = false;

    // when set, the allocated object is not rendered
    public boolean skipRenderObject = false;

    @Override
    public void init() {
        super.init();

        // The perimeter iterator is configured once here, before any moveTo uses it.
        cellPerimeterIterator.find = true;
    }

    public void clear() {
        // update hid the building being moved, so it is made visible again before the reference is
        // dropped.
        if (building != null) {
            hideBuildingAndItsObjects(building, false);
            building = null;
        }
        // Releases the mask bound in allocate; lastPlacedBuildingPos and buildingLevel are not
        // reset here.
        mask.unbindSafe();
        continuousAllocation = false;

        building = null;
        statik = null;
        obstacle = null;
        islandPlant = null;
        shopArticle = null;
        curiositySlot = null;
        labResultToBuildHabitat = null;
        warehouseSlot = null;
        buildingInfo = null;
        mall = null;
        origin.setNull();

        designerMode = false;
        skipRenderObject = false;
    }

    @Override
    public void allocate(int x, int y, Object obj) {
        continuousAllocation = false;
        zoo = buildings.zoo;
        cells = zoo.cells;

        originValue = BuildingOrigin.get(obj);
        origin.set(null); // bypass this change
        mask.bind(cells.map);
        skipRenderObject = false;
        update(obj, x, y, false);
        buildings.fireEvent(ZooEventType.buildingAllocateBegin, this);

        zoo.focus.clearFocus();
    }

    public void allocate(BuildingInfo buildingInfo, int x, int y, int level) {
        // The level is applied after allocate because update resets buildingLevel to 1.
        allocate(x, y, buildingInfo);
        buildingLevel = level;
    }

    /** Allocates building in designer mode (e.g. from debug shop) */
    public void allocateFromDebugShop(BuildingInfo buildingInfo, int x, int y, int level) {
        // Must be set before allocate; it affects the continuous-allocation branch of doCommit and
        // is reset by clear.
        designerMode = true;
        allocate(buildingInfo, x, y, level);
    }

    /** Allocates building in the center of viewport. */
    public void allocate(BuildingInfo buildingInfo) {
        // Centres the footprint on the viewport. For example, a centre of (20.7, 15.2) with width
        // 3 and height 4 gives x=20, y=15, and the call is made at (19, 13) with level 1.
        PointFloat xy = buildings.zoo.getViewportCenterModel();
        int x = (int) xy.x;
        int y = (int) xy.y;
        allocate(buildingInfo, x - buildingInfo.width / 2, y - buildingInfo.height / 2, 1);
    }

    /**
     * Toggles the building and, when it has a Habitat, all of that habitat's species together.
     */
    private void hideBuildingAndItsObjects(Building b, boolean hide) {
        b.hide(hide);

        Habitat h = b.find(Habitat.class);

        if (h != null) {
            h.hideAllSpecies(hide);
        }
    }

    void update(Object obj, int x, int y, boolean rotated) {
        // mask.init runs before each re-evaluation; the switch then fills the fields for the
        // current origin and picks the start cell.
        mask.init(this);
        buildingLevel = 1;

        ZooCell cell = null;

        switch (originValue) {
            case BUILDING:
            case OFFICE_BUILDING:
                // Moving an existing building: bounds, rotation and level come from it, and the
                // original is hidden so only the allocated copy shows.
                building = (Building) obj;
                buildingInfo = building.info;
                buildingLevel = building.getUpgradeLevel();
                bounds.set(building.bounds);
                boundsModified();
                this.rotated.setBoolean(building.rotated.getBoolean());

                cell = cells.get(building.boundsWithSidewalk);
                hideBuildingAndItsObjects(building, true);
                break;

            case SHOP:
                shopArticle = (ShopArticle) obj;
                buildingInfo = shopArticle.buildingInfo;
                break;

            case LABORATORY_BUILD_HABITAT_SETTLE:
                labResultToBuildHabitat = (LabExperimentResult) obj;
                // A lab result is always placed as the genericHabitat shop article, so price and
                // charge follow that article.
                shopArticle = getZoo().shop.findArticle("genericHabitat");
                buildingInfo = shopArticle.buildingInfo;
                break;
                
            case CURIOSITY_SHOP:
                curiositySlot = (CuriositySlot) obj;
                buildingInfo = curiositySlot.building;
                break;

            case STATIK:
                statik = (Statik) obj;
                buildingInfo = statik.info;
                bounds.set(statik.bounds);
                boundsModified();
                this.rotated.setBoolean(statik.rotated);

                // The start cell for a statik or obstacle is taken from its bounds corner, and
                // moveTo then uses it as the boundsWithSidewalk corner.
                cell = cells.get(bounds);
                break;

            case OBSTACLE:
                obstacle = (Obstacle) obj;
                buildingInfo = obstacle.info;
                bounds.set(obstacle.bounds);
                boundsModified();
                this.rotated.setBoolean(obstacle.rotated);

                cell = cells.get(bounds);
                break;

            case WAREHOUSE:
                warehouseSlot = (WarehouseSlot) obj;
                buildingInfo = warehouseSlot.buildingInfo;
                buildingLevel = warehouseSlot.buildingUpgradeLevel;
                break;

            case MALL:
                mall = (MallRequirement) obj;
                buildingInfo = mall.mallInfo;

                // hide all visible mall objects before (!) allocation non-existing mall part

                for (Attraction a : zoo.unitManager.getComponents(Attraction.class)) {
                    if (mall.accept(a)) {
                        hideBuildingAndItsObjects(a.building, true);
                    }
                }
                break;

            case REWARD:
                buildingInfo = (BuildingInfo) obj;
                break;

            case ISLAND_PLANT:
                // An island plant is not rendered during allocation and is never rotated.
                skipRenderObject = true;
                islandPlant = (IslandObjToPlant) obj;
                buildingInfo = islandPlant.obstacleInfo;
                this.rotated.setFalse();
                break;

            default:
                break;
        }

        // New objects get their footprint from buildingInfo at the requested corner, with sides
        // swapped when rotated; a 2x3 info rotated at (10,4) gives bounds (10,4,3,2). After
        // clamping, the corner is kept if the mask allows the whole area; otherwise the nearest
        // free spot is searched.
        if (!originValue.existing) {
            this.rotated.setBoolean(rotated);
            int w = rotated ? buildingInfo.height : buildingInfo.width;
            int h = rotated ? buildingInfo.width : buildingInfo.height;
            bounds.set(x, y, w, h);
            boundsModified();
            moveInsideBuildableArea();
            boundsWithSidewalkModified();

            if (mask.isAllSet(boundsWithSidewalk)) {
                cell  = cells.get(boundsWithSidewalk.x, boundsWithSidewalk.y);
            } else {
                cell = findClosestFreePosition();
            }
        }

        // Falls back to the viewport centre when no cell was found, for example when the free-area
        // search returned null.
        if (cell == null) {
            PointFloat xy = zoo.getViewportCenterModel();
            cell = cells.get(xy.x, xy.y);
        }

        // moveTo clamps again and computes commitable and edges for the chosen position.
        moveTo(cell.getX(), cell.getY());

        // Designer mode allows both storing and selling unconditionally.
        if (buildings.debugSettings.designerMode) {
            storable.setBoolean(true);
            sellable.setBoolean(true);
        } else {

            // check storable flag

            boolean storable = originValue != null && originValue.storable;

            if (storable) {
                storable &= !zoo.warehouse.isLocked();
            }

            if (storable && building != null) {
                storable &= !building.storeDisabled && building.isReady();
                storable &= building.info.disableStore != Boolean.TRUE;
            }
            if (storable && building != null) {
                // For example, when this building is the only unit with its info id and
                // storeLastBuildingDisabled is true, storing is refused.
                storable &= !isLastBuilding(building) || !building.storeLastBuildingDisabled;
            }
            this.storable.setBoolean(storable);

            // check sellable flag

            boolean sellable = originValue != null && originValue.existing && originValue.storable;

            if (sellable) {
                sellable &= zoo.info.sellBuildingUnlockLevel <= zoo.getLevelValue();
            }

            if (sellable && building != null) {
                sellable &= building.calculateSellPrice() > 0;
                sellable &= building.info.disableSell != Boolean.TRUE;
            }

            this.sellable.setBoolean(sellable);
        }

        // origin is set last, so observers of it see bounds and flags that are already complete.
        origin.set(originValue);
    }

    /**
     * allocate only non-obstructed places
     *
     * @return {@link ZooCell} where building was placed, null otherwise
     */
    public ZooCell moveToClosestFreePosition(int aX, int aY) {
        // Centres boundsWithSidewalk on the point; a 5x4 rect at (20,10) gets corner (18,8). When
        // no free cell is found, the rect stays clamped there without moveTo, so commitable and
        // edges keep their old values.
        boundsWithSidewalk.x = aX - boundsWithSidewalk.w / 2;
        boundsWithSidewalk.y = aY - boundsWithSidewalk.h / 2;
        moveInsideBuildableArea();
        boundsWithSidewalkModified();

        ZooCell cell = findClosestFreePosition();

        if (cell == null) {
            return null;
        }

        moveTo(cell.getX(), cell.getY());
        return cell;
    }

    ZooCell findClosestFreePosition() {
        ZooCell cell;
        float centerX = boundsWithSidewalk.getCenterX();
        float centerY = boundsWithSidewalk.getCenterY();

        tmpRect.set((int) centerX, (int) centerY, 1, 1);
        if (boundsWithSidewalk.w % 2 != 0){
            tmpRect.w += 1;
        }
        if(boundsWithSidewalk.h % 2 != 0){
            tmpRect.h += 1;
        }

        // Both searches start from the bounds corner and use the info width and height.
        if (zoo.sectors.started) {
            cell = zoo.sectors.findFreeArea(buildingInfo, bounds.x, bounds.y);
        } else {
            cell = mask.findArea(buildingInfo.width, buildingInfo.height, bounds.x, bounds.y);
        }

        // The found cell is a footprint corner without sidewalk, so with a sidewalk it is shifted
        // back by buildingSidewalkSize to give the boundsWithSidewalk corner moveTo expects. For
        // example, a hit at (12,7) with size 1 becomes (11,6).
        if (cell != null) {
            int cx = cell.getX();
            int cy = cell.getY();

            if (buildingInfo.sidewalk) {
                cx -= zooInfo.buildingSidewalkSize;
                cy -= zooInfo.buildingSidewalkSize;
            }

            cell = cells.get(cx, cy);
        }
        return cell;
    }

    @Override
    protected void doCommit() {

        // Events fired during commit are recorded until unbind; the finally block clears the
        // recorder even when commit throws.
        eventRecorder.bind(buildings.getEventManager());

        try {

            buildings.fireEvent(ZooEventType.buildingAllocationBeforeCommit, this);

            BuildingOrigin origin = this.origin.get();
            switch (origin) {
                case BUILDING:
                case OFFICE_BUILDING:
                    boolean newRotated = this.rotated.getBoolean();
                    // XOR detects a change of orientation; going from false to true flips the
                    // habitat's species to match the new layout.
                    boolean flipped = building.rotated.getBoolean() ^ newRotated;
                    building.move(bounds.x, bounds.y, newRotated);
                    if (flipped) {
                        Habitat h = building.find(Habitat.class);
                        if (h != null) {
                            h.flipAllSpecies();
                        }
                    }
                    break;

                case SHOP:
                    shopArticle.charge();
                    building = buildings.build(buildingInfo, bounds.x, bounds.y, rotated.getBoolean());
                    break;

                case LABORATORY_BUILD_HABITAT_SETTLE:
                    // The building is created and the lab species moved into its habitat only when
                    // the charge succeeds.
                    boolean charged = shopArticle.charge();
                    if (charged) {
                        building = buildings.build(buildingInfo, bounds.x, bounds.y, rotated.getBoolean());
                        labResultToBuildHabitat.moveSpecieToHabitat(building.getHabitat(), SpeciesOrigin.LAB);
                    }
                    break;

                case CURIOSITY_SHOP:
                    curiositySlot.charge();
                    building = buildings.build(buildingInfo, bounds.x, bounds.y, rotated.getBoolean());
                    break;

                case STATIK:
                    statik.move(bounds.x, bounds.y, rotated.getBoolean());
                    break;

                case OBSTACLE:
                    obstacle.move(bounds.x, bounds.y, rotated.getBoolean());
                    break;

                case WAREHOUSE:
                    ZooCell cell = cells.get(bounds);
                    building = warehouseSlot.placeBuilding(cell, rotated.getBoolean());
                    break;

                case MALL:
                    building = mall.malls.build(mall, bounds.x, bounds.y, rotated.getBoolean());
                    break;

                case REWARD:
                    // Reward buildings are built instantly at buildingLevel.
                    building = buildings.buildInstant(buildingInfo, bounds.x, bounds.y, rotated.getBoolean(), buildingLevel, 0);
                    break;

                case ISLAND_PLANT:
                    islandPlant.commit(bounds.x, bounds.y, rotated.getBoolean());
                    break;

                default:
                    break;
            }

            buildings.fireEvent(ZooEventType.buildingAllocationCommit, this);

            eventRecorder.unbind();

            // Sound events fire after the recorder is unbound, so they never affect the
            // continuation check.
            if (building != null) {
                if (building.info.allocationSound != null) {
                    switch (building.info.allocationSound) {
                        case KIOSK:
                            buildings.fireEvent(ZooEventType.buildingAllocationKiosk, this);
                            break;

                        case DECOR:
                            buildings.fireEvent(ZooEventType.buildingAllocationDecor, this);
                            break;
                    }
                }
            }

            boolean shop = origin == BuildingOrigin.SHOP;
            boolean warehouse = origin == BuildingOrigin.WAREHOUSE;
            BuildingType type = buildingInfo.type;

            // Chaining another copy happens only for shop, warehouse or designer origins and only
            // for decoration, static, obstacle, xmas tree or pirate ship types.
            boolean builtFromStorageLikeShop = shop || warehouse || designerMode;
            boolean isSpecialType = type == BuildingType.DECORATION || type == BuildingType.STATIC
                    || type == BuildingType.OBSTACLE
                    || type == BuildingType.XMAS_TREE
                    || type == BuildingType.PIRATE_SHIP
            ;

            if (builtFromStorageLikeShop && isSpecialType) {

                // no continuous allocation once a quest is fulfilled or a status becomes claimable
                boolean blockContinuousAllocation = eventRecorder.containsType(ZooEventType.questFulfilled,
                        ZooEventType.statusClaimable);

                if (!blockContinuousAllocation) {

                    // A warehouse copy can be chained only while the slot still has stock.
                    boolean warehouseAmountAvailable = warehouse && warehouseSlot.amount.getInt() > 0;

                    if (shop || warehouseAmountAvailable || designerMode) {
                        int buildingX = bounds.x;
                        int buildingY = bounds.y;
                        int vz = 0;
                        int vx = 0;

                        boolean rotate = false;
                        // On later chained placements, the step is the current corner minus the
                        // previous one. For example, (10,5) then (13,5) with width 3 gives vx=3,
                        // and the next copy is proposed at (16,5). A jump larger than the
                        // footprint, such as 8 with width 3, resets the step to 0. The first
                        // chained placement uses step 0 and no rotation.
                        if (continuousAllocation) {
                            // reversely calculate velocity
                            rotate = rotated.getBoolean();
                            vx = bounds.x - lastPlacedBuildingPos.x;
                            vz = bounds.y - lastPlacedBuildingPos.y;
                            if (Math.abs(vx) > bounds.w || Math.abs(vz) > bounds.h) {
                                vx = vz = 0;
                            }

                            buildings.fireEvent(ZooEventType.buildingAllocateBegin, this);
                        }

                        // Dropping the just-built object makes moveTo treat it as an obstacle for
                        // the next copy, and keeps clear from unhiding it.
                        building = null;
                        statik = null;

                        // allocate next building at the same offset
                        update(
                                designerMode ? buildingInfo : shop ? shopArticle : warehouseSlot,
                                vx + buildingX, vz + buildingY, rotate);
                        // update keeps the same originValue and re-reads the shop article,
                        // warehouse slot or info. Returning early skips clear, so the allocation
                        // stays open for the next copy.
                        lastPlacedBuildingPos.set(buildingX, buildingY);
                        continuousAllocation = true;

                        return;
                    }
                }
            }

            // Without chaining, the allocation ends here.
            clear();

        } finally {
            eventRecorder.clear();
        }
    }

    @Override
    protected void doCancel() {
        // Mall attractions hidden in update are shown again; a hidden moved building is restored
        // by clear instead.
        switch (origin.get()) {
            case MALL:
                for (Attraction a : zoo.unitManager.getComponents(Attraction.class)) {
                    if (mall.accept(a)) {
                        // show all hidden during allocation mall objects
                        hideBuildingAndItsObjects(a.building, false);
                    }
                }
                break;
        }

        buildings.fireEvent(ZooEventType.buildingAllocateCancel, this);

        clear();
    }

    @Override
    public WarehouseSlot store() {
        WarehouseSlot slot = null;

        switch (origin.get()) {
            case BUILDING:
                if (building.info.type == BuildingType.HABITAT) {
                    Habitat h = building.get(Habitat.class);
                    if (h.storeAllSpeciesToWarehouse(false, true)) {
                        h.storeAllSpeciesToWarehouse(false, false);
                    } else {
                        getZoo().warehouse.addPendingUnit(h.getUnit());
                        return null;
                    }
                }

                slot = building.store();
                building = null;
                break;

            case OFFICE_BUILDING:
                building.remove(false);
                building = null;
                break;

            case CURIOSITY_SHOP:
                zoo.warehouse.storeBuilding(curiositySlot.building, 0);
                curiositySlot.charge();
                break;

            case STATIK:
                statik.remove();
                break;

            case OBSTACLE:
                obstacle.removeSilent();
                break;

            // an island plant is not planted before commit, so there is nothing to remove
            case ISLAND_PLANT:
            default:
                break;
        }

        clear();
        return slot;
    }

    public void rotate() {
        // Sizes are swapped only for non-square footprints; moveTo keeps the corner, clamps again
        // and refreshes commitable and edges.
        if (bounds.w != bounds.h) {
            bounds.swapSize();
            boundsWithSidewalk.swapSize();
        }
        moveTo(boundsWithSidewalk.x, boundsWithSidewalk.y);
        rotated.inverse();
    }

    public void moveTo(float posX, float posY) {
        // Clamps the corner, syncs bounds, then rebuilds the disabled grid and edges. commitable
        // depends only on the mask covering boundsWithSidewalk.
        boundsWithSidewalk.setPos(posX, posY);
        moveInsideBuildableArea();
        boundsWithSidewalkModified();

        maskWideBounds.set(boundsWithSidewalk).expand(zooInfo.buildingMaskMargin);
        maskWideBounds.intersect(cells.getBounds());

        boolean commitable = mask.isAllSet(boundsWithSidewalk);

        // check for free space

        int x = boundsWithSidewalk.x;
        int y = boundsWithSidewalk.y;

        int w = boundsWithSidewalk.w;
        int h = boundsWithSidewalk.h;

        // Local grid over boundsWithSidewalk indexed [x - corner][y - corner], allocated fresh on
        // each call.
        boolean[][] disabled = new boolean[w][h];

        // Without a sidewalk of its own, the object is blocked by neighbours' full sidewalk rects,
        // and a ring scan follows; with a sidewalk, only their bounds block it.
        boolean noSidewalk = buildingInfo != null && !buildingInfo.sidewalk;

        for (ZooCell c : cellIterator.iterate(cells.map, boundsWithSidewalk)) {
            // Cells set in the mask are never marked disabled.
            if (mask.isSet(c)) {
                continue;
            }

            Building building = c.getBuilding();
            if (building != null) {
                // The building being moved never blocks itself, and each other building is
                // intersected once.
                if (building != this.building && !tmpBuildings.contains(building, true)) {
                    tmpBuildings.add(building);

                    RectInt r = rectPool.get();
                    r.set(boundsWithSidewalk).intersect(noSidewalk ? building.boundsWithSidewalk : building.bounds);
                    updateDisabledCells(boundsWithSidewalk, r, disabled);
                }
                continue;
            }

            Obstacle obstacle = c.getObstacle();
            if (obstacle != null) {
                if (!tmpObstacles.contains(obstacle, true)) {
                    tmpObstacles.add(obstacle);

                    RectInt r = rectPool.get();
                    r.set(boundsWithSidewalk).intersect(obstacle.bounds);
                    updateDisabledCells(boundsWithSidewalk, r, disabled);
                }
                continue;
            }

            // Non-traversable cells block individually.
            if (c.isNotTraversableFlagSet()) {
                disabled[c.getX() - boundsWithSidewalk.x][c.getY() - boundsWithSidewalk.y] = true;
                continue;
            }
        }

        // check neighbouring buildings and obstacles within sidewalk range

        if (noSidewalk) {
            // Scans rings 1 through buildingSidewalkSize cells outside the footprint, so a size of
            // 2 checks two rings. A neighbour whose sidewalk reaches into the footprint marks the
            // overlap; cells off the map come back null and are skipped.
            tmpRect.set(boundsWithSidewalk);
            for (int i = 0; i < zooInfo.buildingSidewalkSize; i++) {
                tmpRect.expand(1);
                for (ZooCell c : cellPerimeterIterator.iterate(cells.map, tmpRect)) {
                    if (c == null) {
                        continue;
                    }
                    Building building = c.getBuilding();
                    if (building != null && building != this.building && !tmpBuildings.contains(building, true)) {
                        tmpBuildings.add(building);

                        RectInt r = rectPool.get();
                        r.set(boundsWithSidewalk).intersect(building.boundsWithSidewalk);

                        // An empty overlap marks nothing, so the rect goes straight back to the
                        // pool.
                        if (r.w > 0 && r.h > 0) {
                            updateDisabledCells(boundsWithSidewalk, r, disabled);
                        } else {
                            rectPool.put(r);
                        }
                    }

                    Obstacle obstacle = c.getObstacle();
                    if (obstacle != null && !tmpObstacles.contains(obstacle, true)) {
                        tmpObstacles.add(obstacle);

                        RectInt r = rectPool.get();
                        r.set(boundsWithSidewalk).intersect(obstacle.bounds);
                        updateDisabledCells(boundsWithSidewalk, r, disabled);
                    }
                }
            }
        }

        if (!buildings.debugSettings.designerMode) {
            // disable roads that are underneath building

            for (ZooCell c : cellIterator.iterate(cells.map, bounds)) {
                // Outside designer mode, non-removable roads under bounds block placement.
                // Positions are relative to the boundsWithSidewalk corner, and the range check
                // keeps them inside the grid.
                if (c.getRoadType() != null && !c.getRoadType().removable) {
                    int lx = c.getX() - x;
                    int ly = c.getY() - y;
                    if (lx >= 0 && lx <= w - 1 && ly >= 0 && ly <= h - 1) {
                        disabled[lx][ly] = true;
                    }
                }
            }
        }

        // find disabled area edges

        edges.clear();

        // Each disabled cell adds an edge on every side that faces a free cell or the grid border.
        // For a lone disabled cell at local (0,0) with the grid corner at (4,6), the edges are
        // horizontal at (4,7) and (4,6) and vertical at (5,6) and (4,6).
        for (int lx = 0; lx < w; lx++) {
            for (int ly = 0; ly < h; ly++) {
                if (disabled[lx][ly]) {

                    if (ly == h - 1 || !disabled[lx][ly + 1]) {
                        edges.add(new CellEdge(x + lx, y + ly + 1, CellEdge.EdgeDirection.HORIZONTAL));
                    }

                    if (ly == 0 || !disabled[lx][ly - 1]) {
                        edges.add(new CellEdge(x + lx, y + ly, CellEdge.EdgeDirection.HORIZONTAL));
                    }

                    if (lx == w - 1 || !disabled[lx + 1][ly]) {
                        edges.add(new CellEdge(x + lx + 1, y + ly, CellEdge.EdgeDirection.VERTICAL));
                    }

                    if (lx == 0 || !disabled[lx - 1][ly]) {
                        edges.add(new CellEdge(x + lx, y + ly, CellEdge.EdgeDirection.VERTICAL));
                    }

                }
            }
        }

        tmpBuildings.clear();
        tmpObstacles.clear();
        this.commitable.setBoolean(commitable);
    }

    void moveInsideBuildableArea() {
        // Sectors impose their own buildable area once started; before that, only the map bounds
        // clamp.
        if (zoo.sectors.started) {
            zoo.sectors.moveInsideBuildableArea(boundsWithSidewalk);
        } else {
            // simply move inside model bounds
            boundsWithSidewalk.moveInside(zoo.cells.getBounds());
        }
    }

    /**
     * r is in world coordinates and is converted to grid-local indexes, with parts outside the
     * grid ignored. For example, bounds (10,10,4,4) and r (12,11,3,2) give lx 2..4 and ly 1..2; lx
     * 4 is dropped, leaving (2,1), (2,2), (3,1) and (3,2) marked.
     */
    private void updateDisabledCells(RectInt bounds, RectInt r, boolean[][] disabled) {
        for (int lx = r.x - bounds.x; lx < r.x - bounds.x + r.w; lx++) {
            for (int ly = r.y - bounds.y; ly < r.y - bounds.y + r.h; ly++) {
                if (lx >= 0 && lx <= bounds.w - 1 && ly >= 0 && ly <= bounds.h - 1) {
                    disabled[lx][ly] = true;
                }
            }
        }
    }

    @Override
    public String toString() {
        return String.format("origin=%s, id=%s", origin.get(), buildingInfo == null ? "null" : buildingInfo.id);
    }

    @Override
    public Zoo getZoo() {
        return zoo;
    }

    public Price getPrice() {
        // Returns null for origins that cost nothing here, such as moving existing objects,
        // warehouse placement and rewards.
        switch (originValue) {
            case SHOP:
            // same as shop for building created in lab
            case LABORATORY_BUILD_HABITAT_SETTLE:
                return shopArticle.price;

            case CURIOSITY_SHOP:
                return curiositySlot.price;

            case MALL:
                return mall.price;

            case ISLAND_PLANT:
                return islandPlant.priceEnergy;

            default:
                return null;
        }
    }

    /**
     * True when exactly one unit with this info id exists in the zoo.
     */
    private boolean isLastBuilding(Building building) {
        Array units = new Array();
        zoo.unitManager.getUnits(building.info.getId(), units);
        return units.size == 1;
    }

    @Override
    public ObjDescriptor findObjDescriptor() {
        // The descriptor is buildingInfo itself, so it is null after clear.
        return buildingInfo;
    }
}
