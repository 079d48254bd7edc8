/*
 * Keeps per-id statistics for species and building types and keeps them current as zoo events
 * arrive. Entries live in two registries keyed by id and are created on first lookup. Creating an
 * entry also fills it completely. Species refreshes are driven by bit flags: 1 species count, 2
 * warehouse amount, 8 unknown, 32 requested, 64 free habitat. Each changed value fires
 * statsSpeciesModified with the changed bit; for the max-amount check that bit is 128. Building
 * refreshes recompute capacity limit, placed count and stored amount, then fire
 * statsBuildingModified unless called with initOnStart.
 */
package com.cm.gfarm.api.zoo.model.stats;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.building.BuildingApi;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.player.PlayerApi;
import com.cm.gfarm.api.player.model.info.PlayerLevelInfo;
import com.cm.gfarm.api.species.SpeciesApi;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.aquarium.AquaCell;
import com.cm.gfarm.api.zoo.model.buildings.Buildings;
import com.cm.gfarm.api.zoo.model.buildings.components.Attraction;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.Capacity;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.habitats.Species;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesAdd;
import com.cm.gfarm.api.zoo.model.library.LibrarySpecies;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseStore;

import lorvario.context.annotations.Autowired;
import lorvario.util.lang.Filter;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.RegistryMap;
import lorvario.util.lang.registry.RegistryView;
import lorvario.util.lang.registry.impl.RegistryMapImpl;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.lang.value.MIntHolder;

public class Stats extends ZooAdapter {

    /**
     * Threshold for maxAmountReached: with a species count of 2 or more the flag is set.
     */
    public static final int SPECIES_MAX_AMOUNT = 2;

    @Autowired
    public BuildingApi buildingApi;

    @Autowired
    public PlayerApi playerApi;

    @Autowired
    public SpeciesApi speciesApi;

    /**
     * Species stats keyed by species id; entries are added by getSpeciesStats and removed only by
     * clear.
     */
    public final RegistryMap<SpeciesStats2, String> species = RegistryMapImpl.createMap();

    /**
     * Building stats keyed by building id; entries are added by getBuildingStats.
     */
    public final RegistryMap<BuildingStats, String> buildings = RegistryMapImpl.createMap();

    /**
     * Accepts a species only if it already has a stats entry with a positive species count; it
     * never creates an entry.
     */
    public final Filter<SpeciesInfo> existingSpeciesFilter = new Filter<SpeciesInfo>() {

        @Override
        public boolean accept(SpeciesInfo info) {
            SpeciesStats2 stats = findSpeciesStats(info.id);
            return stats != null && stats.getSpeciesCount() > 0;
        }

    };

    // ----------------------------------------------------------

    @Override
    protected void onLevelChange(int oldValue) {
        // The capacity limit depends on the player level, so every known building entry is
        // recomputed, and each recompute fires its modified event.
        super.onLevelChange(oldValue);

        for (BuildingStats stats : buildings) {
            updateBuildingStats(stats, false);
        }

    }

    // ----------------------------------------------------------

