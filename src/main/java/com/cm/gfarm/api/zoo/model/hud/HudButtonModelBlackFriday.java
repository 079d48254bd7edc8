/*
 * HUD button for the Black Friday event. A click opens the event's shop, the timer comes from the
 * event's task, and the skin name is fixed. It does not bounce, shine, show attention or set a
 * timer colour.
 */
package com.cm.gfarm.api.zoo.model.hud;

import com.badlogic.gdx.graphics.Color;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.events.blackFriday.BlackFriday;

public class HudButtonModelBlackFriday extends HudButtonAbstractModel<BlackFriday> {

	private static final String SPINE_SKIN_BLACK_FRIDAY = "BLACK_FRIDAY";

	@Override
	public HudButtonType getHudButtonType() {
		return HudButtonType.BLACK_FRIDAY_BUTTON;
	}

	@Override
	public void clicked() {
		model.shop.show();
	}

	@Override
	public boolean bounce() {
		return false;
	}

	@Override
	public float getTimeLeftSec() {
		// NaN stands for no time to show while unbound; any comparison with NaN is false.
		if (isBound()) {
			return model.task.getTimeLeftSec();
		}
		return Float.NaN;
	}
	
	@Override
	public String getSpineSkinName() {
		return SPINE_SKIN_BLACK_FRIDAY;
	}
	
	@Override
	public Color getTimerBgColor() {
		// Null here, while the offer and offerwall buttons return their own colour.
		return null;
	}
	
	@Override
	public boolean isAttentionVisible() {
		return false;
	}
	
	@Override
	public boolean showShining() {
		return false;
	}

	@Override
	public Zoo getZoo() {
		return model.getZoo();
	}
}
