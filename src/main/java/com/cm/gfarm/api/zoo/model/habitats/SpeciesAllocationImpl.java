/*
 * Runs one session of placing a species into a habitat, from picking the source to committing or
 * abandoning it. allocate maps the source object to a SpeciesOrigin and stores it, then update
 * derives speciesInfo, profit and the storable flag and switches the zoo to the transparency
 * filter. allocate then picks a target habitat and tries selectHabitat, which checks readiness,
 * duplicates and room and enables commit. doCommit moves or creates the species according to the
 * origin. Commit, cancel, store, sell and cancelQuiet end through update(null), which clears the
 * per-session references. A candidate or origin habitat stays hidden, with its species, while it
 * is selected.
 */
package com.cm.gfarm.api.zoo.model.habitats;

import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.curiosity.CuriositySlot;
import com.cm.gfarm.api.zoo.model.lab.LabExperimentResult;
import com.cm.gfarm.api.zoo.model.shop.ShopArticle;
import com.cm.gfarm.api.zoo.model.warehouse.Warehouse;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;

import lorvario.common.api.unit.Unit;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Filter;
import lorvario.util.math.PointInt;

public class SpeciesAllocationImpl extends SpeciesAllocation {

    /**
     * Used to fire every session event and to reach the zoo, so it must be assigned before any
     * other method runs.
     */
    public Habitats habitats;
    public Warehouse warehouse;


    /**
     * Preferred habitat for the next allocate; the listener below clears it when the habitat's
     * unit is removed.
     */
    private Habitat targetHabitat;
    private final PointInt tmp = new PointInt();


    /**
     * Registered only on the current target's unit by setTargetHabitat, so a removed habitat is
     * never kept as a target.
     */
    private Callable.CP<Unit> targetHabitatRemoveListener = new Callable.CP<Unit>() {
        @Override
        public void call(Unit p) {
            targetHabitat = null;
        }
    };

    @Override
    protected void doCommit() {
        Habitat h = habitat.get();
        SpeciesOrigin o = this.origin.get();
        Habitat oh = originHabitat.get();
        // Committing a species back into the habitat it came from changes nothing and just ends
        // the session.
        if (o == SpeciesOrigin.HABITAT && oh == h) {
            update(null);
            return;
        }
        // When settling a new species, a habitat other than the one already holding it is refused,
        // and the session stays open.
        if (oh == null) { // Settle
            Habitat settledHabitat = h.habitats.findHabitat(speciesInfo);
            if (settledHabitat != null && h != settledHabitat) {
                return ;
            }
        }
        // For a move, the third argument says whether the origin habitat has a baby.
        boolean hasRoom = h.hasRoomForSpecies(speciesInfo, 1, oh != null ? oh.baby.get() != null : false, true);
        if (!hasRoom) {
            update(null);
            return;
        }
        SpeciesInfo speciesInfo_dst = h.getSpeciesInfo();
        boolean allowBabiesToExtraHabitats = isSwapping();
        // A destination holding a different species must first empty into the warehouse, unless
        // this is a swap.
        if (speciesInfo_dst != null && !speciesInfo_dst.id.equals(speciesInfo.id) && !allowBabiesToExtraHabitats) {
            // Taking in a warehouse species while storing two adults needs two free warehouse
            // places; with only 1 free, warehouseFull fires and the session stays open.
            if (h.hasTwoAdultSpecies() && o == SpeciesOrigin.WAREHOUSE && !warehouse.speciesCapacity.isUnlimited()) {
                if (warehouse.speciesCapacity.getFreeSpace() < 2) {
                    habitats.fireEvent(ZooEventType.warehouseFull, warehouse);
                    return;
                }
            }
            // The call with last argument true runs first, and the call with false runs only if it
            // returns true; a false result aborts and leaves the session open.
            if (h.storeAllSpeciesToWarehouse(o == SpeciesOrigin.WAREHOUSE, true)) {
                h.storeAllSpeciesToWarehouse(o == SpeciesOrigin.WAREHOUSE, false);
            } else {
                return;
            }
        }
        // Fired only after every check has passed, so listeners see a commit that will happen.
        habitats.fireEvent(ZooEventType.speciesAllocationCommitBefore, this);
        switch (o) {
        case HABITAT:
            habitats.swapSpecies(oh, h);
            break;

        case REWARD:
            h.habitats.createSpecies(speciesInfo, h, SpeciesOrigin.REWARD);
            break;

        case LAB:
            labExperimentResult.moveSpecieToHabitat(h, o);
            break;

        case SHOP:
            h.habitats.createSpecies(speciesInfo, h, o);
            shopArticle.charge();
            break;

        case CURIOSITY_SHOP:
            h.habitats.createSpecies(speciesInfo, h, o);
            curiositySlot.charge();
            break;

        case WAREHOUSE:
            warehouseSlot.settleSpecies(h);
            break;
        }

        // this has to be done before update since the update already reset a reference in this listener
        habitats.fireEvent(ZooEventType.speciesAllocationCommitAfter, this);

        update(null);
    }