    @Override
    protected void onZooEvent(PayloadEvent event, ZooEventType type) {
        super.onZooEvent(event, type);

        switch (type) {
        case buildingRemove:
        case buildingCreate: {
            Building cmp = event.getPayload();
            // Refreshes this building's entry and, through updateBuildingStats(BuildingInfo), its
            // attraction's entry if one exists.
            updateBuildingStats(cmp.info);
            if (cmp.info.type == BuildingType.HABITAT) {
                // Adding or removing a habitat changes which species have free room, so flag 64 is
                // rechecked for every species entry.
                updateSpeciesStats(64);
            }
            break;
        }

        case buildingStatusChange: {
            Buildings.BuildingStatusChangePayload payload = event.getPayload();
            // Only habitat status changes affect free-habitat availability; other building types
            // are ignored here.
            if (payload.building.info.type == BuildingType.HABITAT) {
                updateSpeciesStats(64);
            }
            break;
        }

        case aquariumCellPurchased: {
            updateSpeciesStats(64);
            break;
        }

        case aquariumSpeciesAdd: {
            AquaCell payload = event.getPayload();
            // Count (1) and free cell (64) are refreshed for this species only; if it has no entry
            // yet, the first call creates it with a full update.
            updateSpeciesStats(payload.species.id, 1);
            updateSpeciesStats(payload.species.id, 64);
            break;
        }

        case aquariumSpeciesUnsettle: {
            AquaCell payload = event.getPayload();
            updateSpeciesStats(payload.species.id, 1);
            updateSpeciesStats(payload.species.id, 64);
            break;
        }

        case speciesAdd: {
            SpeciesAdd payload = event.getPayload();
            // The count changes only for the added species, but habitat space can change for any
            // species, so flag 64 runs over all entries.
            updateSpeciesStats(payload.species.librarySpecies.info.id, 1);
            updateSpeciesStats(64);
            break;
        }

        case speciesRemove: {
            Species payload = event.getPayload();
            updateSpeciesStats(payload.librarySpecies.info.id, 1);
            updateSpeciesStats(64);
            break;
        }

        case warehouseStore: {
            WarehouseStore payload = event.getPayload();
            switch (payload.slot.type) {
            case SPECIES:
                // Flag 2 reloads the warehouse amount for this species. That amount also feeds the
                // max-amount check.
                updateSpeciesStats(payload.slot.species.getId(), 2);
                updateSpeciesStats(64);
                break;

            case BUILDING:
                BuildingInfo buildingInfo = payload.slot.buildingInfo;
                // Stored buildings change the stored amount, so the building entry is refreshed
                // just as for create and remove.
                updateBuildingStats(buildingInfo);
                if (buildingInfo.type == BuildingType.HABITAT) {
                    updateSpeciesStats(64);
                }
                break;
            }
            break;
        }

        case librarySpeciesAdd:
        case librarySpeciesOwned:
            // Library ownership changes only the unknown flag (8), rechecked for every species
            // entry.
            updateSpeciesStats(8);
            break;

        }

    }

    // ----------------------------------------------------------

    @Override
    public void start() {
        super.start();

        // Paired with removeLock at the end, so the whole initial pass, including any events it
        // fires, runs inside the lock.
        zoo.eventManager.addLock(this);

        Array<Species> speciesList = unitManager.getComponents(Species.class);
        // Creates an entry for every species unit, warehouse slot and occupied aquarium cell;
        // getSpeciesStats fills each new entry fully.
        for (int i = speciesList.size - 1; i >= 0; i--) {
            Species species = speciesList.get(i);
            getSpeciesStats(species.librarySpecies.info.id);
        }

        for (WarehouseSlot slot : zoo.warehouse.getSpecies()) {
            getSpeciesStats(slot.species.getId());
        }

        for (AquaCell cell : zoo.aquarium.cells) {
            if (cell.species != null) {
                getSpeciesStats(cell.species);
            }
        }

        // Entries already present are refreshed with initOnStart true, so no statsBuildingModified
        // events are fired here.
        for (BuildingStats stats : buildings) {
            updateBuildingStats(stats, true);
        }

        zoo.eventManager.removeLock(this);
    }

    // ----------------------------------------------------------

    @Override
    public void clear() {
        super.clear();

        // Only species entries are dropped; building entries stay in place, and later
        // getSpeciesStats calls recreate species entries on demand.
        species.clear();
    }

    // ----------------------------------------------------------

    public SpeciesStats2 findSpeciesStats(String id) {
        return species.findByKey(id);
    }

    // ----------------------------------------------------------

