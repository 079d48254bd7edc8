/*
 * Maintains one mall requirement per attraction building id, created lazily and cached. Zoo events
 * about buildings and warehouse storage trigger a recount for any cached requirement they touch.
 * Building a mall charges the price, consumes every matching attraction and stored copy, places
 * the mall and recounts. Callers get requirements through findMallRequirement, which refreshes the
 * count, or getMallRequirement, which only creates or looks them up.
 */
package com.cm.gfarm.api.zoo.model.malls;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.building.BuildingApi;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.building.model.BuildingUpgrades;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.building.model.info.BuildingUpgradeInfo;
import com.cm.gfarm.api.player.PlayerApi;
import com.cm.gfarm.api.player.model.info.PlayerLevelInfo;
import com.cm.gfarm.api.zoo.model.buildings.Buildings;
import com.cm.gfarm.api.zoo.model.buildings.allocation.BuildingAllocation;
import com.cm.gfarm.api.zoo.model.buildings.components.Attraction;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.ExpenseType;
import com.cm.gfarm.api.zoo.model.common.StatusLock;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseStore;

import java.util.Map;

import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.math.PointFloat;

public class Malls extends ZooAdapter {

    @Autowired
    public PlayerApi playerApi;
    @Autowired
    public BuildingApi buildingApi;
    @Autowired
    @Bind
    public StatusLock statusLock;

    /** Stores mall requirements for attractions */
    public final Map<String /* building id */, MallRequirement> requirements = LangHelper.createMap();
    
    // ------------------------------------------
    // managing
    // ------------------------------------------

    @Override
    public void init() {
        super.init();
        // The shared status lock opens at the zoo's configured malls unlock status.
        statusLock.unlockLevel = zooInfo.mallsUnlockStatus;
    }

    @Override
    public void clear() {
        // Dropping the cache means requirements are rebuilt and rebound on next lookup.
        requirements.clear();
        super.clear();
    }
    
    // ------------------------------------------
    // event handling
    // ------------------------------------------
    
    @Override
    protected void onZooEvent(PayloadEvent event, ZooEventType et) {
        // Only ids already cached are recounted; a requirement never requested is not created
        // here.
        switch (et) {
        case buildingCreate:
        case buildingRemove: {
            Building b = event.getPayload();
            MallRequirement requirement = requirements.get(b.info.id);
            if (requirement != null) {
                updateRequirement(requirement);
            }
            break;
        }
        case buildingStatusChange: {
            Buildings.BuildingStatusChangePayload payload = event.getPayload();
            MallRequirement requirement = requirements.get(payload.building.info.id);
            if (requirement != null) {
                updateRequirement(requirement);
            }
            break;
        }
        case warehouseStore: {
            WarehouseStore payload = event.getPayload();
            BuildingInfo info = payload.slot.buildingInfo;
            // Slots without building info are skipped.
            if (info != null) {
                MallRequirement requirement = requirements.get(info.id);
                if (requirement != null) {
                    updateRequirement(requirement);
                }
            }
            break;
        }
        }    
    }
    
    // ------------------------------------------
    // main
    // ------------------------------------------
    
    public MallRequirement findMallRequirement(BuildingInfo attrInfo) {
        // Unlike getMallRequirement, this also recounts, so the returned capacity count is
        // current; a non-attraction gives null.
        MallRequirement r = getMallRequirement(attrInfo);
        if (r != null) {
            updateRequirement(r);
        }
        return r;
    }
    
