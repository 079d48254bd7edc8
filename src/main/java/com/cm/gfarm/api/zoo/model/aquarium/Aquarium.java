/*
 * Runs a zoo aquarium made of cells, each holding at most one sea species: first a male, then a
 * female, and later a claimed baby after a paid feeding step and a timed growing step. Cells live
 * in a pooled registry that is re-sorted with cellsComparator after loading, buying, adding or
 * unsettling. update() tops up the cells, recomputes the cell price and each cell's "add from"
 * flags, and sets the building's bubbles. save() and load() must write and read each cell's fields
 * in the same order. A timed rotation picks one non-empty cell as activeCell, spawns AquaSpecies
 * units for it, and moves cellSpeciesState through FADE_IN, IDLE and FADE_OUT before picking the
 * next cell.
 */
package com.cm.gfarm.api.zoo.model.aquarium;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.building.BuildingApi;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.species.SpeciesApi;
import com.cm.gfarm.api.species.model.SpeciesLayout;
import com.cm.gfarm.api.species.model.SpeciesPlacementSelection;
import com.cm.gfarm.api.species.model.SpeciesRarity;
import com.cm.gfarm.api.species.model.SpeciesType;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.ZooMode;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.Bubble;
import com.cm.gfarm.api.zoo.model.common.ExpenseType;
import com.cm.gfarm.api.zoo.model.common.LevelLock;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.StatusLock;
import com.cm.gfarm.api.zoo.model.common.TaskProgressBubble;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.shop.ShopArticle;
import com.cm.gfarm.api.zoo.model.shop.ShopSection;
import com.cm.gfarm.api.zoo.model.shop.ShopSectionType;
import com.cm.gfarm.api.zoo.model.stats.SpeciesStats2;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;

import java.util.Comparator;

import lorvario.common.api.time.model.SystemTimeTask;
import lorvario.common.api.time.model.TimeTaskWrapper;
import lorvario.common.api.unit.Unit;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.Info;
import lorvario.util.html.HtmlWriter;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Holder;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.impl.PooledRegistry;
import lorvario.util.lang.value.MIntHolder;
import lorvario.util.math.RectInt;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

public class Aquarium extends ZooAdapter {

    /**
     * Count of cells whose species is set; only update() raises it and clear() zeroes it.
     */
    public final MIntHolder openedSpecies = new MIntHolder();

    @Info
    public AquariumInfo aquariumInfo;

    @Autowired
    @Bind
    public LevelLock levelLock;

    @Autowired
    @Bind
    public StatusLock statusLock;

    public int totalSpecies;

    /**
     * Placement of the active cell's species; activateCell fills it from the zoo's layout
     * selection, and addAquaSpeciesUnit reads positions and flips from it.
     */
    public SpeciesLayout layout = new SpeciesLayout();

    /**
     * Set by claimBaby; open() clears it quietly, while checkAnimateBabyClaimed clears it and
     * fires the exit event once.
     */
    public boolean animateBabyClaimedOnExit;

    @Autowired
    public SpeciesApi speciesApi;

    @Autowired
    public PooledRegistry<AquaCell> cells;

    /**
     * Cell whose species units are on screen; null before any cell is chosen or when activateCell
     * is given null.
     */
    public AquaCell activeCell;

    /**
     * Phase of the display rotation; null makes the next run of rotateActiveCellTask pick a new
     * cell.
     */
    public final Holder<AquaCellSpeciesState> cellSpeciesState = LangHelper.holder();

    /**
     * Time value from getTimeValue() at the last phase change, so views can measure how far a fade
     * has run.
     */
    public float cellSpeciesStateUpdateTime;

    /**
     * Token price of the next cell, recomputed by update() from aquariumInfo.cellPrice;
     * findEmptyCell sets it to zero for a moment to buy a cell for free.
     */
    public final MIntHolder cellPrice = new MIntHolder();

    /**
     * While this holds any object, the FADE_OUT phase will not switch cells and checks again every
     * 1 time unit.
     */
    public Array<Object> activeCellLocks = new Array<Object>();

    /**
     * The cell that most recently received a species through addSpecies.
     */
    public AquaCell selectedCell;

    /**
     * Purchased cells come before unpurchased ones. Among purchased cells, those with a species
     * come first. Ties among species cells are broken by rarity and then tier, with the higher
     * value first.
     */
    private Comparator<AquaCell> cellsComparator = new Comparator<AquaCell>() {

        @Override
        public int compare(AquaCell o1, AquaCell o2) {
            /*
             * non-purchased cells are at the end
             */
            boolean p1 = o1.purchased.getBoolean();
            boolean p2 = o2.purchased.getBoolean();
            if (!p1) {
                if (!p2) {
                    return 0;
                }
                return 1;
            }
            if (!p2) {
                return -1;
            }
            /*
             * species cells are in the beginning, empty cells - at the end
             */
            if (o1.species == null) {
                if (o2.species == null) {
                    return 0;
                }
                return 1;
            }
            if (o2.species == null) {
                return -1;
            }

            // Subtracting o1 from o2 puts the higher ordinal first. For example, rarities with
            // ordinals 3 and 1 give rc = 1 - 3 = -2, so o1 sorts ahead. Equal rarity falls back to
            // tier in the same way.
            int rc = o2.species.rarity.ordinal() - o1.species.rarity.ordinal();
            if (rc == 0) {
                rc = o2.species.getTier() - o1.species.getTier();
            }
            return rc;
        }
    };