    public SpeciesStats2 getSpeciesStats(String id) {
        // New entries link back to this object and to their species and library data before being
        // registered.
        SpeciesStats2 stats = species.findByKey(id);
        if (stats == null) {
            stats = new SpeciesStats2();
            stats.stats = this;
            stats.info = speciesApi.getSpeciesInfo(id);
            stats.librarySpecies = zoo.library.getLibrarySpecies(id);
            species.add(stats);

            // update all flags first time
            updateSpeciesStats(stats, -1);
        }
        return stats;
    }

    // ----------------------------------------------------------

    void updateBuildingStats(BuildingInfo buildingInfo) {
        // updating is base building and attraction if present
        BuildingStats stats = buildings.findByKey(buildingInfo.id);
        // Entries are only refreshed, never created here, so a building type no one has looked up
        // yet stays untracked.
        if (stats != null) {
            updateBuildingStats(stats, false);
        }

        BuildingInfo attractionInfo = buildingApi.findAttractionInfo(buildingInfo);
        if (attractionInfo != null) {
            // Recurses on the attraction's info, so a building and its attraction are both
            // refreshed by one call.
            updateBuildingStats(attractionInfo);
        }

    }

    // ----------------------------------------------------------

    void updateBuildingStats(BuildingStats stats, boolean initOnStart) {

        // ------------------------------------------------------------
        // first block

        int _limit;

        Capacity c = stats.capacity;

        // A maxAmount of zero or less makes the capacity unlimited and skips the level bonus.
        // Example: maxAmount 1, with levels 3 and 5 each listing this id once in their add-max
        // ids: at player level 4 only level 3 counts, so the limit is 2.
        if (stats.info.maxAmount > 0) {
            _limit = stats.info.maxAmount;

            int level = getLevelValue();
            for (PlayerLevelInfo levelInfo : playerApi.getLevelInfos()) {
                if (levelInfo.level <= level) {
                    // LangHelper.count gives how many times this id occurs in the level's list, so
                    // a duplicate entry raises the limit twice.
                    _limit += LangHelper.count(levelInfo.getBuildingsAddMax(), stats.info.id);
                }
            }
            c.limitDefault = _limit;

            c.limit.setInt(_limit);
        } else {
            c.setUnlimited();
        }

        // ------------------------------------------------------------
        // second block

        {
            Array<Building> buildings = unitManager.getComponents(Building.class);

            int count = 0;
            for (int i = buildings.size - 1; i >= 0; i--) {
                Building building = buildings.get(i);
                // Removed buildings may still be in the component list, so they are skipped before
                // counting.
                if (building.isRemoved()) {
                    continue;
                }
                // Matching is by info object identity, not by id.
                if (building.info == stats.info) {
                    count++;
                }
            }

            stats.count.setInt(count);
        }

        {
            int amount = 0;

            RegistryView<WarehouseSlot> slots = zoo.warehouse.buildings;
            for (int i = slots.size() - 1; i >= 0; i--) {
                WarehouseSlot slot = slots.get(i);
                if (slot.buildingInfo == stats.info) {
                    // Adds every warehouse slot holding this building type, in case more than one
                    // slot exists.
                    amount += slot.amount.getInt();
                }
            }

            stats.stored.setInt(amount);

        }

        // ------------------------------------------------------------
        // third block

        int typeCount = stats.count.getInt() + stats.stored.getInt();

        BuildingInfo mallInfo = buildingApi.findMallInfo(stats.info);
        if (mallInfo != null) {
            boolean hasNonRemovedMall = false;
            {
                // running through attractions and checking that we have non
                // removed
                // mall attraction
                Array<Attraction> attractions = getComponents(Attraction.class);
                Attraction attraction;
                for (int i = attractions.size - 1; i >= 0; i--) {
                    attraction = attractions.get(i);
                    // Both checks are needed: a removed mall attraction with the same info must
                    // not count as present.
                    if (attraction.info != mallInfo) {
                        continue;
                    }
                    if (attraction.isRemoved()) {
                        continue;
                    }
                    hasNonRemovedMall = true;
                    break;
                }
            }

            boolean hasStoredMall = false;

            // The warehouse is searched only when no placed mall was found, and a slot counts only
            // with a positive amount.
            if (!hasNonRemovedMall) {
                // running through stored mall attractions
                RegistryView<WarehouseSlot> slots = zoo.warehouse.buildings;
                WarehouseSlot slot;
                for (int i = slots.size() - 1; i >= 0; i--) {
                    slot = slots.get(i);
                    if (slot.buildingInfo != mallInfo) {
                        continue;
                    }
                    if (slot.amount.getInt() > 0) {
                        hasStoredMall = true;
                        break;
                    }
                }
            }

            if (hasNonRemovedMall || hasStoredMall) {
                // if have such mall (stored or not) - we should consider max
                // building
                // capacity and not count
                typeCount = stats.capacity.limit.getInt();
            }

        }

        stats.capacity.count.setInt(typeCount);

        // ------------------------------------------------------------
        // fire event

        if (!initOnStart) {
            // Suppressed during start and on first creation, where values are being filled rather
            // than changed.
            fireEvent(ZooEventType.statsBuildingModified, stats);
        }

    }

