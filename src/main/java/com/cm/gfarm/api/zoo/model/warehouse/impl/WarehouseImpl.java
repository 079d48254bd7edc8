/*
 * Keeps the zoo's stored buildings and species as pooled slots in two sorted registries, one slot
 * per id and upgrade level, and counts stored species against a capacity tied to the warehouse
 * building's upgrade. Store methods find or create a slot through getSlot, then route every amount
 * change through add, which adjusts the species count, fires store and sell events, frees a slot
 * whose amount reaches zero and saves. Placing, settling and selling each take one unit out the
 * same way. A separate display list copies the registry of the selected type, padded with filler
 * slots, and only its real slots can be selected. start needs the warehouse building to exist,
 * since it binds capacity and selection to it.
 */
package com.cm.gfarm.api.zoo.model.warehouse.impl;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.building.BuildingApi;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.player.model.ResourceEventType;
import com.cm.gfarm.api.species.model.filter.SpeciesInfoFilter;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildings.Buildings;
import com.cm.gfarm.api.zoo.model.buildings.UpgradableBuildingSelection;
import com.cm.gfarm.api.zoo.model.buildings.UpgradableUnitSelection;
import com.cm.gfarm.api.zoo.model.buildings.Upgrade;
import com.cm.gfarm.api.zoo.model.buildings.UpgradeSelection;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.buildings.components.WarehouseBuilding;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.Capacity;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapterSerializer;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.habitats.Habitats;
import com.cm.gfarm.api.zoo.model.habitats.Species;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesOrigin;
import com.cm.gfarm.api.zoo.model.lab.LabExperimentResult;
import com.cm.gfarm.api.zoo.model.library.LibrarySpecies;
import com.cm.gfarm.api.zoo.model.profits.Profit;
import com.cm.gfarm.api.zoo.model.warehouse.Warehouse;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlotType;

import java.util.Comparator;

import lorvario.common.api.pool.model.Pool;
import lorvario.common.api.unit.model.Unit;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.Holder;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.RegistryMap;
import lorvario.util.lang.registry.RegistryMapView;
import lorvario.util.lang.registry.RegistryView;
import lorvario.util.lang.registry.impl.RegistryImpl;
import lorvario.util.lang.registry.impl.RegistryMapImpl;
import lorvario.util.lang.value.MIntHolder;

public class WarehouseImpl extends ZooAdapter implements Warehouse {

    // injection

    @Autowired
    public BuildingApi buildingApi;

    @Autowired
    public UpgradableBuildingSelection selection;

    @Autowired
    public WarehouseSerializer serializer;

    @Autowired
    public Pool<WarehouseSlot> slotPool;

    @Autowired
    public WarehousePendingSpecies warehousePendingSpecies;

    // own

    /**
     * Warehouse building if built
     */
    WarehouseBuilding wb;

    /**
     * Building slots, one per building id and upgrade level pair, kept in the order set by the
     * comparator installed in init.
     */
    final Registry<WarehouseSlot> buildings = RegistryImpl.create();

    /**
     * Species slots; getSlot is always given upgrade level 0 for species, so there is one slot per
     * species id.
     */
    final RegistryMap<WarehouseSlot, String> species = RegistryMapImpl.createMap();

    final Holder<WarehouseSlot> selectedSlot = Holder.Impl.create();

    final Holder<WarehouseSlotType> selectedType = Holder.Impl.create();

    /**
     * Display list for the selected type: the real slots of that type plus filler slots from
     * padSelectedTypeSlots, which belong to neither buildings nor species.
     */
    final Registry<WarehouseSlot> selectedTypeSlots = RegistryImpl.create();

    /**
     * The count is changed only in add; the default limit comes from zoo info in init, and start
     * binds the capacity to the warehouse building's upgrade.
     */
    public final Capacity speciesCapacity = new Capacity();