    @Autowired
    public BuildingApi buildingApi;

    /**
     * Copies the aquarium building's unlock level and unlock status into the two locks, so
     * isLocked() reflects the building's requirements.
     */
    @Override
    public void init() {
        super.init();

        BuildingInfo buildingInfo = buildingApi.findBuildingInfo(BuildingType.AQUARIUM);
        levelLock.unlockLevel = buildingInfo.unlockLevel;
        statusLock.unlockLevel = buildingInfo.unlockStatus;
    }

    /**
     * update() runs first so the registry holds cells before activateNextCell chooses one. The tap
     * handler is installed only if the building exists yet.
     */
    @Override
    public void start() {
        super.start();
        update();
        Building buildingComponent = getBuilding();
        if (buildingComponent != null) {
            buildingComponent.getObj().tapHandler = buildingTapHandler;
        }
        activateNextCell();
    }

    /**
     * The rotation is cancelled before the cells are cleared, so a pending run cannot pick a cell
     * from state that is being reset.
     */
    @Override
    public void clear() {
        super.clear();

        rotateActiveCellTask.cancel();
        levelLock.clear();
        openedSpecies.setInt(0);
        totalSpecies = 0;
        cells.clear();
        activeCell = null;
        cellSpeciesState.setNull();
        cellSpeciesStateUpdateTime = 0;
        cellPrice.setInt(0);
    }

    /**
     * Reacts only to change events from this aquarium's own level or status lock; all other events
     * pass through to the superclass only.
     */
    @Override
    protected void onZooEvent(PayloadEvent event, ZooEventType eventType) {
        super.onZooEvent(event, eventType);
        switch (eventType) {
            case lockLevelChange:
                if (levelLock.isMe(event)) {
                    checkUnlock();
                }
                break;
            case lockStatusChange:
                if (statusLock.isMe(event)) {
                    checkUnlock();
                }
                break;
        }
    }

    /**
     * When both locks open and no cell exists, adds one cell that is already purchased. A registry
     * that already has cells is left unchanged.
     */
    void checkUnlock() {
        if (!isLocked()) {
            if (cells.size() == 0) {
                AquaCell cell = createCell();
                cell.purchased.setTrue();
                cells.add(cell);
            }
        }
    }

    /**
     * Per-cell field order: purchased, species id hash, male, female, baby, babyState, feed value,
     * grow task time. load() reads them back in this exact order, so both methods must change
     * together. update() runs afterwards to refresh the derived state.
     */
    @Override
    public void save(DataIO dataIO) {
        dataIO.writeInt(cells.size());
        for (AquaCell cell : cells) {
            dataIO.writeHolder(cell.purchased);
            dataIO.writeIdHash(cell.species);
            dataIO.writeHolder(cell.male);
            dataIO.writeHolder(cell.female);
            dataIO.writeHolder(cell.baby);
            dataIO.writeEnumHolder(cell.babyState);
            dataIO.writeInt(cell.babyFeedValue);
            dataIO.writeTaskTime(cell.babyGrowTask);
        }
        update();
    }

    /**
     * Rebuilds every cell from the stored count. A stored baby forces the CLAIMED state, and a
     * female whose state is still NONE is moved to FEEDING, so the state always matches the
     * specimens present.
     */
    @Override
    public void load(DataIO dataIO) {
        int count = dataIO.readInt();
        for (int i = 0; i < count; i++) {
            AquaCell cell = createCell();
            dataIO.readHolder(cell.purchased);
            cell.species = dataIO.readIdHashSafe(zoo.speciesApi.speciesInfoSet);
            dataIO.readHolder(cell.male);
            dataIO.readHolder(cell.female);
            dataIO.readHolder(cell.baby);
            dataIO.readEnumHolder(AquaCellBabyState.class, cell.babyState);
            if (cell.species != null && cell.baby.isTrue()) {
                updateCellState(cell, AquaCellBabyState.CLAIMED);
            } else if (cell.species != null && cell.female.isTrue()) {
                if (cell.babyState.is(AquaCellBabyState.NONE)) {
                    updateCellState(cell, AquaCellBabyState.FEEDING);
                }
            }
            cell.babyFeedValue = dataIO.readInt();
            // The grow duration is the species' seaBabyGrowTime converted from seconds to
            // milliseconds, or 0 when the species is not known. It is passed together with an end
            // time of now plus that duration.
            long duration = cell.species == null ? 0 : StringHelper.secToMs(cell.species.seaBabyGrowTime);
            cell.babyGrowTask = dataIO.readTaskTime(systemTimeTaskManager, cell, duration, systime() + duration);
            // The speedup is bound only when a grow task was restored, so cells that are not
            // growing have nothing to speed up.
            if (cell.babyGrowTask != null) {
                cell.babyGrowTaskSpeedup.bind(cell.babyGrowTask);
            }

            // species is unknown, resetting cell state
            if (cell.species == null) {
                cell.male.setFalse();
                cell.female.setFalse();
                cell.baby.setFalse();
                cell.babyState.set(AquaCellBabyState.NONE);
                cell.babyGrowTaskSpeedup.unbindSafe();
                cell.babyGrowTask = SystemTimeTask.cancelSafe(cell.babyGrowTask);
                cell.babyFeedValue = 0;
            }
            cells.add(cell);
        }
        // Sorting once after all cells are read gives the comparator order whatever order the
        // cells were saved in.
        cells.sort(cellsComparator);
    }

