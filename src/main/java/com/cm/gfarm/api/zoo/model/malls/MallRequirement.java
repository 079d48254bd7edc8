/*
 * Besides the links described below, it carries the locks, price and capacity used to decide
 * whether the mall may be built. Malls creates each requirement, binds these parts to the zoo and
 * keeps the capacity count current.
 */
package com.cm.gfarm.api.zoo.model.malls;

import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.zoo.model.buildings.components.Attraction;
import com.cm.gfarm.api.zoo.model.common.Capacity;
import com.cm.gfarm.api.zoo.model.common.LevelLock;
import com.cm.gfarm.api.zoo.model.common.StatusLock;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;

import lorvario.util.lang.AbstractEntity;

/**
 * Links attraction type, existing attractions, mall type and profit limit. 
 */
public class MallRequirement extends AbstractEntity {
    
    public final LevelLock levelLock = new LevelLock();
    public final StatusLock statusLock = new StatusLock();
    public final Price price = new Price();
    public final Capacity capacity = new Capacity();

    /**
     * Back-reference set by Malls when the requirement is created.
     */
    public transient Malls malls;

    public BuildingInfo attrInfo;
    public int requiredUpgradeLevel;
    public BuildingInfo mallInfo;
    public int kioskProfit;

    /**
     * Counts only attractions of exactly this info (an identity comparison) that are not removed,
     * are ready, and sit at the required upgrade level, which Malls sets to the maximum level.
     */
    public boolean accept(Attraction attr) {
        return attr.info == attrInfo
                && attr.isRemoved() == false
                && attr.building.isReady()
                && attr.upgrade.level.getInt() == requiredUpgradeLevel;
    }

    /**
     * Stored buildings have no ready state, so only the info and the upgrade level must match.
     */
    public boolean accept(WarehouseSlot slot) {
        return slot.buildingInfo == attrInfo
                && slot.buildingUpgradeLevel == requiredUpgradeLevel;
    }

    /**
     * Either lock alone is enough to keep the mall locked.
     */
    public boolean isLocked() {
        return levelLock.isLocked() || statusLock.isLocked();
    }
    
}
