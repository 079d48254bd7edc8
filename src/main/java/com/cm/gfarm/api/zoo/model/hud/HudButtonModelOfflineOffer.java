/*
 * Drives the HUD button for offline offers: a click views the current offer, and the timer shows
 * the offers model's time left, or NaN when no model is bound. The button bounces and uses a fixed
 * background region and timer colour, and it has no shining, attention marker or Spine skin.
 */
package com.cm.gfarm.api.zoo.model.hud;

import com.badlogic.gdx.graphics.Color;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.offlineoffer.OfflineOffers;

public class HudButtonModelOfflineOffer extends HudButtonAbstractModel<OfflineOffers> {

	/**
	 * One Color built from an RGBA8888 int and shared by every instance, so a caller that changed
	 * it would change every button's timer.
	 */
	private static final Color TIMER_BG_COLOR_OFFERS = new Color(0x9C000BFF);

	@Override
	public HudButtonType getHudButtonType() {
		return HudButtonType.OFFER_OFFLINE_BUTTON;
	}

	@Override
	public void clicked() {
		if (isBound()) {
			model.viewCurrentOffer();
		}
	}

	@Override
	public String getBgAtlasRegionName() {
		return "discountsButtonBg";
	}

	@Override
	public boolean showShining() {
		return false;
	}

	@Override
	public float getTimeLeftSec() {
		return isBound() ? model.getTimeLeftSec() : Float.NaN;
	}

	@Override
	public Color getTimerBgColor() {
		return TIMER_BG_COLOR_OFFERS;
	}

	@Override
	public boolean isAttentionVisible() {
		return false;
	}

	@Override
	public boolean bounce() {
		return true;
	}

	@Override
	public String getSpineSkinName() {
		return null;
	}

	@Override
	public Zoo getZoo() {
		return model.getZoo();
	}

}
