/*
 * Laboratory wrapper around a library species, carrying known, selected and all-results-known
 * flags plus three flask counters. Its queries are derived from those counters. reset clears all
 * of them before the base reset.
 */
package com.cm.gfarm.api.zoo.model.lab;

import com.cm.gfarm.api.species.model.SpeciesRarity;
import com.cm.gfarm.api.zoo.model.library.LibrarySpecies;

import lorvario.util.lang.IdAware;

public class LabSpecies extends LabEntity implements IdAware<String> {

    public boolean known;
    public LibrarySpecies species;
    
    public byte flasksEmpty;
    public byte flasksFull;
    public byte flasksHalf;
    
    public boolean allResultsKnown;
    public boolean selected;

    @Override
    public void reset() {
        species = null;
        known = false;
        resetFlasks();
        allResultsKnown = false;
        selected = false;
        super.reset();
    }
    
    @Override
    public String toString() {
        return "LabSpecies [id=" + getId() + "]";
    }
    
    @Override
    public String getId() {
        // Requires species to be set, as toString does through this call.
        return species.getId();
    }
    
    public int getFlaskCount() {
        return flasksEmpty + flasksFull + flasksHalf;
    }
    
    public boolean canBreedCurrentSelected() {
        // True when any of the three counters is positive, which is the same as getFlaskCount() >
        // 0 for non-negative counts.
        return flasksFull > 0 || flasksHalf > 0 || flasksEmpty > 0;
    }
    
    public boolean hasAnyHalfFlaskResult() {
        return flasksHalf > 0;
    }
    
    public boolean isAllCurrentSelectedResultsKnown() {
        // Goes by the empty-flask counter alone.
        return flasksEmpty > 0;
    }
    
    public void resetFlasks() {
        flasksEmpty = 0;
        flasksHalf = 0;
        flasksFull = 0;
    }
    
    public SpeciesRarity getRarity() {
        return species.info.rarity;
    }
    
    public boolean canBreedRarity() {
        return lab.canBreedRarity(this);
    }
    
}
