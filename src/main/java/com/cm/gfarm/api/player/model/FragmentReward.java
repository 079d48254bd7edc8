/*
 * A species paired with a fragment amount and identified by the species id, so species must be set
 * before getId is called.
 */
package com.cm.gfarm.api.player.model;

import com.cm.gfarm.api.species.model.info.SpeciesInfo;

import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.IdAware;

public class FragmentReward extends AbstractEntity implements IdAware<String> {

	public SpeciesInfo species; 

	public int amount;

	@Override
	public String getId() {
		return species.id;
	}

}