    /**
     * Shows the given cell at once. The -1 delay schedules no next phase, so the cell stays on
     * screen until something else schedules the rotation.
     */
    public void activateCellImmediately(AquaCell cell, boolean randomize) {
        rotateActiveCellTask.cancel();
        activateCell(cell, randomize);
        updateCellSpeciesState(AquaCellSpeciesState.FADE_IN, -1);
    }

    /**
     * Debug command handler. The cell is looked up by the hash code posted from the page. For
     * addSpecies, a cell that already holds a species reuses it, and otherwise speciesId is looked
     * up.
     */
    @Override
    public void processRequest(HttpRequest request) {
        super.processRequest(request);
        String cmd = request.getCmd();
        int cellHash = request.getInt("cellHash");
        AquaCell cell = cells.findByHashCode(cellHash);
        if ("buy".equals(cmd)) {
            buyCell(cell);
        } else if ("activate".equals(cmd)) {
            activateCellImmediately(cell, true);
        } else if ("addSpecies".equals(cmd)) {
            SpeciesInfo info = cell.species;
            if (info == null) {
                String speciesId = request.get("speciesId");
                info = zoo.speciesApi.findSpeciesInfo(speciesId);
            }
            addSpecies(cell, info);
        } else if ("feed".equals(cmd)) {
            feedBaby(cell);
        } else if ("shop".equals(cmd)) {
            addFromShop(cell);
        } else if ("warehouse".equals(cmd)) {
            addFromWarehouse(cell);
        } else if ("lab".equals(cmd)) {
            addFromLab(cell);
        } else if ("unsettle".equals(cmd)) {
            unsettle(cell, false);
        } else if ("speedup".equals(cmd)) {
            cell.babyGrowTaskSpeedup.speedup();
        }
    }

    /**
     * Debug HTML page with the aquarium's properties, a row per cell with a form that posts
     * cellHash plus a command back to processRequest, and the list of AquaSpecies units.
     */
    @Override
    public void processResponse(HttpResponse response, HtmlWriter out) {
        super.processResponse(response, out);
        out.commandsForm("refresh");
        out.propertyTable("activeCell", cells.indexOf(activeCell), "cellPrice", cellPrice, "cellSpeciesState",
                cellSpeciesState, "cellSpeciesStateUpdateTime", cellSpeciesStateUpdateTime, "openedSpecies",
                openedSpecies, "rotateActiveCellTask", rotateActiveCellTask, "totalSpecies", totalSpecies,
                "rotateActiveCellTask", rotateActiveCellTask);

        out.h3("cells");
        out.tableHeader("#", "purchased", "species", "babyState", "babyGrowTask", "babyGrowTaskSpeedup", "babyFeedValue", "male", "femaile", "baby", "Shop/Wareh/Lab", "profit", "actions");
        for (int i = 0; i < cells.size(); i++) {
            AquaCell cell = cells.get(i);
            out.tr()
                .td(i + 1)
                .td(cell.purchased)
                .td(cell.species == null ? "" : cell.species.id)
                .td(cell.babyState)
                .td(cell.babyGrowTask)
                .td(cell.babyGrowTaskSpeedup)
                .td(fmt("%d / %d", cell.babyFeedValue, cell.species == null ? 0 : cell.species.seaBabyFeedAmount))
                .td(cell.male)
                .td(cell.female)
                .td(cell.baby)
                .td(cell.addFromShopEnabled
                        + "/" + cell.addFromWarehouseEnabled
                        + "/" + cell.addFromLabEnabled)
                .td(cell.getProfit());
            out.td().form()
                .inputHidden("cellHash", cell.hashCode())
                .inputText("speciesId", null)
                .submit("cmd", "addSpecies").br()
                .cmd("buy", "activate", "feed", "shop", "warehouse", "lab", "unsettle", "speedup")
                .endForm().endTd();
            out.endTr();
        }
        out.endTable();

        out.h3("units");
        Array<AquaSpecies> components = getComponents(AquaSpecies.class);
        out.tableHeader("#", "id", "bounds");
        for (int i = 0; i < components.size; i++) {
            AquaSpecies c = components.get(i);
            Obj obj = c.getObj();
            out.tr()
                .td(i + 1)
                .td(c.getUnitId())
                .td(obj.bounds)
            .endTr();
        }
        out.endTable();
    }

    public int getSeaSpeciesCount() {
        return zoo.speciesApi.seaSpeciesCount;
    }

    /**
     * Only an unpurchased cell can be bought. If the token charge fails, nothing changes and
     * nothing is saved. On success the sort moves the new cell ahead of the unpurchased ones.
     */
    public void buyCell(AquaCell cell) {
        validate(!cell.purchased.getBoolean());
        if (resources.sub(ExpenseType.aquariumCellBuy, this, ResourceType.TOKEN, cellPrice.getInt())) {
            cell.purchased.setTrue();
            cells.sort(cellsComparator);
            fireEvent(ZooEventType.aquariumCellPurchased, cell);
            save();
        }
    }

