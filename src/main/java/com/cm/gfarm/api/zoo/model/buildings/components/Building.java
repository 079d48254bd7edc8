/*
 * Core component of a zoo building unit. It holds the building's info, footprint and sidewalk
 * rectangles, lifecycle state with its timer, and flags that disable selection, storing and state
 * bubbles. Most actions, such as remove, move, select, speed up, state change and sell price,
 * delegate to the owning Buildings service, so buildings must be set first. The upgrade is
 * resolved once from the extension that matches the building type and cached until reset. Lock
 * checks combine player level, status, zoo opening and an optional extra callback.
 */
package com.cm.gfarm.api.zoo.model.buildings.components;

import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.building.model.info.BuildingUpgradeInfo;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildings.BuildingSelection;
import com.cm.gfarm.api.zoo.model.buildings.Buildings;
import com.cm.gfarm.api.zoo.model.buildings.Upgrade;
import com.cm.gfarm.api.zoo.model.buildings.allocation.BuildingAllocation;
import com.cm.gfarm.api.zoo.model.buildings.composite.CompositeBuilding;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.ObjDescriptor;
import com.cm.gfarm.api.zoo.model.common.ObjDescriptorProvider;
import com.cm.gfarm.api.zoo.model.common.ZooUnitComponent;
import com.cm.gfarm.api.zoo.model.events.pirate.PirateShip;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.islands.buildings.IslandBuilding;
import com.cm.gfarm.api.zoo.model.malls.MallRequirement;
import com.cm.gfarm.api.zoo.model.management.tasks.ManagementTask;
import com.cm.gfarm.api.zoo.model.profits.Profit;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;

import lorvario.common.api.time.TimeHelper;
import lorvario.common.api.time.model.SystemTimeTask;
import lorvario.common.api.time.model.Task;
import lorvario.common.api.unit.UnitSystemTimeTaskWrapper;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Holder;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.math.RectInt;

public class Building extends ZooUnitComponent implements ObjDescriptorProvider {

    /**
     * This is the id value a building holds after reset, before a real id is given.
     */
    public static final int VOID_ID = -1;
    public final MBooleanHolder rotated = new MBooleanHolder(false);
    /**
     * bounds is the footprint that getCell, getCenterCell and road setup read. boundsWithSidewalk
     * is what allocation masks test cells against.
     */
    public final RectInt bounds = new RectInt();
    public final RectInt boundsWithSidewalk = new RectInt();
    public final Holder<BuildingState> state = new Holder.Impl<BuildingState>();
    public final UnitSystemTimeTaskWrapper stateTask = new UnitSystemTimeTaskWrapper(this);

    public int buildingId;
    public transient Buildings buildings;
    public BuildingInfo info;
    public SystemTimeTask updateBubbleTask;

    /**
     * This is the cache filled by findUpgrade. upgradeResolved records that the lookup ran even
     * when it found nothing, so types without an upgrade are not looked up again.
     */
    private transient Upgrade upgrade;
    private boolean upgradeResolved = false;
    public boolean stateBubbleDisabled;
    public boolean selectDisabled;
    public boolean storeDisabled;
    public boolean storeLastBuildingDisabled;
    /**
     * This optional callback is read by isLockedByExtra; null means no extra lock.
     */
    public Callable.CR<Boolean> lockedExtra;

    @Override
    public void reset() {
        super.reset();
        buildingId = VOID_ID;
        buildings = null;
        info = null;
        bounds.reset();
        boundsWithSidewalk.reset();
        state.set(null);
        stateTask.reset();
        rotated.reset();
        // The upgrade cache is cleared so that the next findUpgrade resolves again for whatever
        // info the reused component gets.
        upgradeResolved = false;
        upgrade = null;
        stateBubbleDisabled = false;
        selectDisabled = false;
        storeDisabled = false;
        storeLastBuildingDisabled = false;
        lockedExtra = null;
        // Any pending bubble task is cancelled, so it cannot fire for a reset component.
        clearUpdateBubbleTask();
    }

    public boolean isReady() {
        return state.get() == BuildingState.READY;
    }

    public boolean isBuilding() {
        return state.get() == BuildingState.BUILDING;
    }

    public VisitableBuilding getVisitableBuilding() {
        return getUnit().get(VisitableBuilding.class);
    }

    public Habitat getHabitat() {
        return getUnit().get(Habitat.class);
    }

    public boolean isRotated() {
        return rotated.getBoolean();
    }

    public boolean isCompleted() {
        return state.is(BuildingState.COMPLETED);
    }

    public boolean isUpgrading() {
        return state.is(BuildingState.UPGRADING);
    }

    public boolean isUpgraded() {
        return state.is(BuildingState.UPGRADED);
    }

    public Profit findProfit() {
        return find(Profit.class);
    }

    public Profit getProfit() {
        return get(Profit.class);
    }