    @Override
    protected void doCancel() {
        // Fired first, while the session's source references are still set.
        habitats.fireEvent(ZooEventType.speciesAllocationCancel, this);
        SpeciesOrigin origin_ = origin.get();
        if (origin_.storeOnCancel) {
            store();
        } else if (origin_ == SpeciesOrigin.WAREHOUSE) {
            // A warehouse species marked for auto-settle is put back into its slot.
            if (warehouseRewardAutoSettle) {
                Warehouse warehouse = getZoo().warehouse;
                warehouse.quiet = true; // that turns off check both for maxCapacity and single slot capacity (the latter one is implemented via Slot filter)
                warehouseSlot.amount.add(-1); // decrease amount to allow warehouse.add method work properly
                warehouse.speciesCapacity.count.add(-1); // decrease count it will be increased back in warehouse.add
                // Quiet is switched off again before add, so add runs its normal checks on the
                // lowered counts.
                warehouse.quiet = false;
                warehouse.add(warehouseSlot, 1);
            }
        }
        update(null);
    }


    @Override
    public boolean selectHabitat(Habitat h) {
        // A building that is not ready is rejected without an event.
        if (!h.building.isReady()) {
            return false;
        }
        Habitat oh = originHabitat.get();
        int space = 1;
        boolean unsettleBaby = false;
        // Moving into an occupied habitat needs 1 place, plus unsettling the baby if the origin
        // requires it. Moving into an empty habitat with both a male and a female moves the pair:
        // 2 places, and a baby flag if a baby exists.
        if (oh != null) {
            if (h.getSpeciesInfo() != null) {
                space = 1;
                unsettleBaby = oh.mustUnsettleBabySpecies();
            } else {
                if (oh.getMale() != null && oh.getFemale() != null) {
                    space = 2;
                    unsettleBaby = oh.getBaby() != null;
                }
            }
        }
        if (oh == null) { // Settle
            Habitat settledHabitat = h.habitats.findHabitat(speciesInfo);
            if (settledHabitat != null && h != settledHabitat) {
                // One shared event object is reused, so its fields are overwritten on each firing.
                speciesAlreadyExistsEvent.habitat = h;
                speciesAlreadyExistsEvent.speciesInfo = speciesInfo;
                habitats.fireEvent(ZooEventType.speciesAlreadyExists, speciesAlreadyExistsEvent);
                return false;
            }
        }
        // Reselecting the origin habitat skips the room check.
        if (h != oh) {
            boolean hasRoomForSpecies = h.hasRoomForSpecies(speciesInfo, space, unsettleBaby, true);
            if (!hasRoomForSpecies) {
                habitats.fireEvent(ZooEventType.habitatIsFull, h);
                return false;
            }
        }
        setHabitat(h);
        // h was dereferenced above and cannot be null here, so a successful selection always
        // enables commit.
        commitable.setBoolean(h != null);
        return true;
    }

