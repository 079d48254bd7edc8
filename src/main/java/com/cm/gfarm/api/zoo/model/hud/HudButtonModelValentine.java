/*
 * Adapts the Valentine event model to a HUD button. Binding subscribes the button to the model's
 * attention holder, and clicking opens the event through show(). The timer reads the event task's
 * remaining time. The timer and attention readers return NaN or false while unbound.
 */
package com.cm.gfarm.api.zoo.model.hud;

import com.badlogic.gdx.graphics.Color;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.valentine.Valentine;

public class HudButtonModelValentine extends HudButtonAbstractModel<Valentine> {
	
	private static final String SPINE_SKIN_VALENTINE = "HALLOWEEN";
	
	@Override
	public void onBind(Valentine model) {
		super.onBind(model);
		model.attention.addListener(this, true);
	}
	
	@Override
	public void onUnbind(Valentine model) {
		// The listener is removed before the base unbind, which reverses the order used in onBind.
		model.attention.removeListener(this);
		super.onUnbind(model);
	}

	@Override
	public HudButtonType getHudButtonType() {
		return HudButtonType.VALENTINE_BUTTON;
	}

	@Override
	public void clicked() {
		if (isBound()) {
			model.show();
		}
	}

	@Override
	public boolean showShining() {
		return false;
	}

	@Override
	public String getSpineSkinName() {
		return SPINE_SKIN_VALENTINE;
	}

	@Override
	public float getTimeLeftSec() {
		return isBound() ? model.task.getTimeLeftSec() : Float.NaN;
	}

	@Override
	public Color getTimerBgColor() {
		return null;
	}

	@Override
	public boolean isAttentionVisible() {
		return isBound() ? model.attention.getBoolean() : false;
	}

	@Override
	public boolean bounce() {
		return false;
	}

	@Override
	public Zoo getZoo() {
		// Unlike the other model readers, this does not check isBound, so it needs a bound model.
		return model.getZoo();
	}
	
}
