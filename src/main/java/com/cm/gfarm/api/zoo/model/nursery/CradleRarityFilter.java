/*
 * Filters cradles by species rarity and is keyed by that rarity. A cradle passes only when its
 * species has this rarity and both the selected and enabled flags are true. select, deselect and
 * inverse never set the flag directly but go through the nursery's selectFilter, and inverse
 * passes the negation of the current value.
 */
package com.cm.gfarm.api.zoo.model.nursery;

import com.cm.gfarm.api.species.model.SpeciesRarity;
import com.cm.gfarm.api.zoo.model.common.PooledData;

import lorvario.util.lang.Filter;
import lorvario.util.lang.IdAware;
import lorvario.util.lang.value.MBooleanHolder;

public class CradleRarityFilter 
	extends PooledData
	implements Filter<Cradle>, IdAware<SpeciesRarity>
{
	public SpeciesRarity rarity;

	/**
	 * Both flags start true, and reset brings them back to that default.
	 */
	public final MBooleanHolder enabled = new MBooleanHolder(true);
	public final MBooleanHolder selected = new MBooleanHolder(true);
	
	public transient Nursery nursery;

	@Override
	public void reset() {
		super.reset();
		this.nursery = null;
		this.rarity = null;
		this.selected.reset();
		this.enabled.reset();
	}
	
	public void select() {
		nursery.selectFilter(this, true);
	}
	
	public void deselect() {
		nursery.selectFilter(this, false);
	}
	
	public void inverse() {
		boolean newSelected = !selected.getBoolean();
		nursery.selectFilter(this, newSelected);
	}
	
	@Override
	public SpeciesRarity getId() {
		return rarity;
	}

	@Override
	public boolean accept(Cradle e) {
		return e.ls.info.rarity == rarity
				&& selected.getBoolean()
				&& enabled.getBoolean();
	}


}
