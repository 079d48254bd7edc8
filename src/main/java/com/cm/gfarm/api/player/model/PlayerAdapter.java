package com.cm.gfarm.api.player.model;

import com.cm.gfarm.api.zoo.model.Zoo;

import lorvario.util.lang.BindableImpl;

/**
 * Base for helpers bound to a Player; subclasses reach its zoo through getZoo.
 */
public abstract class PlayerAdapter extends BindableImpl<Player> {

	/**
	 * Throws NPE if not bound
	 * 
	 * @return
	 */
	protected Zoo getZoo() {
		return model.zoo;
	}

}
