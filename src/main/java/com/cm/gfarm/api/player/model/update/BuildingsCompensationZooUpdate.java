/*
 * Removes a set of buildings from a zoo and pays the player a resource reward for them, as a
 * pending update that the player must accept. A subclass's prepare() fills itemsToRemove and
 * resourcesToAdd, and prepareCompensation runs it at most once, from beforeStart. isCompensation
 * decides whether the player is asked. confirmed() then runs provideCompensation, which removes
 * the items and credits the reward at most once, and then drops the update from the pending list.
 * The removal list mixes three kinds of object: map Building components, whole WarehouseSlot
 * entries, and WarehouseSlotPointer entries that each stand for one unit of a stacked slot.
 */
package com.cm.gfarm.api.player.model.update;

import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.player.model.Resources;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.TutorType;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;

import java.util.ArrayList;

import lorvario.common.api.unit.Unit;
import lorvario.util.lang.registry.RegistryView;

/**
 * Remove building and give compensation
 */
public abstract class BuildingsCompensationZooUpdate extends ZooUpdate {

    /**
     * Income type passed with the reward when provideCompensation credits it; each prepare() in
     * this document sets it.
     */
    public IncomeType compensationIncomeType;

    /** Compensation is provided only in zoo instance only once */
    private boolean compensationPrepeared;

    /**
     * Guard so that a repeated confirmation neither removes the items again nor credits the reward
     * twice.
     */
    private boolean compensationProvided;

    protected TutorType tutor;

    /**
     * Resource whose amount getText shows in the dialog; the default is money.
     */
    public ResourceType mainResource = ResourceType.MONEY;

    /**
     * Reward that provideCompensation credits in one call; getText reads the mainResource amount
     * from it.
     */
    public final Resources resourcesToAdd = new Resources();

    /**
     * Holds Building, WarehouseSlot or WarehouseSlotPointer objects; any other object is skipped
     * by removeItems, gets level 0 from getLevel and a null id from getId.
     */
    protected final ArrayList<Object> itemsToRemove = new ArrayList<>();

    /**
     * Message tag passed to the compensation popup text lookup; subclasses change it to pick a
     * different text.
     */
    public String textTag = "text";


    @Override
    public String getOkButtonText() {
        return localApi.getMessage("ui.components.dialogs.PearlCompensationPopup.claimText");
    }

    @Override
    public boolean needPlayerAcceptance() {
        return isCompensation();
    }

    @Override
    public void confirmed() {
        // The base confirmation runs first, then the one-time removal and reward, so the update
        // leaves the pending list only after the reward step has run.
        super.confirmed();
        provideCompensation();
        removeFromPendingUpdates();
    }

    @Override
    public boolean beforeStart() {
        // Preparation happens here, before the zoo starts, so isCompensation can already tell
        // whether the player has to be asked.
        prepareCompensation();
        return false;
    }

    @Override
    public String getText() {
        return localApi.getMessageFormatted("ui.components.dialogs.PearlCompensationPopup", textTag, resourcesToAdd.get(mainResource).getAmount());
    }

    @Override
    public final TutorType getTutor() {
        return tutor;
    }

    protected final void removeItems() {
        // A pointer takes one unit off its slot through add(-1), so three pointers to one slot
        // take three units, while a WarehouseSlot entry removes the whole slot.
        for (Object item : itemsToRemove) {
            if (isMapBuilding(item)) {
                Building building = (Building) item;
                zoo.buildings.removeBuilding(building, true);
            }
            if (isWarehouseSlot(item)) {
                WarehouseSlot slot = ((WarehouseSlot) item);
                slot.remove();
            }
            if (isWarehouseSlotPointer(item)) {
                ((WarehouseSlotPointer) item).slot.add(-1);
            }
        }
    }

    protected final boolean isWarehouseSlotPointer(Object item) {
        return (item instanceof WarehouseSlotPointer);
    }

    /** @return Building upgrade level */
    protected int getLevel(Object object) {
        // Objects of none of the three kinds report level 0.
        int lvl = 0;
        if (isWarehouseSlotPointer(object)) {
            // A stacked unit takes its slot's level, so every pointer to one slot has the same
            // level.
            lvl = ((WarehouseSlotPointer) object).slot.buildingUpgradeLevel;
        } else if (isMapBuilding(object)) {
            Building mapBuilding = (Building) object;
            lvl = mapBuilding.getUpgradeLevel();
        } else if (isWarehouseSlot(object)) {
            lvl = ((WarehouseSlot) object).buildingUpgradeLevel;
        }
        return lvl;
    }

    protected final boolean isMapBuilding(Object item) {
        return (item instanceof Building);
    }

    protected final boolean isWarehouseSlot(Object item) {
        return (item instanceof WarehouseSlot);
    }


