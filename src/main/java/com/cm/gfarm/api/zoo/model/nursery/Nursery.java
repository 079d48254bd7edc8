/*
 * Keeps the zoo nursery. It holds one cradle per library species, each counting babies, plus a
 * capacity counter, one filter per rarity and a sorted, filtered cradle list with at most one
 * selected cradle. addSpecies and removeSpecies change counts, fire events, call update and then
 * save. update recomputes capacity, enables filters for the rarities present, drops a selection
 * the filter rejects and syncs cradlesFiltered. init builds the filters and limits, start binds to
 * the nursery building, and clear undoes both. A baby that does not fit waits in
 * pendingBabySpecies until capacity frees up.
 */
package com.cm.gfarm.api.zoo.model.nursery;

import com.cm.gfarm.api.building.BuildingApi;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.species.model.SpeciesRarity;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.buildings.Buildings;
import com.cm.gfarm.api.zoo.model.buildings.UpgradableBuildingSelection;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.buildings.components.NurseryBuilding;
import com.cm.gfarm.api.zoo.model.common.Capacity;
import com.cm.gfarm.api.zoo.model.common.LevelLock;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.UnitHolder;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.habitats.BabySpecies;
import com.cm.gfarm.api.zoo.model.library.LibrarySpecies;

import java.util.Comparator;

import lorvario.common.api.unit.model.Unit;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.lang.Filter;
import lorvario.util.lang.Holder;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.registry.RegistryMap;
import lorvario.util.lang.registry.impl.RegistryMapImpl;
import lorvario.util.lang.value.MBoolean;

public class Nursery extends ZooAdapter {

    @Autowired
    public NurserySerializer       serializer;

    @Autowired
    public BuildingApi             buildingApi;

    /**
     * Set in start, which also stores this nursery on the component so the building view can reach
     * it; nulled in clear.
     */
    public NurseryBuilding         nurseryBuilding;

    @Autowired
    public UpgradableBuildingSelection nurseryBuildingSelection;

    public final Capacity          capacity = new Capacity();

    @Autowired
    @Bind
    public LevelLock levelLock;

    /**
     * Holds at most one waiting baby: addBaby always unbinds it before deciding again.
     */
    private final PendingbabySpecies pendingBabySpecies = new PendingbabySpecies();

    /**
     * A list of filters. There is one filter per a {@link SpeciesRarity} category.
     */
    public final RegistryMap<CradleRarityFilter, SpeciesRarity> filters = RegistryMapImpl.createMap();

    /**
     * Keyed by library species id, since addSpecies looks cradles up with ls.getId().
     */
    public final RegistryMap<Cradle, String> cradles = RegistryMapImpl.createMap();

    /**
     * Accepts a cradle if any rarity filter accepts it, so it rejects everything while filters is
     * empty.
     */
    final Filter<Cradle> filter = new Filter<Cradle>() {
        @Override
        public boolean accept(Cradle cradle) {
            for (int i = 0, cnt = filters.size(); i < cnt; i++) {
                CradleRarityFilter f = filters.get(i);
                if (f.accept(cradle)) {
                    return true;
                }
            }
            return false;
        }
    };

    /**
     * A filtered view of a complete set of cradles (see {@link #cradles}).
     */
    public final RegistryMap<Cradle, String> cradlesFiltered = RegistryMapImpl.createMap();

    /**
     * The cradle selected in a View. If null then no cradles are selected.
     */
    public final Holder<Cradle> selectedCradle = Holder.Impl.create(null);

    /**
     * Negates SpeciesInfo.COMPARATOR, so cradlesFiltered is kept in the reverse of that
     * comparator's order.
     */
    final Comparator<Cradle> cradlesComparator = new Comparator<Cradle>() {
        @Override
        public int compare(Cradle o1, Cradle o2) {
            return -SpeciesInfo.COMPARATOR.compare(o1.ls.info, o2.ls.info);
        }
    };

    @Override
    public NurserySerializer getSerializer(){
        return serializer;
    }

