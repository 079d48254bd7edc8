/*
 * Selects species that are not removed and whose library info passes the nested species-info
 * filter. containsDistinct treats two species as the same when they share one LibrarySpecies
 * instance. It scans the array from the end and returns true on the first match.
 */
package com.cm.gfarm.api.zoo.model.habitats;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.species.model.filter.SpeciesInfoFilter;

import lorvario.util.lang.AbstractFilter;

public class SpeciesFilter extends AbstractFilter<Species> {

    public final SpeciesInfoFilter speciesInfoFilter = new SpeciesInfoFilter();


    @Override
    public void reset() {
        speciesInfoFilter.reset();
    }

    @Override
    public boolean accept(Species s) {
        if (s.isRemoved()) {
            return false;
        }
        return speciesInfoFilter.accept(s.librarySpecies.info);
    }

    @Override
    public boolean containsDistinct(Species s, Array<Species> array) {
        for (int i = array.size - 1; i >= 0; i--) {
            if (array.get(i).librarySpecies == s.librarySpecies) {
                return true;
            }
        }
        return false;
    }
}