    /**
     * The first call switches on info.type and takes the upgrade field of that type's extension,
     * so info must be set. Types not listed leave the cache null, and later calls return the
     * cached value without switching again.
     */
    public Upgrade findUpgrade() {
        if (!upgradeResolved) {
            switch (info.type) {
                case ATTRACTION:
                case MALL:
                    upgrade = get(Attraction.class).upgrade;
                    break;
                case BOX_OFFICE:
                    upgrade = get(BoxOffice.class).upgrade;
                    break;
                case FOUNTAIN:
                    upgrade = get(Fountain.class).upgrade;
                    break;
                case WAREHOUSE:
                    upgrade = get(WarehouseBuilding.class).upgrade;
                    break;
                case LAB:
                    upgrade = get(LabBuilding.class).upgrade;
                    break;
                case SHELL:
                    upgrade = get(ShellBuilding.class).upgrade;
                    break;
                case PIRATE_SHIP:
                    upgrade = get(PirateShip.class).upgrade;
                    break;
                case ISLAND:
                    upgrade = get(IslandBuilding.class).upgrade;
                    break;
            }
            upgradeResolved = true;
        }
        return upgrade;
    }

    /**
     * This is the same as findUpgrade and can return null.
     */
    public Upgrade getUpgrade() {
        return findUpgrade();
    }

    public void remove(boolean silent) {
        buildings.removeBuilding(this, silent);
    }

    public void open() {
        buildings.openBuilding(this);
    }

    public BuildingSelection select() {
        return buildings.selectBuilding(this);
    }

    public void speedUp() {
        buildings.speedUp(this);
    }

    public void setFocused() {
        getObj().setFocused();
    }

    public void move(int x, int y, boolean canSell) {
        buildings.moveBuilding(this, x, y, canSell);
    }

    public WarehouseSlot store() {
        return getZoo().warehouse.storeBuilding(this);
    }

    public ZooCell getCell() {
        return getZoo().cells.get(bounds.x, bounds.y);
    }

    public ZooCell getCenterCell() {
        return getZoo().cells.get(bounds.getCenterX(), bounds.getCenterY());
    }

    public BuildingAllocation beginMove() {
        return buildings.beginMove(this);
    }

    public boolean canMove() {
        return buildings.canMoveBuilding(this);
    }

    /**
     * Without an upgrade this reports level 1, while findUpgradeLevel reports 0 in the same case.
     */
    public int getUpgradeLevel() {
        Upgrade u = findUpgrade();
        return u == null ? 1 : u.level.getInt();
    }

    public boolean isLocked() {
        // The checks short-circuit in order, so the extra callback runs only when level, status
        // and open checks all pass.
        return isLockedByLevel() || isLockedByStatus() || isLockedByOpen() || isLockedByExtra();
    }

    public boolean isLockedByExtra() {
        return lockedExtra != null && lockedExtra.call();
    }

    public boolean isLockedByLevel() {
        return info.unlockLevel > buildings.getLevelValue();
    }

    /**
     * Only an unlockLevel of exactly 99 counts as a permanent lock.
     */
    public boolean isLockedPermanently() {
        return info.unlockLevel == 99;
    }

    public boolean isLockedByStatus() {
        return info.unlockStatus > buildings.getStatusValue();
    }

    public boolean isLockedByOpen() {
        // The building is locked only when its info requires an open zoo and the zoo is not open.
        return info.unlockOpen && !buildings.isZooOpen();
    }

    public int findUpgradeLevel() {
        Upgrade u = findUpgrade();
        return u == null ? 0 : u.level.getInt();
    }

    @Deprecated
    public boolean isNya() {
        return info.type == BuildingType.NYA_DECORATION;
    }

    public boolean isBusStop() {
        return info.type == BuildingType.BUS_STOP;
    }

    public boolean isEasterTable() {
        return info.type == BuildingType.EASTER_TABLE;
    }

    public Habitat findHabitat() {
        return find(Habitat.class);
    }

    public MallRequirement getMallRequirement() {
        // Only attractions look up a mall requirement; every other type gets null.
        return info.type == BuildingType.ATTRACTION ? buildings.zoo.malls.findMallRequirement(info) : null;
    }

    @Override
    public void hide(boolean silent) {
        super.hide(silent);
        // After hiding, roads around a sidewalk building are reconfigured for its bounds. A silent
        // hide passes null instead of this building.
        if (info.sidewalk) {
            buildings.zoo.roads.configureRoadsForBuilding(bounds, info, silent ? null : this);
        }
    }

    public void setState(BuildingState state) {
        buildings.updateBuildingState(this, state);
    }

    public int calculateSellPrice() {
        return buildings.calculateSellPrice(this, null);
    }