    @Override
    public void init() {
        super.init();

        BuildingInfo buildingInfo = buildingApi.findBuildingInfo(BuildingType.NURSERY);

        // Unlock level and the default capacity limit are copied once here from building and zoo
        // info.
        levelLock.unlockLevel = buildingInfo.unlockLevel;

        capacity.limitDefault = zooInfo.nurseryCapacity;

        // create filters
        for (SpeciesRarity rarity : SpeciesRarity.values()) {
            CradleRarityFilter f = new CradleRarityFilter();
            f.nursery = this;
            f.rarity = rarity;
            filters.add(f);
        }

        // Set once here; clear empties cradlesFiltered but keeps this comparator.
        cradlesFiltered.setComparator(cradlesComparator);
    }

    @Override
    public void clear() {
        super.clear();

        selectedCradle.setNull();
        cradlesFiltered.removeAll();

        capacity.unbindSafe();
        capacity.clear();

        // Cradles go back to the Cradle pool, from which addSpecies takes new ones.
        cradles.clear(poolApi.getPool(Cradle.class));
        
        nurseryBuilding = null;
        nurseryBuildingSelection.unbindSafe();
    }

    @Override
    public void start() {
        super.start();

        Buildings buildings = zoo.buildings;
        Building building = buildings.findBuilding(BuildingType.NURSERY);
        // The nursery building must exist by start; nurseryBuilding is dereferenced right after.
        assert building != null;
        nurseryBuilding = building.get(NurseryBuilding.class);
        nurseryBuilding.nursery = this;
        nurseryBuildingSelection.bind(building.getUnit());

        // Capacity follows the building's upgrade component until clear unbinds it.
        capacity.bind(nurseryBuilding.upgrade);

        // Recomputes everything once the building is known, including cradles added during
        // loading.
        update();
    }

    public void selectCradle(Cradle cradle) {
        Cradle current = selectedCradle.get();
        // Keeps each cradle's selected flag in step with selectedCradle; reselecting the same
        // cradle does nothing and null clears the selection.
        if (current == cradle) return;

        if (current != null) {
            current.selected.setFalse();
        }

        selectedCradle.set(cradle);
        if (cradle != null) {
            cradle.selected.setTrue();
        }
    }

    /**
     * Adds the given number of species to the matching cradle, creating the cradle if needed.
     */
    public Cradle addSpecies(LibrarySpecies ls, int add) {
        // A new cradle starts at add; an existing one grows, e.g. 3 plus 2 gives 5.
        assert add > 0;
        Cradle cradle = cradles.findByKey(ls.getId());
        if (cradle == null) {
            cradle = poolApi.get(Cradle.class);
            cradle.ls = ls;
            cradle.nursery = this;
            cradles.add(cradle);

            cradle.count.setInt(add);
        } else {
            cradle.count.add(add);
        }
        
        // Fired before update, so listeners see the new cradle count while capacity and filters
        // still hold old values.
        fireEvent(ZooEventType.nurseryCradleCountChanged, cradle);
        
        update();
        save();

        return cradle;
    }

    public Cradle addSpecies(LibrarySpecies ls){
        Cradle cradle = addSpecies(ls, 1);
        
        // Fired after the count-change event from the two-argument overload.
        fireEvent(ZooEventType.nurseryBabyAdd, cradle);
        
        return cradle;
    }
    
    public void removeSpecies(Cradle cradle, int remove) {
        assert remove > 0;
        // Counts never go below zero; a cradle that reaches zero is removed.
        assert cradle.count.getInt() >= remove;

        int count = cradle.count.add(-remove);
        fireEvent(ZooEventType.nurseryCradleCountChanged, cradle);

        if (count == 0) {
            // A selected cradle that empties passes the selection to its previous neighbour in
            // cradles, else the next, else null; update may still drop that neighbour if the
            // filter rejects it.
            if (selectedCradle.is(cradle)) {
                Cradle selected = cradles.findPrev(cradle);
                if (selected == null) {
                    selected = cradles.findNext(cradle);
                }
                selectCradle(selected);
            }
            cradles.remove(cradle);
        }

        update();
        save();
    }

    public void selectFilter(CradleRarityFilter filter, boolean select) {
        // Only enabled filters, those whose rarity some cradle has, may be toggled.
        assert filter.enabled.getBoolean();
        filter.selected.setBoolean(select);
        update();
    }

