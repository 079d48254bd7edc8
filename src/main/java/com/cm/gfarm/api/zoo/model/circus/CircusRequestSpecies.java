/*
 * Represents one candidate for a circus request: a species taken from a warehouse slot or from a
 * habitat, as chosen by source. select and fulfill hand this object to the owning circus, which
 * must be set. getSourceObject returns the slot or habitat and also serves as the id, and
 * getSpecies resolves the library species from that source. confirmFlags is zeroed by both
 * resetConfirmations and reset.
 */
package com.cm.gfarm.api.zoo.model.circus;

import com.cm.gfarm.api.zoo.model.common.PooledData;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.library.LibrarySpecies;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;

import lorvario.util.lang.IdAware;
import lorvario.util.lang.Selectible;
import lorvario.util.lang.value.MBooleanHolder;

/**
 * Configuration of the species request. See {@link #select()} for details.
 */
public class CircusRequestSpecies extends PooledData implements IdAware<Object>, Selectible {
    public transient Circus                    circus;
    public transient CircusRequest             request;

    public CircusRequestSpeciesSource          source;
    /**
     * if {@link #source} is {@link CircusRequestSpeciesSource#WAREHOUSE}
     */
    public WarehouseSlot                       slot;

    /**
     * if {@link #source} is {@link CircusRequestSpeciesSource#HABITAT}
     */
    public Habitat                             habitat;

    public final MBooleanHolder                selected        = new MBooleanHolder(false);
    public int                                 confirmFlags = 0;

    @Override
    public void reset() {
        super.reset();
        circus = null;
        request = null;
        selected.reset();
        source = null;
        slot = null;
        habitat = null;
        confirmFlags = 0;
    }

    /**
     * Triggers selection of this species in the circus.
     */
    public void select() {
        circus.speciesSelection.select(this);
    }

    /**
     * Call to commit fulfillment of the species request with the given
     * confirmation flags.
     */
    public void fulfill(int confirmFlags) {
        circus.fulfillSpecies(this, confirmFlags);
    }

    @Override
    public MBooleanHolder getSelected() {
        return selected;
    }

    @Override
    public Object getId() {
        return getSourceObject();
    }

    public <T> T getSourceObject() {
        Object obj;
        // source must be set, because switching on a null enum throws NullPointerException. Any
        // other value yields null and fails the assertion when assertions are enabled.
        switch (source) {
        case HABITAT:
            obj = habitat;
            break;

        case WAREHOUSE:
            obj = slot;
            break;

        default:
            obj = null;
            assert false;
        }
        // Unchecked cast. T is taken from the caller's target type, so a mismatch fails with
        // ClassCastException where the caller assigns the result.
        return (T) obj;
    }

    public LibrarySpecies getSpecies() {
        LibrarySpecies species;
        switch (source) {
        case HABITAT:
            // For a habitat, the species is read from the animal in its male holder.
            species = habitat.male.get().librarySpecies;
            break;

        case WAREHOUSE:
            species = slot.species;
            break;

        default:
            species = null;
        }
        return species;
    }

    /**
     * Resets confirmation flags.
     */
    public void resetConfirmations() {
        confirmFlags = 0;
    }
}