    public MallRequirement getMallRequirement(BuildingInfo attrInfo) {
        MallRequirement req = null;

        // Only attractions can have a mall, so other building types get null.
        if (attrInfo.type != BuildingType.ATTRACTION) {
            return req;
        }

        final String id = attrInfo.id;

        // Cached per building id, so repeated calls share one object and its bindings.
        req = requirements.get(id);
        if (req != null) {
            return req;
        }

        req = new MallRequirement();
        req.malls = this;
        req.attrInfo = attrInfo;
        req.mallInfo = buildingApi.findMallInfo(attrInfo);
        
        { // levelLock initialization
            req.levelLock.unlockLevel = req.mallInfo.unlockLevel;
            req.levelLock.bind(zoo);
        }
        
        { // statusLock initialization
            req.statusLock.unlockLevel = req.mallInfo.unlockStatus; 
            req.statusLock.bind(zoo);
        }
        
        { // price initialization
            req.price.set(req.mallInfo.priceType, req.mallInfo.price);
            req.price.bind(zoo.getResources());
        }

        { // capacity initialization
            // Starts from the attraction's max amount and adds one for each listing of its id in
            // any player level: with maxAmount 2 and two levels listing it, the limit is 4.
            int add = attrInfo.maxAmount;
            
            // increasing max amount for some attractions based on player levels
            for (PlayerLevelInfo plInfo : playerApi.playerLevels) {
                if (plInfo.getBuildingsAddMax() != null) {
                    for (String buildingId : plInfo.getBuildingsAddMax()) {
                        if (attrInfo.id.equals(buildingId)) {
                            add++;
                        }
                    }
                }
            }
            
            req.capacity.limit.setInt(add);
        }
        
        { // kioskProfit initialization
            // The required level is the highest upgrade level, and the kiosk profit is the profit
            // limit at that upgrade.
            BuildingUpgrades upgrades = buildingApi.getUpgrades(attrInfo);
            int level = upgrades.getMaxLevel();
            req.requiredUpgradeLevel = level;
            BuildingUpgradeInfo upgrade = upgrades.find(level);
            req.kioskProfit = buildingApi.getProfitLimit(attrInfo, upgrade);
        }

        requirements.put(id, req);

        return req;
    }
    
    /**
     * Counts matching attractions in the zoo plus the stored amounts in matching warehouse slots.
     * For example, two ready max-level attractions and a slot holding 1 give 3.
     */
    void updateRequirement(MallRequirement req) {
        int count = 0;
        for (Attraction attr : getComponents(Attraction.class)) {
            if (req.accept(attr)) {
                count++;
            }
        }
        for (WarehouseSlot slot : zoo.warehouse.buildings) {
            if (req.accept(slot)) {
                count += slot.amount.getInt();
            }
        }
        req.capacity.count.setInt(count);

        // The price's availableFilter is set to the opposite of the capacity's appendable flag.
        req.price.availableFilter.setBoolean(req.capacity.appendable.getBoolean() == false);
    }

    public void allocate(MallRequirement requirement) {
        BuildingAllocation buildingAllocation = zoo.buildings.buildingAllocation;
        PointFloat cp = zoo.getViewportCenterModel();
        buildingAllocation.allocate((int) cp.x, (int) cp.y, requirement);
    }

    public Building build(MallRequirement requirement, int cell, int layer, boolean animate) {
        // The price is taken before any attraction is removed, with the requirement as the expense
        // context.
        requirement.price.sub(ExpenseType.mallBuy, requirement);
        
        Array<Attraction> attractions = getComponents(Attraction.class);
        
        // Iterating from the end keeps the indexes of unvisited entries valid even if removing a
        // building drops its attraction from this array.
        for (int i = attractions.size - 1; i >= 0; i--) {
            Attraction attr = attractions.get(i);
            if (requirement.accept(attr)) {
                // Profit is collected before removal so it is not lost with the building.
                attr.building.getProfit().collect();
                zoo.buildings.removeBuilding(attr.building, false);
            }
        }
        
        for (WarehouseSlot slot : zoo.warehouse.buildings) {
            if (requirement.accept(slot)) {
                // Adding the negative amount empties the slot.
                slot.add(-slot.amount.getInt());
            }
        }
        
        Building mall = zoo.buildings.build(requirement.mallInfo, cell, layer, animate);

        // Recounting after consumption refreshes the capacity count and the price filter.
        updateRequirement(requirement);
        
        return mall;
    }

}
