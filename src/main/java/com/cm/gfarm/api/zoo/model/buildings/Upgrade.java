/*
 * Tracks one building's upgrade level and the upgrade rows for that level and the next, and hands
 * speed-up, upgrade and downgrade over to the shared Buildings object. setLevel is where state
 * changes: it looks up both rows in buildingUpgrades, stores the level, and then persists through
 * buildings.save(). Both transient references must therefore be attached before any action or
 * setLevel call. The ProgressFloat methods report the level within the range 1 to the table's max
 * level, and reset clears every field so the aspect can be reused.
 */
package com.cm.gfarm.api.zoo.model.buildings;

import com.cm.gfarm.api.building.model.BuildingUpgrades;
import com.cm.gfarm.api.building.model.info.BuildingUpgradeInfo;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.buildings.components.BuildingExtension;
import com.cm.gfarm.api.zoo.model.status.StatusInfo;

import lorvario.common.api.unit.UnitSystemTimeTaskWrapper;
import lorvario.util.lang.Holder;
import lorvario.util.lang.value.MIntHolder;
import lorvario.util.lang.value.ProgressFloat;

public class Upgrade extends BuildingAspect implements ProgressFloat
{

    /** default level - normal, not upgraded */
    public static final int DEFAULT_UPGRADE_LEVEL = 1;

    public transient BuildingUpgrades       buildingUpgrades;
    public transient Buildings              buildings;

    /**
     * Observable current level; setLevel never stores a value below DEFAULT_UPGRADE_LEVEL.
     */
    public final MIntHolder                 level              = new MIntHolder();

    /**
     * info holds the row for the current level and nextInfo the row found for level + 1; callers
     * treat a null nextInfo as "no further level".
     */
    public final Holder<BuildingUpgradeInfo> info              = Holder.Impl.create();
    public final Holder<BuildingUpgradeInfo> nextInfo          = Holder.Impl.create();

    public Upgrade(BuildingExtension extension) {
        super(extension);
    }

    @Override
    public void reset() {
        super.reset();
        buildings = null;
        buildingUpgrades = null;
        level.reset();
        info.reset();
        nextInfo.reset();
    }

    public UnitSystemTimeTaskWrapper getTask() {
        return getBuilding().stateTask;
    }

    // actions
    // --------------------------------------------

    public void speedUp() {
        buildings.speedUp(this);
    }

    public void upgrade() {
        buildings.upgrade(this);
    }

    public void downgrade() {
        buildings.downgrade(this);
    }

    /**
     * @return index of last available upgrade
     */
    public int getMaxLevel() {
        // With no upgrade table attached the max is 0, so isMaxLevel is true for any stored level.
        return buildingUpgrades == null ? 0 : buildingUpgrades.getMaxLevel();
    }

    public boolean isMaxLevel() {
        int max = getMaxLevel();
        // Uses >= rather than ==, so a level above the table's max also counts as maxed.
        return level.getInt() >= max;
    }

    public boolean isMinLevel() {
        return level.getInt() == DEFAULT_UPGRADE_LEVEL;
    }

    public StatusInfo getRequiredStatus() {
        BuildingUpgradeInfo nextInfo = this.nextInfo.get();
        // A requiredStatus of 0 or less means the next level has no status requirement, and null
        // is returned.
        if(nextInfo != null && nextInfo.requiredStatus > 0) {
            return buildings.getZoo().status.getStatusInfo(nextInfo.requiredStatus);
        }
        return null;
    }

    public float getUpgradeTime() {

        int time;
        // While an upgrade runs, the time comes from info, the row of the level being built;
        // otherwise it is the next level's time, or NaN when there is no next row.
        if(getBuilding().isUpgrading()) {
            time = info.get().upgradeTime;
        } else {
            BuildingUpgradeInfo nextInfo = this.nextInfo.get();
            if(nextInfo == null) {
                return Float.NaN;
            }
            time = nextInfo.upgradeTime;
        }

        return time;
    }

    public int getPriceAmount() {
        Building building = getBuilding();

        BuildingUpgradeInfo info;
        // Once an upgrade has started or finished, the price is read from the current row; before
        // that, from the next row. Premium buildings are priced in tokens, others in money.
        if(building.isUpgrading() || building.isUpgraded()) {
            info = this.info.get();
        } else {
            info = this.nextInfo.get();
        }

        return building.info.isPremium() ? info.getToken() : info.getMoney();
    }

    @Override
    public float getProgressValue() {
        return this.level.getFloat();
    }

    @Override
    public float getProgressNormal() {
        return ProgressFloat.Stub.getProgressNormal(this);
    }

    @Override
    public float getProgressMax() {
        return getMaxLevel();
    }

    public void setLevel(int level) {
        // Non-positive input is clamped, so setLevel(0) stores 1 and looks up rows 1 and 2.
        if(level <= 0) {
            level = DEFAULT_UPGRADE_LEVEL;
        }

        BuildingUpgrades upgrades = this.buildingUpgrades;
        BuildingUpgradeInfo upgradeInfo = upgrades.find(level);
        this.info.set(upgradeInfo);

        upgradeInfo = upgrades.find(level + 1);
        this.nextInfo.set(upgradeInfo);

        this.level.setInt(level);
        // Saving runs last, so the persisted state already includes the new level and both rows.
        buildings.save();
    }

    @Override
    public float getProgressMin() {
        return 1;
    }

}