    /**
     * Takes a pooled element and wires its back-reference and the speedup's expense type and
     * payload. Callers must still add it to cells themselves.
     */
    AquaCell createCell() {
        AquaCell cell = this.cells.createElement();
        cell.aquarium = this;
        cell.babyGrowTaskSpeedup.zoo = zoo;
        cell.babyGrowTaskSpeedup.expenseType = ExpenseType.aquariumBabyGrowSpeedup;
        cell.babyGrowTaskSpeedup.expensePayload = cell;
        cell.babyState.set(AquaCellBabyState.NONE);
        return cell;
    }

    /**
     * Preconditions: the cell is purchased, holds no species or this same species, and has no
     * female yet. The loop rejects settling a species that another cell already holds, keyed by
     * getId().
     */
    public void addSpecies(AquaCell cell, SpeciesInfo info) {
        validate(cell.purchased.getBoolean());
        validate(cell.species == null || cell.species == info);
        validate(cell.female.isFalse());

        // check that only one cell contains this species
        for (int i = cells.size() - 1; i >= 0; i--) {
            AquaCell cell2 = cells.get(i);
            if (cell2.species != null) {
                if (cell2.species.getId() == info.getId()) {
                    if (cell2 != cell) {
                        validate(false, "trying to settle species " + info.getId() + " into duplicate cell");
                    }
                }
            }
        }

        // Only an empty cell takes on the new species, and only a sea species is accepted.
        if (cell.isEmpty()) {
            validate(cell.species == null);
            validate(info != null);
            validate(info.sea);
            cell.species = info;
        }
        // If setTrue on male reports no change, the male is already present. This add then becomes
        // the female, and feeding for a baby begins.
        if (!cell.male.setTrue()) {
            validate(cell.female.setTrue());
            updateCellState(cell, AquaCellBabyState.FEEDING);
        }
        cells.sort(cellsComparator);
        fireEvent(ZooEventType.aquariumSpeciesAdd, cell);
        activateCell(cell, true);
        selectedCell = cell;
        // Unlike activateCellImmediately, this passes a positive fade-in time, so the rotation
        // continues after the new cell is shown.
        updateCellSpeciesState(AquaCellSpeciesState.FADE_IN, aquariumInfo.speciesFadeInTime);
        save();
    }

    /**
     * The state is set first and then validated against a null species. Callers that clear species
     * must call this before clearing it.
     */
    void updateCellState(AquaCell cell, AquaCellBabyState state) {
        cell.babyState.set(state);
        LangHelper.validate(cell.species != null, "ZOO-9183 cell.species is null");
        fireEvent(ZooEventType.aquariumCellBabyStateUpdate, cell);
    }

    /**
     * Each paid step adds seaBabyFeedStep. For example, with step 10 and amount 30, the third paid
     * feed reaches 30 >= 30, starts the grow task and switches to GROWING. A failed charge changes
     * nothing and skips the save.
     */
    public void feedBaby(AquaCell cell) {
        validate(cell.babyState.is(AquaCellBabyState.FEEDING));
        if (resources.sub(ExpenseType.aquariumBabyFeed, cell, ResourceType.MONEY, cell.species.seaBabyFeedStepPrice)) {
            cell.babyFeedValue += cell.species.seaBabyFeedStep;
            if (cell.babyFeedValue >= cell.species.seaBabyFeedAmount) {
                cell.cancelBabyGrowTask();
                // Any earlier grow task is cancelled first, so only one timer exists per cell. The
                // cell is registered as the task's owner.
                cell.babyGrowTask = systemTimeTaskManager.addAfter(cell, cell.species.seaBabyGrowTime);
                cell.babyGrowTaskSpeedup.bind(cell.babyGrowTask);
                updateCellState(cell, AquaCellBabyState.GROWING);
            }
            save();
        }
    }

    public Building getBuilding() {
        return zoo.buildings.findBuilding(BuildingType.AQUARIUM);
    }

    /**
     * The aquarium stays locked while either the level lock or the status lock is locked.
     */
    public boolean isLocked() {
        return levelLock.isLocked() || statusLock.isLocked();
    }

    // ------------------------------------------------------
    // ANIMATION
    // ------------------------------------------------------

    final Callable.CRP2<Boolean, Obj, Boolean> buildingTapHandler = new Callable.CRP2<Boolean, Obj, Boolean>() {

        // The tap counts as handled only when the second argument is false and the aquarium is
        // unlocked; a handled tap opens the aquarium.
        @Override
        public Boolean call(Obj p1, Boolean p2) {
            boolean handled = !p2 && !isLocked();
            if (handled) {
                open();
            }
            return handled;
        }

    };

