/*
 * One lab experiment outcome: the parent species, the child species and a primary result with an
 * optional extra result that can be swapped. complete turns the child into a result and fires the
 * completion event. setViewed awards experience once and reports unknown combinations that
 * produced an already owned species. allocate, store and moveSpecieToHabitat move the child into
 * the zoo. Several mutators call lab.save, so lab must be set first.
 */
package com.cm.gfarm.api.zoo.model.lab;

import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesAllocation;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesOrigin;
import com.cm.gfarm.api.zoo.model.library.LibrarySpecies;
import com.cm.gfarm.api.zoo.model.stats.SpeciesStats2;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;

import lorvario.util.lang.Holder;
import lorvario.util.math.PointFloat;

public class LabExperimentResult extends LabEntity {

    public SpeciesInfo child;
    public LabSpecies parent1;
    public LabSpecies parent2;
    public final Price sellPrice = new Price();
    public final Holder<LibrarySpecies> result = new Holder.Impl<LibrarySpecies>();
    public final Holder<LibrarySpecies> extraResult = new Holder.Impl<LibrarySpecies>();
    public boolean childVisible;
    public boolean strict;
    public boolean storeExplicit;

    public boolean viewed = false;
    public boolean experimentBeginNewOldAnimal = false;
    public boolean showPremiumSpeciesPopup = false;

    @Override
    public void reset() {
        super.reset();
        clear();
    }

    public void clear() {
        parent1 = parent2 = null;
        child = null;
        sellPrice.reset();
        result.reset();
        extraResult.reset();
        childVisible = false;
        strict = false;
        storeExplicit = false;
        viewed = false;
        showPremiumSpeciesPopup = false;
    }

    /**
     * Swaps result and extraResult and points child at the new primary species; does nothing
     * without an extra result. The rotation event, holder update and save then follow in that
     * order.
     */
    public void switchExperimentResult() {
        if (extraResult.isNull()) {
            return;
        }
        LibrarySpecies old = extraResult.get();
        extraResult.set(result.get());
        result.set(old);
        child = result.get().info;
        lab.fireEvent(ZooEventType.labExperimentExtraResultRotated, lab);
        lab.updateResultHolders();
        lab.save();
    }

    public void complete() {
        if (child != null) {
            // Both parents are needed for the known-combination check; without them
            // experimentBeginNewOldAnimal is left unchanged.
            if (parent1 != null && parent2 != null
                    && !lab.getZoo().labResults.isKnown(parent1.species.info, parent2.species.info, child)) {
                // unknown combination that yields an already owned species
                LibrarySpecies librarySpecies = lab.getZoo().library.getLibrarySpecies(child);
                if (librarySpecies.isOwned()) {
                    experimentBeginNewOldAnimal = true;
                }
            }

            // Runs whenever child is set, whatever the parent check found, so result always
            // matches child after this call.
            LibrarySpecies librarySpecies = lab.getZoo().library.getLibrarySpecies(child);
            result.set(librarySpecies);
            lab.fireEvent(ZooEventType.labExperimentCompleted, lab);
        }
    }

    public void setViewed() {
        // The guard awards XP at most once, until clear resets viewed.
        if (viewed) {
            return;
        }

        LibrarySpecies librarySpecies = result.get();

        if (librarySpecies != null) {
            // Ownership is read before the view event fires, so the XP below uses the state from
            // before any handler runs.
            boolean old = librarySpecies.isOwned();

            lab.fireEvent(ZooEventType.labExperimentResultView, this);

            // XP comes from the per-rarity table; for a species not owned before it is multiplied
            // and rounded, e.g. 40 with multiplier 1.25 gives 50.
            int xp = lab.info.xpExperimentComplete.get(librarySpecies.info.rarity);
            if (!old) {
                xp = Math.round(xp * lab.info.xpNewSpeciesMultiplier);
            }
            lab.getZoo().addXp(xp);
            viewed = true;

            // An unknown parent combination that produced an owned species fires newOldAnimal with
            // the child.
            boolean newOldAnimal = !lab.zoo.labResults.isKnown(parent1.species.info, parent2.species.info, child)
                    && old;
            if (newOldAnimal) {
                lab.fireEvent(ZooEventType.newOldAnimal, child);
            }

            lab.save();
        }
    }

    /**
     * Sea species go to the aquarium, and the lab result is discarded only if adding succeeds;
     * false means the aquarium returned null. Land species start a species allocation at the
     * viewport centre, cut to int, and report true.
     */
    public boolean allocate() {
        Zoo zoo = lab.getZoo();
        boolean result = true;
        if (child.sea) {
            if (zoo.aquarium.addSpeciesFromLab(child) != null) {
                lab.discardExperimentResult();
            } else {
                result = false;
            }
        } else {
            SpeciesAllocation allocation = getAllocation();
            PointFloat p = zoo.getViewportCenterModel();
            allocation.allocate((int) p.x, (int) p.y, this);
        }
        return result;
    }

    public SpeciesAllocation getAllocation() {
        return lab.getZoo().habitats.getSpeciesAllocation();
    }

    /**
     * The no-argument form stores as explicit.
     */
    public WarehouseSlot store() {
        return store(true);
    }

    public WarehouseSlot store(boolean explicit) {
        return lab.store(this, explicit);
    }

    /**
     * A child with no stats entry counts as unknown.
     */
    public boolean isUnknown() {
        SpeciesStats2 speciesStats = lab.zoo.stats.findSpeciesStats(child.id);
        return speciesStats == null ? true : speciesStats.unknown.getBoolean();
    }

    public void setExtraResult(LibrarySpecies species) {
        extraResult.set(species);
        lab.save();
    }

    public void replaceResult(LibrarySpecies species) {
        result.set(species);
        lab.save();
    }

    public void setPremiumSpeciesPopupViewed() {
        showPremiumSpeciesPopup = false;
        lab.save();
    }

    /**
     * Creates the primary result's species in the habitat, discards the lab result, then fires the
     * settle event.
     */
    public void moveSpecieToHabitat(Habitat habitat, SpeciesOrigin origin) {
        LibrarySpecies specie = this.result.get();
        habitat.habitats.createSpecies(specie.info, habitat, origin);
        lab.discardExperimentResult();

        lab.fireEvent(ZooEventType.labExperimentResultSettleComplete, this);
    }
}