    // ----------------------------------------------------------

    public BuildingStats findBuildingStats(String buildingId) {
        return buildings.findByKey(buildingId);
    }

    // ----------------------------------------------------------

    public BuildingStats getBuildingStats(BuildingInfo info) {
        return getBuildingStats(info.id);
    }

    // ----------------------------------------------------------

    public BuildingStats getBuildingStats(String buildingId) {
        BuildingStats stats = buildings.findByKey(buildingId);
        if (stats == null) {
            stats = new BuildingStats();
            stats.stats = this;
            stats.info = buildingApi.buildings.getById(buildingId);
            buildings.add(stats);

            // update all
            updateBuildingStats(stats, true);
        }
        return stats;
    }

    // ----------------------------------------------------------

    /**
     * If stats is null - update all stats with given flags
     */
    void updateSpeciesStats(SpeciesStats2 stats, int flags) {
        // A null entry means a broadcast: the same flags are applied to each registered species
        // entry in order.
        if (stats == null) {
            int size = species.size();
            for (int i = 0; i < size; i++) {
                stats = species.get(i);
                updateSpeciesStats(stats, flags);
            }
            return;
        }

        SpeciesInfo si = stats.info;
        String speciesId = si.id;

        // ------------------------------------------------------------
        // species count

        if (isFlagSet(flags, 1)) {
            int count = 0;

            // Sea species are counted from their aquarium cell's adult count; land species are
            // counted from the species units that are not removed.
            if (si.sea) {
                // calculating water species count
                AquaCell cell = zoo.aquarium.findCell(si);
                if (cell != null) {
                    count += cell.getAdultSpeciesCount();
                }
            } else {
                Array<Species> speciesList = unitManager.getComponents(Species.class);
                Species species;
                for (int i = speciesList.size - 1; i >= 0; i--) {
                    species = speciesList.get(i);
                    if (species.isRemoved()) {
                        continue;
                    }
                    // Units are matched by info object identity against this entry's info.
                    if (species.librarySpecies.info != si) {
                        continue;
                    }
                    count++;
                }
            }

            // update fires an event only when the count differs from the stored value.
            update(stats, 1, count);
        }

        // ------------------------------------------------------------
        // warehouse

        if (isFlagSet(flags, 2)) {

            int count;

            // A missing warehouse slot counts as zero stored.
            WarehouseSlot slot = zoo.warehouse.getSpecies().findByKey(speciesId);
            if (slot == null) {
                count = 0;
            } else {
                count = slot.amount.getInt();
            }

            update(stats, 2, count);

        }

        // ------------------------------------------------------------
        // max amount

        if (isFlagSet(flags, 1) || isFlagSet(flags, 2)) {
            // Reruns whenever count or warehouse may have changed, since both feed
            // getSpeciesCount. Its event is tagged 128.
            boolean reached = stats.getSpeciesCount() >= SPECIES_MAX_AMOUNT;
            update(stats, stats.maxAmountReached, reached, 128);
        }

        // ------------------------------------------------------------
        // requested

        if (isFlagSet(flags, 32)) {
            boolean requested = zoo.requests.isBabySpeciesRequested(si);
            update(stats, stats.requested, requested, 32);
        }

        // ------------------------------------------------------------
        // unknown

        if (isFlagSet(flags, 8)) {
            LibrarySpecies ls = zoo.library.getLibrarySpecies(speciesId);
            // Unknown is the inverse of the library's owned flag.
            update(stats, stats.unknown, !ls.owned.getBoolean(), 8);
        }

        // ------------------------------------------------------------
        // have free habitats

        if (isFlagSet(flags, 64)) {
            if (si.sea) {
                // check if have cell
                AquaCell freeCell = zoo.aquarium.findCellToAddSpecies(si, false);
                update(stats, stats.haveFreeHabitat, freeCell != null, 64);
            } else {
                // check if have free habitat
                Habitat freeHabitat = zoo.habitats.findFreeHabitat(si);
                update(stats, stats.haveFreeHabitat, freeHabitat != null, 64);
            }
        }

    }

