/*
 * Pairs a HUD button type with its zoo and exposes the type as the id for id-based lookups.
 */
package com.cm.gfarm.api.zoo.model.hud;

import com.cm.gfarm.api.zoo.model.Zoo;

import lorvario.util.lang.IdAware;

public class HudButtonModel implements IdAware<HudButtonType> {
	
	public HudButtonType hudButtonType;
	
	public Zoo zoo;

	@Override
	public HudButtonType getId() {
		return hudButtonType;
	}
	
}