    /**
     * Rotation state machine. A null state picks the next cell. FADE_IN moves to IDLE for a random
     * interval. IDLE moves to FADE_OUT for 1 time unit. FADE_OUT switches cells unless
     * activeCellLocks is non-empty, in which case it checks again after 1 unit.
     */
    @Bind(".timeTaskManager")
    public final TimeTaskWrapper rotateActiveCellTask = new TimeTaskWrapper() {

        @Override
        public void exec() {
            AquaCellSpeciesState state = cellSpeciesState.get();
            if (state == null) {
                activateNextCell();
            } else {
                switch (state) {
                    case FADE_IN:
                        float interval = randomizer.randomFloat(aquariumInfo.speciesRotateInterval);
                        updateCellSpeciesState(AquaCellSpeciesState.IDLE, interval);
                        break;

                    case IDLE:
                        updateCellSpeciesState(AquaCellSpeciesState.FADE_OUT, 1);
                        break;

                    case FADE_OUT:
                        if (activeCellLocks.size == 0) {
                            activateNextCell();
                        } else {
                            schedule(1);
                        }
                        break;
                }
            }
        }

    };

    /**
     * Stamps the time and sets the phase. A delay of zero or less leaves the task unscheduled,
     * which ends the automatic rotation.
     */
    private void updateCellSpeciesState(AquaCellSpeciesState state, float rotateDelay) {
        cellSpeciesStateUpdateTime = this.getTimeValue();
        cellSpeciesState.set(state);
        if (rotateDelay > 0) {
            rotateActiveCellTask.schedule(rotateDelay);
        }
    }

    /**
     * Candidates are the non-empty cells other than the current one, with the current cell as
     * fallback. With no candidates at all, the method returns without changing the display or
     * saving.
     */
    private void activateNextCell() {
        Array<AquaCell> candidates = LangHelper.array();
        for (AquaCell cell : cells) {
            if (cell != activeCell) {
                if (!cell.isEmpty()) {
                    candidates.add(cell);
                }
            }
        }

        // no other cell, keep the active one
        if (candidates.size == 0) {
            if (activeCell != null) {
                candidates.add(activeCell);
            }
        }

        if (candidates.size == 0) {
            return;
        }

        AquaCell cell = randomizer.randomElement(candidates);
        activateCell(cell, true);
        updateCellSpeciesState(AquaCellSpeciesState.FADE_IN, aquariumInfo.speciesFadeInTime);
        save();
    }

    /**
     * Removes every AquaSpecies unit, iterating backwards so indices stay valid if removal shrinks
     * the array. It then points activeCell at the new cell and spawns one unit per SpeciesType the
     * cell contains. Each early return leaves no units on screen.
     */
    public void activateCell(AquaCell cell, boolean randomize) {
        AquaSpecies aquaSpecies;
        Array<AquaSpecies> components = this.getComponents(AquaSpecies.class);
        for (int i = components.size - 1; i >= 0; i--) {
            aquaSpecies = components.get(i);
            aquaSpecies.removeUnit();
        }

        SpeciesType speciesType;

        activeCell = null;
        // The phase is cleared here; callers set a new phase right after if the rotation should go
        // on.
        cellSpeciesState.setNull();
        activeCell = cell;

        if (activeCell == null) {
            return;
        }

        if (activeCell.isEmpty()) {
            return;
        }

        Building buildingComponent = getBuilding();
        if (buildingComponent == null) {
            return;
        }

        if (cell.species == null) {
            return;
        }

        SpeciesPlacementSelection selection = zoo.selectSpeciesLayout(cell.species);

        // Without randomize, the selection's current layout is copied as it is.
        if (randomize) {
            selection.initRandomLayout(randomizer);
        }

        selection.copyTo(layout);

        SpeciesType[] speciesTypes = SpeciesType.values();
        for (int i = 0; i < speciesTypes.length; i++) {
            speciesType = speciesTypes[i];
            addAquaSpeciesUnit(speciesType);
        }
    }

    /**
     * Spawns the unit for one role (such as male, female or baby) at the building's origin. With
     * no female present, the lone specimen is fitted in a box of half the building size plus 1.5.
     * For example, an 8x6 building gives 4 + 1.5 = 5.5 by 3 + 1.5 = 4.5.
     */
    private void addAquaSpeciesUnit(SpeciesType speciesType) {
        if (!activeCell.containsSpecies(speciesType)) {
            return;
        }

        // create
        RectInt bounds = getBuilding().bounds;


        float x = bounds.x;
        float y = bounds.y;
        Unit unit = zoo.createUnit(activeCell.species, x, y);
        AquaSpecies aquaSpecies = unit.addComponent(AquaSpecies.class);
        aquaSpecies.setBeforeFadeIn(randomizer.randomFloat(aquariumInfo.speciesBeforeFadeInInterval));
        aquaSpecies.type = speciesType;
        aquaSpecies.cell = activeCell;
        aquaSpecies.librarySpecies = zoo.library.getLibrarySpecies(activeCell.species);
        if (!activeCell.female.getBoolean()) {
            speciesApi.moveSpeciesToContainer(getBuilding().bounds, aquaSpecies,
                    layout.getS(aquaSpecies.type, false), getBuilding().bounds.w / 2 + 1.5f, getBuilding().bounds.h / 2 + 1.5f);
        } else {
            speciesApi.moveSpeciesToContainer(getBuilding().bounds, aquaSpecies, layout, false, false);
        }
        // The unit is added to the zoo only after its position is set. The flip is applied
        // afterwards from the same layout role.
        unit.add();

        // set rotation
        if (layout.isRotated(aquaSpecies.type, false)) {
            aquaSpecies.flipped.setTrue();
        }
    }