    /**
     * Orders the display list: slots with building info first, then species slots, then filler
     * slots, which compare equal to each other. For example, a filler against a species slot
     * returns 1, and the reverse returns -1, so fillers sink to the end.
     */
    final Comparator<WarehouseSlot> warehouseBuildingSlotsComparator = new Comparator<WarehouseSlot>() {

        @Override
        public int compare(WarehouseSlot slot1, WarehouseSlot slot2) {
            // Stays 1 whenever slot1 lacks the data slot2 has, which places slot1 after slot2.
            int result = 1;

            if (slot1.buildingInfo == null) {
                if (slot2.buildingInfo == null) {
                    if (slot1.species == null) {
                        if (slot2.species == null) {
                            result = 0;
                        }
                    } else {
                        result = slot2.species == null ? -1 : compareSpecies(slot1.species, slot2.species);
                    }
                }
            } else {
                result = slot2.buildingInfo == null ? -1 : compareBuildings(slot1.buildingInfo, slot2.buildingInfo);
            }

            return result;
        }

        // Orders by the type rank below, then by the position of each id in the building API's
        // info list; an id not found gets -1 and sorts first within its type.
        private int compareBuildings(BuildingInfo bi1, BuildingInfo bi2) {
            int buildingTypeOrdinal1 = getBuildingTypeOrdinal(bi1.type);
            int buildingTypeOrdinal2 = getBuildingTypeOrdinal(bi2.type);
            int diff = buildingTypeOrdinal1 - buildingTypeOrdinal2;

            if (diff == 0) {
                diff = getBuildingPositionInInfoSet(bi1.id) - getBuildingPositionInInfoSet(bi2.id);
            }

            return diff;
        }

        // Ranks habitats before attractions and decorations, with other types last; the buildings
        // registry itself uses the attraction-first order set in init.
        private int getBuildingTypeOrdinal(BuildingType buildingType) {
            int i;
            switch (buildingType) {
                case HABITAT:
                    i = 0;
                    break;
                case ATTRACTION:
                    i = 1;
                    break;
                case DECORATION:
                    i = 2;
                    break;
                default:
                    i = 3;
            }
            return i;
        }

        // Linear scan of the info list, so each comparison costs a pass over all building infos.
        private int getBuildingPositionInInfoSet(String id) {
            int i;
            for (i = 0; i < buildingApi.buildings.size(); i++) {
                BuildingInfo bi = buildingApi.buildings.getByIndex(i);
                if (bi.id.equals(id)) {
                    return i;
                }
            }
            return -1;
        }

        // Rarity ordinal, then tier, with no name tie-break, unlike the species registry
        // comparator in init.
        private int compareSpecies(LibrarySpecies spec1, LibrarySpecies spec2) {
            int diff = spec1.info.rarity.ordinal() - spec2.info.rarity.ordinal();
            if (diff == 0) {
                diff = spec1.info.getTier() - spec2.info.getTier();
            }
            return diff;
        }
    };

    /**
     * One reused event payload; each add overwrites its slot and amount before firing, so it only
     * reflects the latest change.
     */
    final WarehouseStore warehouseStore = new WarehouseStore();

    @Override
    protected void onBind(Zoo zoo) {
        super.onBind(zoo);

        // The pending species helper is bound after the zoo binding and unbound before it is
        // released in onUnbind.
        warehousePendingSpecies.bind(this);
    }

    @Override
    protected void onUnbind(Zoo model) {
        warehousePendingSpecies.unbindSafe();

        super.onUnbind(model);
    }

