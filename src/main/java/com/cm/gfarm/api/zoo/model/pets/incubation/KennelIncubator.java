/*
 * Zoo adapter for kennel incubation that disables itself unless debug settings enable pets.
 */
package com.cm.gfarm.api.zoo.model.pets.incubation;

import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;

public class KennelIncubator extends ZooAdapter {
	
	@Override
	public void init() {
		super.init();
		this.disabled = ! debugSettings.petsEnabled;
	}

}