    /**
     * Tops up purchased cells to cellInitialCount. It then appends one unpurchased cell when there
     * are no cells or the last cell is purchased, as long as the count is below the number of sea
     * species. For example, 3 purchased cells and 10 sea species gives a 4th, unpurchased cell. On
     * the next call the last cell is unpurchased, so no further cell is added.
     */
    void update() {
        while (cells.size() < aquariumInfo.cellInitialCount) {
            AquaCell cell = createCell();
            cell.purchased.setTrue();
            cells.add(cell);
        }

        int cellsCount = cells.size();
        if (cellsCount == 0 || cells.getLast().purchased.getBoolean()) {
            if (cellsCount < getSeaSpeciesCount()) {
                AquaCell cell = createCell();
                cells.add(cell);
            }
        }

        int price = (int) eval(aquariumInfo.cellPrice);
        cellPrice.setInt(price);

        boolean availableInShop = false;
        ShopSection section = zoo.shop.sections.findByKey(ShopSectionType.SPECIES);
        if (section != null) {
            for (ShopArticle shopArticle : section.articles) {
                if (shopArticle.isSpecies()) {
                    SpeciesStats2 stats = shopArticle.speciesStats;
                    if (stats.info.sea) {
                        // The shop counts as available when any sea species article in the species
                        // section has not reached its maximum amount.
                        availableInShop |= !stats.maxAmountReached.getBoolean();
                    }
                }
            }
        }
        boolean availableInLab = !zoo.lab.statusLock.isLocked();
        boolean availableInWarehouse = !zoo.warehouse.isLocked();
        boolean availableInOwnedSpecies = zoo.warehouse.species.size() > 0;

        String newBubbleType = null;
        SystemTimeTask growTimeTask = null;
        int opened = 0;
        for (int i = 0; i < cells.size(); i++) {
            AquaCell cell = cells.get(i);
            AquaCellBabyState babyState = cell.babyState.get();
            if (cell.species != null) {
                opened++;
            }

            // check bubbles
            if (newBubbleType != aquariumInfo.bubbleBabyReady) {
                switch (babyState) {
                    case GROWING:
                        newBubbleType = aquariumInfo.bubbleBabyGrowing;
                        if (growTimeTask == null || cell.babyGrowTask.getTimeLeftSec() < growTimeTask.getTimeLeftSec()) {
                            growTimeTask = cell.babyGrowTask;
                        }
                        break;
                    case READY:
                        newBubbleType = aquariumInfo.bubbleBabyReady;
                        growTimeTask = null;
                        break;
                }
            }

            boolean female = cell.female.getBoolean();

            // The shop option is off once the cell has a female, because the cell cannot take
            // another specimen.
            cell.addFromShopEnabled.setBoolean(!female && availableInShop);
            cell.addFromWarehouseEnabled.setBoolean(availableInWarehouse && availableInOwnedSpecies);
            cell.addFromLabEnabled.setBoolean(availableInLab);
        }
        // the kinds of sea animals the cells hold, of all the sea species (AquariumView's count)
        openedSpecies.setInt(opened);

        // Shows the chosen bubble, or removes both baby bubbles when none applies. The progress
        // bubble follows the shortest grow task found.
        Building buildingComponent = getBuilding();
        if (buildingComponent != null) {
            if (newBubbleType != null) {
                Bubble.addSafe(newBubbleType, buildingComponent);
            } else {
                Bubble.removeSafe(aquariumInfo.bubbleBabyGrowing, buildingComponent);
                Bubble.removeSafe(aquariumInfo.bubbleBabyReady, buildingComponent);
            }
            if (growTimeTask != null) {
                TaskProgressBubble.addSafe(growTimeTask, buildingComponent, false);
            } else {
                TaskProgressBubble.removeSafe(buildingComponent);
            }
        }

    }