    @Override
    public void init() {
        super.init();

        receiveBroadcasts = true;
        visitDisabled = true;
        // Base species limit for the warehouse; the bound upgrade in start can change the
        // effective limit.
        speciesCapacity.limitDefault = zooInfo.warehouseSpeciesCapacity;

        // Species slots sort by rarity ordinal, then tier, then name; every species slot has its
        // library species filled by getSlot, so info is present.
        species.setComparator(new Comparator<WarehouseSlot>() {

            @Override
            public int compare(WarehouseSlot o1, WarehouseSlot o2) {
                SpeciesInfo i1 = o1.species.info;
                SpeciesInfo i2 = o2.species.info;
                int result = i1.rarity.ordinal() - i2.rarity.ordinal();
                if (result == 0) {
                    result = i1.getTier() - i2.getTier();
                    if (result == 0) {
                        result = i1.getName().compareTo(i2.getName());
                    }
                }
                return result;
            }
        });

        // Attractions first, then habitats, then decorations; the comparator then falls back to
        // unlock level, name and finally upgrade level, so two levels of one building sit side by
        // side.
        final BuildingType[] buildingTypesOrdered = new BuildingType[] {//
        BuildingType.ATTRACTION, //
        BuildingType.HABITAT, //
        BuildingType.DECORATION};

        buildings.setComparator(new Comparator<WarehouseSlot>() {

            @Override
            public int compare(WarehouseSlot o1, WarehouseSlot o2) {
                BuildingInfo i1 = o1.buildingInfo;
                BuildingInfo i2 = o2.buildingInfo;
                int idx1 = LangHelper.indexOf(buildingTypesOrdered, i1.type);
                int idx2 = LangHelper.indexOf(buildingTypesOrdered, i2.type);
                int result = idx1 - idx2;
                if (result == 0) {
                    result = i1.unlockLevel - i2.unlockLevel;
                    if (result == 0) {
                        result = StringHelper.compare(i1.getName(), i2.getName());
                        if (result == 0) {
                            result = o1.buildingUpgradeLevel - o2.buildingUpgradeLevel;
                        }
                    }
                }
                return result;
            }
        });
    }

    @Override
    public void clear() {
        super.clear();
        // Runs first so the display list's fillers go back to the pool and the selection is
        // cleared while the registries still hold their slots.
        selectType(null);

        wb = null;
        selectedTypeSlots.removeAll();
        speciesCapacity.unbindSafe();
        speciesCapacity.clear();
        selectedSlot.setNull();
        selectedType.setNull();
        // Both registries return their slots to the pool, so slots handed out earlier must not be
        // used after clear.
        buildings.removeAll(slotPool);
        species.removeAll(slotPool);
        warehousePendingSpecies.removeAllPendingSpecies();
    }

    // impl

    @Override
    public void start() {
        super.start();

        // There is no null check, so the zoo must already contain a warehouse building when start
        // runs.
        Building building = zoo.buildings.findBuilding(BuildingType.WAREHOUSE);
        wb = building.get(WarehouseBuilding.class);
        // Back-link so the building component can reach this warehouse.
        wb.warehouse = this;
        Upgrade upgrade = wb.upgrade;
        speciesCapacity.bind(upgrade);
        selection.bind(wb.getUnit());
        // Opens on the building list, which also builds and pads the display list.
        selectType(WarehouseSlotType.BUILDING);
    }

    @Override
    public WarehouseSlot storeSpecies(Species species, boolean ignoreCapacity) {
        String speciesId = species.librarySpecies.info.id;
        WarehouseSlot slot = storeSpecies(speciesId, 1, ignoreCapacity);
        if (slot != null) {
            species.remove();
        }
        return slot;
    }

    @Override
    public WarehouseSlot storeSpecies(String speciesId, boolean ignoreCapacity) {
        return storeSpecies(speciesId, 1, ignoreCapacity);
    }

    @Override
    public WarehouseSlot storeSpecies(String speciesId, int amount, boolean ignoreCapacity) {
        WarehouseSlot slot;

        // ignoreCapacity skips the limit check; otherwise a full warehouse fires warehouseFull and
        // nothing is stored.
        if (ignoreCapacity || speciesCapacity.appendable.getBoolean()) {
            // Species always use upgrade level 0, so repeated stores of one id land in one slot.
            slot = getSlot(WarehouseSlotType.SPECIES, species, speciesId, 0);

            add(slot, amount);
        } else {
            fireEvent(ZooEventType.warehouseFull, this);
            slot = null;
        }

        return slot;
    }

