/*
 * Describes one species that a combination can produce, wrapping its SpeciesInfo with observable
 * unknown and requiredByCircus flags; its id is the species info id.
 */
package com.cm.gfarm.api.species.model;

import com.cm.gfarm.api.species.model.info.SpeciesInfo;

import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.IdAware;
import lorvario.util.lang.value.MBooleanHolder;

public class CombineResultSpecies extends AbstractEntity implements IdAware<String> {
	
	public SpeciesInfo info;
	
	public final MBooleanHolder unknown = new MBooleanHolder(false);
	
	public final MBooleanHolder requiredByCircus = new MBooleanHolder(false);

	@Override
	public void reset() {
		super.reset();
		info = null;
		unknown.reset();
		requiredByCircus.reset();
	}

	@Override
	public String getId() {
		// Requires info to be set, since the id is read straight from it.
		return info.id;
	}
}
