/*
 * Hands the ResourceModifiedView base an injected TfxActor along with the effect library and
 * effect name it uses. The two strings are the same as in the other hud components.
 */
package com.cm.gfarm.ui.components.hud;

import com.cm.gfarm.api.resourceanimations.ResourceModifiedView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.tfx.TfxActor;
import lorvario.context.annotations.Autowired;

@Layout
public class TokensModifiedComponent extends ResourceModifiedView {

	@Autowired
	public TfxActor traceTokensTfx;

	@Override
	protected TfxActor getEffectActor() {
		return traceTokensTfx;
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