    /**
     * Finds a slot with the same id and upgrade level, searching from the end, or else takes one
     * from the pool, fills it and registers it. Storing building id x at level 2 while only an x
     * level 1 slot exists creates a second slot. The amount is not changed here; callers follow up
     * with add.
     */
    WarehouseSlot getSlot(WarehouseSlotType type, Registry<WarehouseSlot> registry, String id, int upgradeLevel) {
        WarehouseSlot slot = null;

        for (int i = registry.size() - 1; i >= 0; i--) {
            WarehouseSlot tmp = registry.get(i);
            if (tmp.getId().equals(id) && tmp.buildingUpgradeLevel == upgradeLevel) {
                slot = tmp;
                break;
            }
        }

        if (slot == null) {
            slot = slotPool.get();
            slot.id = id;
            slot.type = type;
            slot.buildingUpgradeLevel = upgradeLevel;
            slot.warehouse = this;
            slot.registry = registry;
            slot.valid.setTrue();

            switch (type) {
                case BUILDING:
                    slot.buildingInfo = buildingApi.getBuildingInfo(id);
                    break;
                case SPECIES:
                    slot.species = zoo.library.getLibrarySpecies(id);
                    break;
                default:
                    break;
            }

            registry.add(slot);

            // Reselecting the current type rebuilds the display list so the new slot appears in
            // it, re-sorted and re-padded.
            if (selectedType.is(type)) {
                selectType(null);
                selectType(type);
            }
        }

        return slot;
    }

    @Override
    public WarehouseSlot storeSpecies(SpeciesInfo speciesInfo, boolean ignoreCapacity) {
        return storeSpecies(speciesInfo.id, ignoreCapacity);
    }

    @Override
    public WarehouseSlot storeSpecies(Array<SpeciesInfo> species, boolean ignoreCapacity) {
        // Returns the first non-null slot; each entry is checked against capacity on its own, so a
        // full warehouse fires warehouseFull once per remaining entry.
        WarehouseSlot result = null;

        for (SpeciesInfo s : species) {
            WarehouseSlot stored = storeSpecies(s, ignoreCapacity);
            if (result == null) {
                result = stored;
            }
        }

        return result;
    }

    @Override
    public Species settleSpecies(WarehouseSlot slot, Habitat habitat) {
        SpeciesInfo speciesInfo = slot.species.info;

        Habitats habitats = zoo.habitats;
        // The species is created in the habitat before one unit leaves the slot, so the slot's
        // species is still valid here.
        Species species = habitats.createSpecies(speciesInfo, habitat, SpeciesOrigin.WAREHOUSE);

        add(slot, -1);

        return species;
    }

    @Override
    public void add(WarehouseSlot slot, int amount) {
        // amount may be negative; the assertions expect the slot never to go below zero.
        assert slot.amount.getInt() >= 0;

        int newAmount = slot.amount.add(amount);

        assert newAmount >= 0;

        if (slot.type == WarehouseSlotType.SPECIES) {
            // The species count moves by the same amount as the slot, so it stays the sum of all
            // species slot amounts.
            speciesCapacity.count.add(amount);
        }

        warehouseStore.slot = slot;
        warehouseStore.amount = amount;
        unitManager.fireEvent(ZooEventType.warehouseStore, warehouseStore);

        // Fires for any single-unit removal of a species, which includes settleSpecies as well as
        // sellSpecies.
        if (amount == -1 && slot.type == WarehouseSlotType.SPECIES) {
            unitManager.fireEvent(ZooEventType.warehouseSpeciesSell, slot.species);
        }

        // Runs after the events so listeners still see a valid, registered slot. For example,
        // amount 1 with add -1 gives 0, fires both events, then frees the slot.
        if (newAmount == 0) {
            remove(slot);
        }

        save();
    }

    /**
     * Clears the selection if needed, marks the slot invalid, takes it out of its own registry set
     * in getSlot and the display list, returns it to the pool and re-pads.
     */
    public void remove(WarehouseSlot slot) {
        if (selectedSlot.is(slot)) {
            selectSlot(null);
        }

        slot.valid.setFalse();
        slot.registry.remove(slot);
        if (selectedTypeSlots.contains(slot)) {
            selectedTypeSlots.remove(slot);
        }
        slotPool.put(slot);

        // Removal can leave the display list short or odd; with 8 entries, removing one leaves 7,
        // and one filler brings it back to 8.
        padSelectedTypeSlots();

        save();
    }

