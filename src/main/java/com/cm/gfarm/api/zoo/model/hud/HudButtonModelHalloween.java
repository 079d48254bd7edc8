/*
 * Drives the HUD button for the Halloween event: a click opens the bound Halloween model, the
 * timer shows the time left on that model's task, and the attention marker follows the model's
 * attention value. The other getters return fixed answers: no shining, no bounce, no timer colour,
 * no background region, and the HALLOWEEN Spine skin.
 */
package com.cm.gfarm.api.zoo.model.hud;

import com.badlogic.gdx.graphics.Color;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.halloween.Halloween;

public class HudButtonModelHalloween extends HudButtonAbstractModel<Halloween> {

	private static final String SPINE_SKIN_NAME_HALLOWEEN = "HALLOWEEN";

	@Override
	public void onBind(Halloween model) {
		super.onBind(model);
		// The listener is added on bind and removed before super.onUnbind, so it never outlives
		// the binding.
		model.attention.addListener(this, true);
	}

	@Override
	public void onUnbind(Halloween model) {
		model.attention.removeListener(this);
		super.onUnbind(model);
	}

	@Override
	public HudButtonType getHudButtonType() {
		return HudButtonType.HALLOWEEN_BUTTON;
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
	public float getTimeLeftSec() {
		// With no bound model the timer gets NaN instead of a time.
		return isBound() ? model.task.getTimeLeftSec() : Float.NaN;
	}

	@Override
	public Color getTimerBgColor() {
		return null;
	}

	@Override
	public String getSpineSkinName() {
		return SPINE_SKIN_NAME_HALLOWEEN;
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
		return model.getZoo();
	}

	@Override
	public String getBgAtlasRegionName() {
		return null;
	}

}