    /**
     * Shows the previous candidate again, unless it is the origin habitat, which stays hidden
     * until setOriginHabitat(null).
     */
    private void setHabitat(Habitat h) {
        Habitat old = habitat.get();
        if (old != null && old != originHabitat.get()) {
            old.building.getObj().hide(false);
            old.hideAllSpecies(false);
        }
        habitat.set(h);
        if (h != null) {
            h.building.getObj().hide(true);
            h.hideAllSpecies(true);
        }
    }

    private void setOriginHabitat(Habitat h) {
        Habitat old = originHabitat.get();
        if (old != null) {
            old.building.getObj().hide(false);
            old.hideAllSpecies(false);
        }
        originHabitat.set(h);
        if (h != null) {
            h.building.getObj().hide(true);
            h.hideAllSpecies(true);
        }
    }



    /**
     * Accepts visitors and non-habitat buildings on bought cells; habitats and every other object
     * type are rejected.
     */
    final Filter<Obj> transparentObjFilter = new Filter<Obj>() {
        @Override
        public boolean accept(Obj o) {
            boolean r = false;
            switch (o.type) {
            case BUILDING:
                Building b = o.get(Building.class);
                if (b.info.type != BuildingType.HABITAT) {
                    r = true;
                }
                if (r) {
                    r = b.getCell().isBought();
                }
                break;
            case VISITOR:
                r = true;
                break;
            }
            return r;
        }
    };


    /**
     * A null origin ends the session: the filter is removed, the candidate is shown again and all
     * source references are cleared. A non-null origin reads speciesInfo from the source that
     * allocate stored just before. For HABITAT, the origin habitat must already be set.
     */
    void update(SpeciesOrigin o) {
        Zoo zoo = habitats.zoo;
        zoo.setObjTransparentFilter(o == null ? null : transparentObjFilter);

        setHabitat(null);

        if (o == null) {
            curiositySlot = null;
            labExperimentResult = null;
            shopArticle = null;
            warehouseSlot = null;
            warehouseRewardAutoSettle = false;
            rewardSpecies = null;
            speciesInfo = null;
            librarySpecies = null;
            profit.setInt(0);
            setOriginHabitat(null);
        } else {
            switch (o) {
            case LAB:
                speciesInfo = labExperimentResult.result.get().info;
                break;

            case CURIOSITY_SHOP:
                speciesInfo = curiositySlot.species;
                break;

            case HABITAT:
                speciesInfo = originHabitat.get().getSpeciesInfo();
                break;

            case REWARD:
                speciesInfo = rewardSpecies;
                break;

            case WAREHOUSE:
                speciesInfo = warehouseSlot.species.info;
                break;

            case SHOP:
                speciesInfo = shopArticle.speciesInfo;
                break;

            }

            librarySpecies = zoo.library.getLibrarySpecies(speciesInfo);
            profit.setInt(speciesInfo.profit);
        }

        Warehouse warehouse = zoo.warehouse;
        // Storing is offered only when the origin allows it and the warehouse is not locked.
        storable.setBoolean(o != null && o.storable && !warehouse.isLocked());

        commitable.setFalse();
        // Set last, after every field it depends on is ready.
        origin.set(o);
    }


