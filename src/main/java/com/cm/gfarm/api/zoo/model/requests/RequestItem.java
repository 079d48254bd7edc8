/*
 * Pooled item of a request, holding a species, its library entry, stats and an amount, plus a
 * back-reference to the request that owns it.
 */
package com.cm.gfarm.api.zoo.model.requests;

import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.common.PooledData;
import com.cm.gfarm.api.zoo.model.library.LibrarySpecies;
import com.cm.gfarm.api.zoo.model.stats.SpeciesStats2;

import lorvario.util.lang.Holder;
import lorvario.util.lang.IdAware;
import lorvario.util.lang.value.MIntHolder;

public class RequestItem extends PooledData implements IdAware<String> {

    public transient Request          request;

    public final Holder<SpeciesInfo>  speciesInfo = new Holder.Impl<SpeciesInfo>();

    public final Holder<LibrarySpecies> librarySpecies = new Holder.Impl<LibrarySpecies>();

    public transient SpeciesStats2 stats;
    
    public final MIntHolder           amount      = new MIntHolder(0);

    /**
     * Runs super.reset first and then clears every field, so a pooled instance carries nothing
     * from its previous use.
     */
    @Override
    public void reset() {
        super.reset();
        request = null;
        speciesInfo.reset();
        amount.reset();
        librarySpecies.reset();
        stats = null;
    }

    /**
     * Uses the held species' id as the item's id, or null while no species info is held.
     */
    @Override
    public String getId() {
        SpeciesInfo info = speciesInfo.get();
        return info == null ? null : info.id;
    }

}