    public void provideCompensation() {
        if (compensationProvided)
            return;

        // The flag is set before removal and crediting, so any later call returns at once even if
        // one of those steps throws.
        compensationProvided = true;

        // Items are removed before the reward is credited.
        removeItems();
        zoo.getResources().add(compensationIncomeType, zoo, resourcesToAdd);
    }

    /** Calculate items to remove and prepare compensation rewards */
    public abstract void prepare();


    public final void prepareCompensation() {
        // Without this guard, prepare() could run twice, which would append every building to
        // itemsToRemove again and double the reward.
        if (compensationPrepeared)
            return;
        compensationPrepeared = true;
        prepare();
    }

    public boolean isCompensation() {
        // True when there is something to remove or any positive reward; the mall update empties
        // the list but keeps a positive money amount, so the player is still asked.
        return !itemsToRemove.isEmpty()
                || resourcesToAdd.isAnyPositiveValue();
    }

    public void add(WarehouseSlot slot) {
        // For example, amount 1 queues the slot itself, amount 3 queues three pointers to the same
        // slot, and amount 0 or less queues nothing.
        int amount = slot.amount.getInt();
        int i = 0;
        if (amount == 1) {
            itemsToRemove.add(slot);
        } else {
            for (; i < amount; i++)
                itemsToRemove.add(new WarehouseSlotPointer(slot));
        }
    }

    public void add(Building building) {
        itemsToRemove.add(building);
    }

    /** Collect all installed buildings with given id for removal */
    protected final int addMapBuildings(String id) {
        // Walks the unit registry from the end, skips units already marked removed and takes the
        // Building component of each unit whose id matches; the count returned equals the entries
        // added.
        RegistryView units = zoo.unitManager.getUnits();
        int i = units.size() - 1;
        int removed = 0;
        for (; i >= 0; i--) {
            Unit building = (Unit) units.get(i);
            if (!building.isRemoved()) {
                if (building.getId().equals(id)) {
                    add(building.get(Building.class));
                    removed++;
                }
            }
        }
        return removed;
    }

    /** Collect storage buildings with given id for removal */
    protected final int addWarehouseBuildings(String buildingId) {
        // Every warehouse slot with a matching building id is queued through add(WarehouseSlot);
        // the count is of slots, not units, so a slot holding 3 counts as 1 but queues 3 pointers.
        RegistryView buildings = zoo.warehouse.buildings;
        int i = buildings.size() - 1;
        int removed = 0;
        for (; i >= 0; i--) {
            WarehouseSlot slot = (WarehouseSlot) buildings.get(i);
            if (slot.buildingInfo.id.equals(buildingId)) {
                add(slot);
                removed++;
            }

        }
        return removed;
    }

    protected final int addBuildings(String buildingId) {
        int removed = 0;
        // Warehouse entries are queued before map buildings, so map buildings come later in
        // itemsToRemove.
        removed += addWarehouseBuildings(buildingId);
        removed += addMapBuildings(buildingId);
        return removed;
    }

    protected final String getId(Object item) {
        // Stays null when the object is of none of the three kinds.
        String id = null;
        if (isWarehouseSlotPointer(item))
            id = ((WarehouseSlotPointer) item).slot.buildingInfo.id;
        else if (isWarehouseSlot(item))
            id = ((WarehouseSlot) item).buildingInfo.id;
        else if (isMapBuilding(item))
            id = ((Building) item).info.id;
        return id;
    }


    protected final String printBuilding(Object item) {
        return printBuilding(item, "");
    }

    protected final String printBuilding(Object item, String otherstring) {
        // Builds a log line with the kind, id, level and the caller's extra text; map buildings
        // also get their state and upgrade timing, and unknown objects give an empty string.
        if (isWarehouseSlotPointer(item))
            return "WarehouseSlotPointer " + ((WarehouseSlotPointer) item).slot.buildingInfo.id + " " + getLevel(item) + " " + otherstring;
        else if (isWarehouseSlot(item))
            return "WarehouseSlot " + ((WarehouseSlot) item).buildingInfo.id + " " + getLevel(item) + " " + otherstring;
        else if (isMapBuilding(item)) {
            Building building = (Building) item;
            float duration = building.getUpgrade().getUpgradeTime();

            return "Building " + building.info.id + " " + getLevel(item)
                    + " state " + building.state
                    + " upgradeTime " + duration
                    + " getTimeLeftSec " + building.stateTask.getTimeLeftSec()
                    + " upgrading " + building.isUpgrading()
                    + " " + otherstring;
        }
        return "";
    }

    @Override
    public boolean accept(int fromVersion, int toVersion) {
        // Runs for every version pair; subclasses may narrow this.
        return true;
    }

    /**
     * Stands for one unit of a stacked warehouse slot, so removing it takes one unit off that slot
     * rather than the whole slot.
     */
    public static class WarehouseSlotPointer {
        final WarehouseSlot slot;

        public WarehouseSlotPointer(WarehouseSlot slot) {
            this.slot = slot;
        }
    }


}
