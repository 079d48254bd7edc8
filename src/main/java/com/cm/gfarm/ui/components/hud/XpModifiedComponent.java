/*
 * A flying XP item view that plays the "hudEffect0" effect from the "hudTransfer" library on the
 * injected XP trace actor.
 */
package com.cm.gfarm.ui.components.hud;

import com.cm.gfarm.api.resourceanimations.ResourceModifiedView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.tfx.TfxActor;
import lorvario.context.annotations.Autowired;

@Layout
public class XpModifiedComponent extends ResourceModifiedView {

	@Autowired
	public TfxActor traceXpTfx;

	@Override
	protected TfxActor getEffectActor() {
		return traceXpTfx;
	}

	@Override
	protected String getEffectLibrary() {
		return "hudTransfer";
	}

	@Override
	protected String getEffectName() {
		return "hudEffect0";
	}
}