    /**
     * Fills selected type slots with dummy slots up to at least 8 and an even count
     */
    void padSelectedTypeSlots() {
        // For example, 5 real slots get 3 fillers to reach 8, and 9 get one to reach 10. Fillers
        // get a hashCode id and no type or registry.
        while (selectedTypeSlots.size() < 8 || selectedTypeSlots.size() % 2 != 0) {
            WarehouseSlot slot = slotPool.get();
            slot.id = String.valueOf(slot.hashCode());
            slot.warehouse = this;
            selectedTypeSlots.add(slot);
        }
    }

    @Override
    public void sellSpecies(WarehouseSlot slot) {
        assert slot.amount.getInt() > 0;

        // The species sell price is credited before one unit is taken out.
        slot.species.sellPrice.add();

        add(slot, -1);
    }

    @Override
    public WarehouseSlot storeBuilding(Building building) {
        // Collectible profit is collected first, so it is not lost when the building leaves the
        // map.
        Profit profit = building.findProfit();
        if (profit != null) {
            if (profit.isCollectible()) {
                profit.collect();
            }
        }

        Upgrade upgrade = building.findUpgrade();
        int upgradeLevel;
        if (upgrade != null) {
            upgradeLevel = upgrade.level.getInt();
        } else {
            // Buildings without an upgrade component are stored at level 1.
            upgradeLevel = 1;
        }

        // Remaining profit cycles travel with the slot so placeBuilding can restore them.
        int i = profit == null ? 0 : profit.cycles;

        fireEvent(ZooEventType.warehouseBeforeBuildingStore, building);

        WarehouseSlot slot = storeBuilding(building.info.id, 1, upgradeLevel, i);

        // The building is removed only after its slot exists and the event has fired, so listeners
        // still see it on the map.
        building.remove(false);

        return slot;
    }

    @Override
    public void storeBuilding(BuildingInfo buildingInfo, int upgradeLevel) {
        storeBuilding(buildingInfo.id, 1, upgradeLevel, 0);
    }

    WarehouseSlot storeBuilding(String buildingId, int amount, int upgradeLevel, int profitCycles) {
        WarehouseSlot slot = getSlot(WarehouseSlotType.BUILDING, buildings, buildingId, upgradeLevel);

        // The sell price is recalculated for this level on every store and bound to the player's
        // resources.
        zoo.buildings.calculateSellPrice(slot.buildingInfo, upgradeLevel, slot.buildingSellPrice);
        slot.buildingSellPrice.bind(resources);

        slot.buildingUpgradeLevel = upgradeLevel;
        // Copies of one building at one level share a slot, so this keeps the cycles of the last
        // one stored.
        slot.profitCycleCount = profitCycles;

        add(slot, amount);

        return slot;
    }

    @Override
    public void storeBuilding(BuildingInfo buildingInfo) {
        storeBuilding(buildingInfo.id, 1, 1, 0);
    }

    @Override
    public Building placeBuilding(WarehouseSlot slot, ZooCell target, boolean rotated) {
        Buildings buildings = zoo.buildings;
        // Builds at once at the cell with the slot's upgrade level and profit cycles, then opens
        // the building when its type is flagged open.
        Building building = buildings.buildInstant(slot.buildingInfo, target.x, target.y, rotated, slot.buildingUpgradeLevel, slot.profitCycleCount);
        if (building.info.type.open) {
            building.open();
        }
        add(slot, -1);
        return building;
    }

    @Override
    public void sellBuilding(WarehouseSlot slot) {
        // Credits the stored sell price under the warehouseSell event type before one unit leaves
        // the slot.
        slot.buildingSellPrice.add(ResourceEventType.warehouseSell, slot);

        add(slot, -1);
    }

    @Override
    public HolderView<WarehouseSlot> getSelectedSlot() {
        return selectedSlot;
    }

    @Override
    public void selectSlot(WarehouseSlot slot) {
        // Filler slots are ignored; null clears the selection. The previous slot's selected flag
        // is reset before the new one is set.
        if (slot == null || !slot.isDummy()) {
            WarehouseSlot selected = selectedSlot.get();
            if (selected != null) {
                selected.selected.setBoolean(false);
            }

            selectedSlot.set(slot);

            if (slot != null) {
                slot.selected.setBoolean(true);
            }
        }
    }