    /**
     * Scans backwards and matches by getId(); a null info returns null.
     */
    public AquaCell findCell(SpeciesInfo info) {
        if (info != null) {
            for (int i = cells.size() - 1; i >= 0; i--) {
                AquaCell cell = cells.get(i);
                if (cell.species != null) {
                    if (cell.species.getId() == info.getId()) {
                        return cell;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Called when a cell's grow task completes: drops the task, marks the baby READY and saves.
     */
    void onCellTask(AquaCell cell) {
        cell.cancelBabyGrowTask();
        updateCellState(cell, AquaCellBabyState.READY);
        save();
    }

    public void addFromShop(AquaCell cell) {
        gotoExec(aquariumInfo.gotoShop);
    }

    public void addFromWarehouse(AquaCell cell) {
        gotoExec(aquariumInfo.gotoWarehouse);
    }

    /**
     * Preselects the cell's species as lab parents before navigating to the lab.
     */
    public void addFromLab(AquaCell cell) {
        zoo.lab.tryToSelectParents(cell.species);
        gotoExec(aquariumInfo.gotoLab);
    }

    // unsettle species
    public void unsettle(AquaCell cell, boolean confirmed) {
        // confirm
        boolean mustConfirm = false;
        mustConfirm = mustConfirm || cell.baby.isTrue();
        mustConfirm = mustConfirm || cell.babyState.is(AquaCellBabyState.FEEDING) && cell.babyFeedValue > 0;
        mustConfirm = mustConfirm || cell.babyState.is(AquaCellBabyState.GROWING);
        mustConfirm = mustConfirm || cell.babyState.is(AquaCellBabyState.READY);
        if (!confirmed && mustConfirm) {
            fireEvent(ZooEventType.aquariumConfirmBabyLoss, cell);
            return;
        }

        // Nothing changes unless the warehouse accepts the specimen. One call removes one
        // specimen, the female if present and otherwise the male. All baby progress is reset
        // either way.
        if (zoo.warehouse.storeSpecies(cell.species, false) != null) {
            cell.baby.setFalse();
            cell.babyFeedValue = 0;
            cell.cancelBabyGrowTask();
            if (!cell.female.setFalse()) {
                cell.male.setFalse();
            }
            updateCellState(cell, AquaCellBabyState.NONE);
            fireEvent(ZooEventType.aquariumSpeciesUnsettle, cell);
            // The species stays on the cell while the male remains, and is cleared only once the
            // cell is empty, after updateCellState has passed its species check.
            if (cell.isEmpty()) {
                cell.species = null;
            }
            cells.sort(cellsComparator);
            save();
        }
    }

    /**
     * Empty cells earn 0; otherwise profit depends on which of male, female and baby are present.
     */
    public int calculateProfit(AquaCell cell) {
        return cell.species == null ? 0 : zoo.zooApi.calculateSpeciesProfit(cell.species, cell.male.getBoolean(), cell.female.getBoolean(), cell.baby.getBoolean());
    }

    /**
     * Clears the pending claimed-baby animation, then fires one ready-baby event for each cell
     * with a baby ready.
     */
    public void open() {
        animateBabyClaimedOnExit = false;
        fireEvent(ZooEventType.aquariumOpen, this);
        for (AquaCell cell : cells) {
            if (cell.isBabyReady()) {
                fireEvent(ZooEventType.aquariumOpenReadyBaby, cell);
            }
        }
    }

    public void getBaby(AquaCell cell) {
        validate(cell.isBabyReady());
        fireEvent(ZooEventType.aquariumOpenReadyBaby, cell);
    }

    /**
     * The lookup fires aquariumNoFreeCell itself on failure, so this only adds when a cell was
     * found and returns null otherwise.
     */
    public AquaCell addSpecies(SpeciesInfo species) {
        AquaCell cell = findCellToAddSpecies(species, true);
        if (cell != null) {
            addSpecies(cell, species);
        }
        return cell;
    }

    /**
     * A cell already holding this species (compared by reference) is always preferred over an
     * empty purchased cell. Scanning backwards makes the earliest matching cell in sorted order
     * win. If the chosen cell already has a female, the result is null, even when an empty
     * purchased cell exists.
     */
    public AquaCell findCellToAddSpecies(SpeciesInfo species, boolean errorIfNoCell) {
        AquaCell cellForThisSpecies = null;
        AquaCell emptyPurchasedCell = null;
        for (int i = cells.size() - 1; i >= 0; i--) {
            AquaCell cell = cells.get(i);
            if (cell.species == species) {
                cellForThisSpecies = cell;
            }
            if (cell.purchased.getBoolean()) {
                if (cell.isEmpty()) {
                    emptyPurchasedCell = cell;
                }
            }
        }
        AquaCell cell;
        if (emptyPurchasedCell != null) {
            if (cellForThisSpecies == null) {
                cell = emptyPurchasedCell;
            } else {
                cell = cellForThisSpecies;
            }
        } else {
            // use the same (if it contains 1 species)
            cell = cellForThisSpecies;
        }
        if (cell != null && cell.female.getBoolean()) {
            cell = null;
        }
        if (cell == null) {
            if (errorIfNoCell) {
                fireEvent(ZooEventType.aquariumNoFreeCell, this);
            }
        }
        return cell;
    }

    /**
     * Marks the baby as claimed and resets feeding. If this cell is on screen and not fading out,
     * the baby unit appears at once instead of waiting for the next rotation.
     */
    public void claimBaby(AquaCell cell) {
        validate(cell.isBabyReady());
        cell.baby.setTrue();
        cell.babyFeedValue = 0;
        cell.cancelBabyGrowTask();
        updateCellState(cell, AquaCellBabyState.CLAIMED);
        if (cell == activeCell && cellSpeciesState.isNot(AquaCellSpeciesState.FADE_OUT)) {
            addAquaSpeciesUnit(SpeciesType.BABY);
        }
        animateBabyClaimedOnExit = true;
        save();
    }

    /**
     * Fires the exit event at most once per claim, because the flag is cleared first.
     */
    public void checkAnimateBabyClaimed() {
        if (animateBabyClaimedOnExit) {
            animateBabyClaimedOnExit = false;
            fireEvent(ZooEventType.babySeaSpeciesClaimedOnAquariumExit, this);
        }
    }
    
    public boolean containsBabyReady() {
        for (int i = cells.size() - 1; i >= 0; i--) {
            AquaCell cell = cells.get(i);
            if (cell.isBabyReady()) {
                return true;
            }
        }
        return false;
    }

    public boolean containsBabyGrowing() {
        for (int i = cells.size() - 1; i >= 0; i--) {
            AquaCell cell = cells.get(i);
            if (cell.isBabyGrowing()) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Beyond addSpecies, this restarts the fade-in and scripts a switch to zoo mode centered on
     * the aquarium building.
     */
    public AquaCell addSpeciesFromShop(SpeciesInfo species) {
        AquaCell cell = addSpecies(species);
        if (cell != null) {
            activateCell(cell, true);
            updateCellSpeciesState(AquaCellSpeciesState.FADE_IN, aquariumInfo.speciesFadeInTime);            
            gotoExec(fmt("setZooMode(%s),centerViewport(filter='buildingType=%s')", ZooMode.zoo, BuildingType.AQUARIUM));
        }
        return cell;
    }

    /**
     * Opens the aquarium after a successful add so the new species is seen right away.
     */
    public AquaCell addSpeciesFromLab(SpeciesInfo species) {
        AquaCell cell = addSpecies(species);
        if (cell != null) {
            open();
        }
        return cell;
    }

    /**
     * Returns the first cell with no species in sorted order. With autoPurchase, an unpurchased
     * match is bought at a price of zero by swapping cellPrice around buyCell, after which the
     * real price is restored.
     */
    public AquaCell findEmptyCell(boolean autoPurchase) {
        for (int i = 0; i < cells.size(); i++) {
            AquaCell cell = cells.get(i);
            if (cell.species == null) {
                if (autoPurchase && !cell.purchased.getBoolean()) {
                    int realPrice = cellPrice.getInt();
                    cellPrice.setInt(0);
                    buyCell(cell);
                    cellPrice.setInt(realPrice);
                }
                return cell;
            }
        }
        return null;
    }

    public int getBabyCount() {
        int count = 0;
        for (AquaCell cell : cells) {
            if (cell.baby.getBoolean()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Counts specimens rather than species; for example, one cell with a pair and one with only a
     * male gives 3.
     */
    public int getSpeciesCount() {
        int count = 0;
        for (AquaCell cell : cells) {
            if (cell.male.getBoolean()) {
                count++;
            }
            if (cell.female.getBoolean()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Consistency check that returns the message for the first violation found, or null. No two
     * cells may share a species. While locked, except on headless desktop, no sea species other
     * than AMAZING may appear in units, cells or the warehouse, and no sea species may appear in
     * the lab.
     */
    public String checkZoo8813failed() {
        for (int i = 0; i < zoo.aquarium.cells.size(); i++) {
            AquaCell cell = zoo.aquarium.cells.get(i);
            if (cell.species != null) {
                for (int ii = i + 1; ii < zoo.aquarium.cells.size(); ii++) {
                    AquaCell cell2 = zoo.aquarium.cells.get(ii);
                    if (cell2.species != null) {
                        if (cell.species.getId().equals(cell2.species.getId())) {
                            return "duplicating zoo cells exist for species " + cell.species.getId();
                        }
                    }
                }
            }
        }
        if (zoo.aquarium.isLocked()) {
            if (GdxHelper.isHeadlessDesktop()) {
                // lock checks are skipped on headless desktop
            } else {
                Array<AquaSpecies> units = zoo.unitManager.getComponents(AquaSpecies.class);
                if (units.size > 0) {
                    for (int i = 0; i < units.size; i++) {
                        AquaSpecies species = units.get(i);
                        if (species.cell.species == null
                                || species.cell.species.rarity != SpeciesRarity.AMAZING) {
                            return "non-amazing sea species exist while aquarium is locked";
                        }
                    }
                }
                for (int i = 0; i < zoo.aquarium.cells.size(); i++) {
                    AquaCell cell = zoo.aquarium.cells.get(i);
                    if (cell.species != null) {
                        if (cell.species.rarity != SpeciesRarity.AMAZING) {
                            return "non-amazing sea species in cells exist in aqua cells while aquarium is locked";
                        }
                    }
                }
                for (int i = 0; i < zoo.warehouse.species.size(); i++) {
                    WarehouseSlot slot = zoo.warehouse.species.get(i);
                    if (slot.species.info.sea
                            && slot.species.info.rarity != SpeciesRarity.AMAZING) {
                        return "sea species in warehouse exist while aquarium is locked";
                    }
                }
                if (zoo.lab.experimentResultValue.child != null
                        && zoo.lab.experimentResultValue.child.sea) {
                    return "sea species exist in lab (child) while aquarium is locked";
                }
                if (zoo.lab.deserializedParentA != null
                        && zoo.lab.deserializedParentA.sea) {
                    return "sea species exist in lab (parent A) while aquarium is locked";
                }
                if (zoo.lab.deserializedParentB != null
                        && zoo.lab.deserializedParentB.sea) {
                    return "sea species exist in lab (parent B) while aquarium is locked";
                }
            }
        }
        return null;
    }

    /**
     * Debug shortcut that skips feeding and growing and puts a claimed baby straight into the
     * cell.
     */
    public void debugForceBaby(AquaCell cell) {
        cell.cancelBabyGrowTask();
        cell.baby.setTrue();
        cell.babyFeedValue = 0;
        updateCellState(cell, AquaCellBabyState.CLAIMED);
        save();
    }

    public int getPurchasedCount() {
        int count = 0;
        for (AquaCell cell : cells) {
            if (cell.purchased.getBoolean()) {
                count++;
            }
        }
        return count;
    }

    @Override
    public String getHttpPath() {
        return "/zoo-aquarium";
    }

    @Override
    public byte getVersion() {
        return 0;
    }
}
