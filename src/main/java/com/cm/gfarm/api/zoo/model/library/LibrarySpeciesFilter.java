/*
 * Accepts library species that pass the base filter and the species info filter and, when owned is
 * set, have that owned state.
 */
package com.cm.gfarm.api.zoo.model.library;

import com.cm.gfarm.api.species.model.filter.SpeciesInfoFilter;

import lorvario.util.lang.AbstractEntityFilter;

@SuppressWarnings("rawtypes")
public class LibrarySpeciesFilter extends AbstractEntityFilter<LibrarySpecies> {

    /**
     * Null means ownership is not used to filter.
     */
    public Boolean owned;

    public final SpeciesInfoFilter speciesInfoFilter = new SpeciesInfoFilter();

    @SuppressWarnings("unchecked")
    @Override
    public boolean accept(LibrarySpecies value) {
        if (!super.accept(value)) {
            return false;
        }

        if (!speciesInfoFilter.accept(value.info)) {
            return false;
        }

        if (owned != null) {
            // XOR rejects an entry whose ownership differs from the value asked for.
            if (value.isOwned() ^ owned) {
                return false;
            }
        }

        return true;
    }

    @Override
    public void reset() {
        super.reset();
        speciesInfoFilter.reset();
        // Clearing owned to null removes the ownership condition along with the other criteria.
        owned = null;
    }

    public LibrarySpeciesFilter owned(boolean v) {
        owned = v;
        return this;
    }

}