    @Override
    public HolderView<WarehouseSlotType> getSelectedType() {
        return selectedType;
    }

    @Override
    public void selectType(WarehouseSlotType type) {
        selectSlot(null);

        // Real slots are removed without the pool, so they stay in their own registries; the
        // removeAll below then returns only the remaining fillers to the pool.
        for (WarehouseSlot slot : selectedTypeSlots) {
            if (!slot.isDummy()) {
                selectedTypeSlots.remove(slot);
            }
        }
        selectedTypeSlots.removeAll(slotPool);

        if (type != null) {
            RegistryView<WarehouseSlot> slots = getTypeSlots(type);
            // Both handled types get the rank comparator; any other type gets no comparator.
            if (type == WarehouseSlotType.BUILDING || type == WarehouseSlotType.SPECIES) {
                selectedTypeSlots.setComparator(warehouseBuildingSlotsComparator);
            } else {
                selectedTypeSlots.setComparator(null);
            }

            // Copies the registry into the display list, then pads it to at least 8 and an even
            // count.
            selectedTypeSlots.addAll(slots);

            padSelectedTypeSlots();
        }

        selectedType.set(type);
    }

    @Override
    public RegistryView<WarehouseSlot> getTypeSlots(WarehouseSlotType type) {
        Registry<WarehouseSlot> result;

        // Only the building and species types have registries; any other type yields null and
        // trips the assertion.
        switch (type) {
            case BUILDING:
                result = buildings;
                break;
            case SPECIES:
                result = species;
                break;
            default:
                result = null;
                assert false;
                break;
        }

        return result;
    }

    @Override
    public RegistryView<WarehouseSlot> getSelectedTypeSlots() {
        return selectedTypeSlots;
    }

    @Override
    public MIntHolder getSpeciesCount() {
        return speciesCapacity.count;
    }

    @Override
    public RegistryMapView<WarehouseSlot, String> getSpecies() {
        return species;
    }

    @Override
    public RegistryView<WarehouseSlot> getBuildings() {
        return buildings;
    }

    @Override
    public <T extends ZooAdapterSerializer<?>> T getSerializer() {
        return cast(serializer);
    }

    /**
     * distinct counts matching slots, one per species id; otherwise it sums their amounts. Two
     * matching slots with amounts 3 and 1 give 2 or 4.
     */
    public int countSpecies(SpeciesInfoFilter filter, boolean distinct) {
        int result = 0;
        int n = species.size();
        for (int i = 0; i < n; i++) {
            WarehouseSlot slot = species.get(i);
            SpeciesInfo speciesInfo = slot.species.info;
            if (filter.accept(speciesInfo)) {
                if (distinct) {
                    result++;
                } else {
                    result += slot.amount.getInt();
                }
            }
        }
        return result;
    }

    /**
     * False when no warehouse building exists; otherwise locked while its unlock level is above
     * the value of getLevelValue.
     */
    public boolean isLocked() {
        boolean result = false;

        Building building = zoo.buildings.findBuilding(BuildingType.WAREHOUSE);

        if (building != null) {
            result = building.info.unlockLevel > getLevelValue();
        }

        return result;
    }

    @Override
    public Capacity getSpeciesCapacity() {
        return speciesCapacity;
    }

    @Override
    public UpgradeSelection getUpgradeSelection() {
        return selection.upgrade;
    }

    @Override
    public UpgradableUnitSelection getUpgradableUnitSelection() {
        return selection;
    }

    @Override
    public void addPendingUnit(Unit unit) {
        // Both pending setters only delegate to the helper bound in onBind.
        warehousePendingSpecies.addPendingUnit(unit);
    }

    @Override
    public void setPendingLabExperimentResult(LabExperimentResult labExperimentResult) {
        warehousePendingSpecies.setPendingLabExperimentResult(labExperimentResult);
    }

    @Override
    public WarehouseBuilding getWarehouseBuilding() {
        return wb;
    }

}