    @Override
    public void allocate(int col, int row, Object objSource) {
        // An object whose exact class matches no origin makes SpeciesOrigin.get raise an error
        // before any state changes.
        SpeciesOrigin o = SpeciesOrigin.get(objSource);

        switch (o) {
        case HABITAT:
            setOriginHabitat(((Species)objSource).habitat);
            break;
        case LAB:
            labExperimentResult = (LabExperimentResult)objSource;
            break;
        case REWARD:
            rewardSpecies = (SpeciesInfo)objSource;
            break;
        case SHOP:
            shopArticle = (ShopArticle)objSource;
            break;
        case CURIOSITY_SHOP:
            curiositySlot = (CuriositySlot)objSource;
            break;
        case WAREHOUSE:
            warehouseSlot = (WarehouseSlot)objSource;
            break;
        }

        update(o);

        if (speciesInfo != null) {
            // The preferred target is the habitat already holding this species. A target set
            // earlier through setTargetHabitat survives only when no such habitat exists.
            Habitat h = getZoo().habitats.findHabitat(speciesInfo);
            if (h != null) {
                setTargetHabitat(h);
            }
            if (targetHabitat != null) {
                SpeciesInfo targetSpecies = targetHabitat.getSpeciesInfo();
                // A target holding a different SpeciesInfo instance is dropped. An empty or
                // matching target is kept, and otherwise a free habitat near (col, row) is
                // searched.
                if (targetSpecies != null && targetSpecies != speciesInfo) {
                    setTargetHabitat(null);
                }
            }
            if (targetHabitat == null) {
                tmp.set(col, row);
                setTargetHabitat(getZoo().habitats.findFreeHabitat(tmp, speciesInfo));
            }
        }

        // The target is used for a single selection attempt and then cleared, whether or not
        // selection succeeded.
        if (targetHabitat != null) {
            selectHabitat(targetHabitat);
            setTargetHabitat(null);
        }
        habitats.fireEvent(ZooEventType.speciesAllocationBegin, this);
    }

    /**
     * Sells from the origin habitat, unsettling the baby first when required; the session ends
     * even if nothing was sold.
     */
    @Override
    public void sellHabitatSpecies() {
        Habitat h = originHabitat.get();
        Species s = h.getSpeciesToUnsettle();
        if (s != null) {
            if (h.mustUnsettleBabySpecies()) {
                habitats.unsettleBaby(h.getBaby());
            }
            s.sell();
            habitats.updateAllSpecies(h, false);
        }

        update(null);
    }


    /** Store species to the warehouse and return WarehouseSlot or null if could not store */
    @Override
    public WarehouseSlot store() {
        // Origins without a case here (SHOP, WAREHOUSE) leave slot null, so no store event fires
        // and the session stays open. For HABITAT, the baby is unsettled only after storing
        // succeeds.
        WarehouseSlot slot = null;
        switch (origin.get()) {
        case HABITAT: {
            Habitat h = originHabitat.get();
            Species s = h.getSpeciesToUnsettle();
            if (s != null) {
                slot = h.storeSpeciesToWarehouse(s, false);
                if (slot != null) {
                    if (h.mustUnsettleBabySpecies()) {
                        habitats.unsettleBaby(h.getBaby());
                    }
                    habitats.updateAllSpecies(h, false);
                }
            }
            break;
        }
        case LAB:
            slot = labExperimentResult.store();
            break;
        case REWARD:
            slot = habitats.zoo.warehouse.storeSpecies(rewardSpecies, false);
            break;
        case CURIOSITY_SHOP:
            slot = habitats.zoo.warehouse.storeSpecies(curiositySlot.species, true);
            curiositySlot.charge();
            break;
        }
        if (slot != null) {
            habitats.fireEvent(ZooEventType.speciesAllocationStore, this);
            update(null);
        }

        return slot;
    }

    @Override
    public void setTargetHabitat(Habitat targetHabitat) {
        // Moves the removal listener from the old target to the new one.
        if (this.targetHabitat != null) {
            this.targetHabitat.getUnit().removeListeners().remove(targetHabitatRemoveListener);
        }
        this.targetHabitat = targetHabitat;
        if (this.targetHabitat != null) {
            this.targetHabitat.getUnit().removeListeners().add(targetHabitatRemoveListener);
        }
    }

    @Override
    public Habitat getTargetHabitat() {
        return targetHabitat;
    }

    @Override
    public void cancelQuiet() {
        update(null);
    }

    @Override
    public String toString() {
        return String.format("origin=%s, id=%s", origin.get(), speciesInfo == null ? "null" : speciesInfo.id);
    }

    @Override
    public Zoo getZoo() {
        return habitats.zoo;
    }

    final SpeciesAlreadyExistsEvent speciesAlreadyExistsEvent = new SpeciesAlreadyExistsEvent();
}