    // ----------------------------------------------------------

    void update(SpeciesStats2 stats, MBooleanHolder holder, boolean newValue, int typeToSet) {
        // setBoolean's result gates the event, so no statsSpeciesModified is fired when this value
        // is left as it was.
        if (holder.setBoolean(newValue)) {
            updated(stats, typeToSet);
        }
    }

    // ----------------------------------------------------------

    void update(SpeciesStats2 stats, int type, int newValue) {
        MIntHolder holder = stats.getHolder(type);
        int value = holder.getInt();
        if (value != newValue) {
            holder.setInt(newValue);
            // Listeners read the delta during the event. Example: count 1 changed to 3 gives
            // summand 2, and 3 changed to 0 gives -3.
            stats.lastModifiedSummand = newValue - value;
            updated(stats, type);
        }
    }

    // ----------------------------------------------------------

    void updated(SpeciesStats2 stats, int type) {
        // lastModifiedType and lastModifiedSummand are meaningful only while listeners run; both
        // are reset to 0 right after, so readers outside the event see 0.
        stats.lastModifiedType = type;
        fireEvent(ZooEventType.statsSpeciesModified, stats);
        stats.lastModifiedType = 0;
        stats.lastModifiedSummand = 0;
    }

    // ----------------------------------------------------------

    void updateSpeciesStats(String id, int flag) {
        SpeciesStats2 stats = species.findByKey(id);
        if (stats != null) {
            updateSpeciesStats(stats, flag);
        } else {
            // When the entry is missing, creating it already runs a full update, so the requested
            // flag needs no separate pass.
            getSpeciesStats(id);
        }
    }

    // ----------------------------------------------------------

    void updateSpeciesStats(int flag) {
        // The cast picks the SpeciesStats2 overload, where null means every entry.
        updateSpeciesStats((SpeciesStats2) null, flag);
    }

    // ----------------------------------------------------------

    public SpeciesStats2 getSpeciesStats(SpeciesInfo si) {
        return getSpeciesStats(si.id);
    }

    // ----------------------------------------------------------

    public int getKnownSpeciesCount() {
        int result = 0;
        // Only species with an entry are considered. A species counts as known when its unknown
        // flag is false.
        for (int i = species.size() - 1; i >= 0; i--) {
            SpeciesStats2 stats = species.get(i);
            if (!stats.unknown.getBoolean()) {
                result++;
            }
        }
        return result;
    }

    // ----------------------------------------------------------

    boolean isFlagSet(int flags, int flag) {
        // Example: flags 66 (64 | 2) tested against 2 gives 66 & 2 = 2, so the flag is set; tested
        // against 1 it gives 0.
        return (flags & flag) != 0;
    }

}