    void update() {
        // Nothing is recomputed while loading is set; start calls update afterwards.
        if (loading) return;

        // update capacity
        int total = 0;
        // Capacity count is the sum of all cradle counts, e.g. cradles of 2 and 3 give 5.
        for (int i = cradles.size() - 1; i >= 0; i--) {
            Cradle cradle = cradles.get(i);
            total += cradle.count.getInt();
        }

        capacity.count.setInt(total);

        // update filters
        for (CradleRarityFilter f : filters) {
            // A filter is enabled only if at least one cradle has its rarity; with no cradles
            // every filter is disabled.
            boolean haveRarity = false;
            for (int i = cradles.size() - 1; i >= 0; i--) {
                Cradle cradle = cradles.get(i);
                haveRarity = cradle.ls.info.rarity == f.rarity;
                if (haveRarity) {
                    break;
                }
            }
            f.enabled.setBoolean(haveRarity);
        }

        // drop a selection that no longer passes the filter,
        // then sync the filtered cradles list with the base list

        Cradle selected = selectedCradle.get();
        // The selection is dropped first, so its selected flag is cleared before the cradle leaves
        // the filtered list.
        if (selected != null && !filter.accept(selected)) {
            selectCradle(null);
        }

        // Walks backwards so remove(i) does not shift entries not yet visited; removes cradles the
        // filter rejects or that left cradles.
        for (int i = cradlesFiltered.size() - 1; i >= 0; i--) {
            Cradle cradle = cradlesFiltered.get(i);
            if (!filter.accept(cradle) || !cradles.contains(cradle)) {
                cradlesFiltered.remove(i);
            }
        }

        // Adds accepted cradles still missing; their position follows the comparator set in init.
        for (int i = cradles.size() - 1; i >= 0; i--) {
            Cradle cradle = cradles.get(i);
            if (!cradlesFiltered.contains(cradle) && filter.accept(cradle)) {
                cradlesFiltered.add(cradle);
            }
        }
    }
    
    void sellBaby(Cradle cradle){
        cradle.ls.babySellPrice.add();

        // Fired before removal, so listeners still see the cradle with its old count.
        fireEvent(ZooEventType.nurseryBabySell, cradle);
        
        removeSpecies(cradle, 1);
    }    

    public boolean isLocked(){
        return levelLock.locked.getBoolean();
    }

    /**
     * Shortcut method - adding without overfill.
     */
    public boolean addBaby(BabySpecies baby){
        return addBaby(baby, false);
    }
    
    public boolean addBaby(BabySpecies baby, boolean overfill){
        boolean added;
        // Clearing first also unregisters the capacity listener when this call comes from a retry
        // in afterSet.
        clearPendingBabySpecies();
        
        // overfill skips the capacity check.
        if (overfill || capacity.appendable.getBoolean()) {
            fireEvent(ZooEventType.nurseryBeforeBabyAdd, baby);
            addSpecies(baby.librarySpecies);
            // The baby unit is removed only after its species is counted in a cradle.
            baby.remove();
            added = true;
        } else {
            // no free space
            pendingBabySpecies.bind(baby.getUnit());
            fireEvent(ZooEventType.nurseryFull, this);
            added = false;
        }
        return added;
    }
    
    public void activate(boolean activate){
        // Deactivating drops a waiting baby; activating changes nothing.
        if (!activate) {
            clearPendingBabySpecies();
        }
    }    

    public void clearPendingBabySpecies() {
        pendingBabySpecies.unbindSafe();
    }

    /**
     * Holds a baby that did not fit and adds it once the nursery has free space.
     */
    public class PendingbabySpecies extends UnitHolder implements HolderListener<MBoolean> {
        @Override
        public void onBind(Unit model) {
            super.onBind(model);
            // Listens to capacity only while a baby is bound; onUnbind removes the listener.
            capacity.appendable.addListener(this, true);
        }

        @Override
        public void onUnbind(Unit model) {
            super.onUnbind(model);
            capacity.appendable.removeListener(this);
        }

        @Override
        public void beforeSet(HolderView<MBoolean> holder, MBoolean newValue,
                MBoolean oldValue) {
        }

        @Override
        public void afterSet(HolderView<MBoolean> holder, MBoolean newValue,
                MBoolean oldValue) {
            // Retries without overfill only when appendable becomes true; if the nursery is full
            // again the baby is parked again.
            if (newValue != null && newValue.value) {
                BabySpecies babySpecies = getModel().get(BabySpecies.class);

                addBaby(babySpecies, false);
            }
        }

    }    
    
}
