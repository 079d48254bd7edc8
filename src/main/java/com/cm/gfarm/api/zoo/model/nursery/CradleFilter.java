/*
 * Accepts a cradle when its species info passes the inner SpeciesInfoFilter. reset also resets
 * that inner filter, so both return to their defaults together.
 */
package com.cm.gfarm.api.zoo.model.nursery;

import com.cm.gfarm.api.species.model.filter.SpeciesInfoFilter;

import lorvario.util.lang.AbstractEntityFilter;

public class CradleFilter extends AbstractEntityFilter<Cradle> {
	
	public final SpeciesInfoFilter speciesInfoFilter = new SpeciesInfoFilter();

	@Override
	public boolean accept(Cradle e) {
		return speciesInfoFilter.accept(e.ls.info);
	}
	
	@Override
	public void reset() {
		super.reset();
		speciesInfoFilter.reset();
	}
	
}
