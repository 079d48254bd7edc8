/*
 * Gives the ResourceModifiedView base only the effect library and name, and leaves the effect
 * actor to the base class.
 */
package com.cm.gfarm.ui.components.hud;

import com.cm.gfarm.api.resourceanimations.ResourceModifiedView;

import lorvario.common.api.layout.Layout;

@Layout
public class PirateCoinModifiedComponent extends ResourceModifiedView {

	@Override
	protected String getEffectLibrary() {
		return "hudTransfer";
	}

	@Override
	protected String getEffectName() {
		return "hudEffect0";
	}

}
