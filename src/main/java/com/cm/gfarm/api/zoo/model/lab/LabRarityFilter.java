/*
 * A pooled filter that passes only lab species of one rarity, and only while both its selected and
 * enabled flags are true. Selection changes go through the owning LabSlot, which must be set
 * before select, deselect or inverse is called.
 */
package com.cm.gfarm.api.zoo.model.lab;

import com.cm.gfarm.api.species.model.SpeciesRarity;
import com.cm.gfarm.api.zoo.model.common.PooledData;

import lorvario.util.lang.Filter;
import lorvario.util.lang.IdAware;
import lorvario.util.lang.value.MBooleanHolder;

public class LabRarityFilter extends PooledData implements Filter<LabSpecies>, IdAware<SpeciesRarity> {

    /**
     * Marked transient so that serialization skips this back reference; reset clears it when the
     * object returns to the pool.
     */
    public transient LabSlot labSlot;

    public SpeciesRarity rarity;

    public final MBooleanHolder enabled = new MBooleanHolder(true);

    public final MBooleanHolder selected = new MBooleanHolder(true);

    @Override
    public void reset() {
        super.reset();
        labSlot = null;
        rarity = null;
        selected.reset();
        enabled.reset();
    }

    public void select() {
        labSlot.selectFilter(this, true);
    }

    public void deselect() {
        labSlot.selectFilter(this, false);
    }

    public void inverse() {
        // The slot is asked for the opposite of the current value instead of the holder being
        // flipped directly.
        boolean newSelected = !selected.getBoolean();
        labSlot.selectFilter(this, newSelected);
    }

    @Override
    public SpeciesRarity getId() {
        return rarity;
    }

    @Override
    public boolean accept(LabSpecies labSpecies) {
        return labSpecies.species.info.rarity == rarity
                && selected.getBoolean()
                && enabled.getBoolean();
    }

}
