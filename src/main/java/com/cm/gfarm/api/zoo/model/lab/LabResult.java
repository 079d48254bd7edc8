/*
 * One candidate species in a lab combine result, wrapping its stats with known, selected and
 * removed flags. select and remove delegate to the owning lab, so lab must be set first.
 */
package com.cm.gfarm.api.zoo.model.lab;

import com.cm.gfarm.api.zoo.model.stats.SpeciesStats2;

import lorvario.util.lang.value.MBooleanHolder;

public class LabResult extends LabEntity {
    public boolean known;
    public SpeciesStats2 species;
    public final MBooleanHolder selected = new MBooleanHolder(false);
    public final MBooleanHolder removed = new MBooleanHolder(false);
    @Override
    public void reset() {
        super.reset();
        species = null;

        selected.reset();
        known = false;
        removed.reset();
    }

    public void select() {
        lab.selectResult(this);
    }

    public boolean isUnknown() {
        // Requires species to be set.
        return species.unknown.getBoolean();
    }

    public boolean hasBothParents() {
        // False when no stats are attached; otherwise it reports the stats' maxAmountReached flag.
        return species != null && species.maxAmountReached.isTrue();
    }

    public void remove() {
        lab.removeResult(this);
    }
}
