/*
 * Represents one species' slot in the nursery: the library species, an observable count, a
 * selection flag and a link to its nursery. Its id is the species id, so ls must be set before
 * getId is called. select and sellBaby hand the work to the nursery.
 */
package com.cm.gfarm.api.zoo.model.nursery;

import com.cm.gfarm.api.zoo.model.common.PooledData;
import com.cm.gfarm.api.zoo.model.library.LibrarySpecies;

import lorvario.util.lang.IdAware;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.lang.value.MIntHolder;

public class Cradle 
	extends PooledData
	implements IdAware<String>
{
	
	public LibrarySpecies ls;
	
	public final MIntHolder count = new MIntHolder(0);

	public final MBooleanHolder selected = new MBooleanHolder(false);

	public transient Nursery nursery;

	@Override
	public void reset() {
		super.reset();
		this.nursery = null;
		this.ls = null;
		this.count.reset();
		this.selected.reset();
	}
	
	public void select() {
		nursery.selectCradle(this);
	}
	
	@Override
	public String getId() {
		return ls.getId();
	}

	public void sellBaby() {
		nursery.sellBaby(this);
	}
}