    public int getBeautyPoints() {
        int v;

        // A non-zero value at the current upgrade level replaces the base. Otherwise base points
        // are used plus any composite bonus. For example, base 5 with composite active points 3
        // gives 8.
        Upgrade upgrade = findUpgrade();
        BuildingUpgradeInfo ui = upgrade == null ? null : upgrade.info.get();
        if (ui != null && ui.beautyPoints != 0) {
            return ui.beautyPoints;
        }

        v = info.beautyPoints;
        CompositeBuilding composite = find(CompositeBuilding.class);
        if (composite != null) {
            v += composite.getActiveBeautyPoints();
        }

        return v;
    }

    public boolean isInsideZoo() {
        // This reads the bought flag of the cell at the footprint's corner bounds.x, bounds.y
        // only.
        return getCell().isBought();
    }

    public ManagementTask findManagementTask() {
        return buildings.zoo.management.findTask(this);
    }

    public boolean showInfoToast() {
        return buildings.showInfoToast(this);
    }

    public String getInfoToastText() {
        // A habitat with species shows the curiosity hint for that species. An empty habitat shows
        // the localized empty header, and any other type shows its info name.
        switch (info.type) {
            case HABITAT:
                Habitat habitat = getHabitat();
                if (habitat.containsSpecies()) {
                    SpeciesInfo speciesInfo = habitat.getSpeciesInfo();
                    return buildings.zoo.curiosity.getSpeciesSlotHint(speciesInfo);
                }
                return localApi.getMessage("ui.components.buildings.HabitatView.emptyHeader");
            default:
                return info.getName();
        }
    }

    public boolean isGate() {
        return info.type == BuildingType.GATE;
    }

    public <T extends BuildingExtension> T addExtension(Class<T> id) {
        return buildings.addBuildingExtension(this, id);
    }

    public boolean isAttractionOrMall() {
        return info.type == BuildingType.ATTRACTION || info.type == BuildingType.MALL;
    }

    public boolean isDecoration() {
        return info.type == BuildingType.DECORATION
                || info.type == BuildingType.NYA_DECORATION
                || info.type == BuildingType.XMAS_TREE
                || info.type == BuildingType.PIRATE_SHIP
                || info.type == BuildingType.EASTER_TABLE;
    }

    public CompositeBuilding findCompositeBuilding() {
        return find(CompositeBuilding.class);
    }

    @Override
    public void centerViewport() {
        int unitRef = getUnitRef();
        getZoo().go.centerViewport(unitRef);
    }

    @Override
    public ObjDescriptor findObjDescriptor() {
        return info;
    }

    /**
     * The duration is the build time while BUILDING and the current upgrade's time while
     * UPGRADING; any other state gives NaN. A null state throws, since Java cannot switch on a
     * null enum.
     */
    public float getStateTransitionDuration() {
        BuildingState state = this.state.get();
        int result;
        switch (state) {
            case BUILDING:
                result = info.buildTime;
                break;
            case UPGRADING:
                result = findUpgrade().info.get().upgradeTime;
                break;
            default:
                return Float.NaN;
        }

        return result;

    }

    public Task findStateTask() {
        // A task is returned only while the wrapper is pending; otherwise the result is null.
        return stateTask.isPending() ? stateTask.task.get().getTask() : null;
    }

    /**
     * Whether the building or upgrading of an attraction may be sped up by watching a video ad.
     */
    public boolean isVideoAdSpeedupEnabled() {
        Zoo zoo = getZoo();

        // The cheap type and state checks run before the ad availability query.
        if (info.type != BuildingType.ATTRACTION) {
            return false;
        }

        if (!isUpgrading() && !isBuilding()) {
            return false;
        }

        if (!zoo.videoAds.isConnectedAndVideoAvailable()) {
            return false;
        }

        // The debug setting skips both time limits below.
        if (zoo.debugSettings.skipTimeCheckBuildingAd) {
            return true;
        }

        // Both limits must hold: time left no more than buildingConstructionVideoTimeLeftMin
        // minutes, and no more than buildingConstructionVideoTimeLeftPercentMax percent of the
        // full duration. For example, a 3600 s build with a 10 percent limit allows ads only under
        // 360 s left.
        float timeLeft = stateTask.getTimeLeftSec();
        if (timeLeft > TimeHelper.minToSec(zoo.info.buildingConstructionVideoTimeLeftMin)) {
            return false;
        }

        // The state here is BUILDING or UPGRADING, so the duration is never NaN at this point.
        float duration = getStateTransitionDuration();
        if (timeLeft > zoo.info.buildingConstructionVideoTimeLeftPercentMax * duration / 100f) {
            return false;
        }

        return true;
    }

    public void clearUpdateBubbleTask() {
        // The pending bubble task is cancelled through cancelSafe, and the field keeps whatever
        // that call returns.
        updateBubbleTask = Task.cancelSafe(updateBubbleTask);
    }
}
