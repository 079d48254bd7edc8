/*
 * HUD button for a single offer. A click shows the offer while bound. The timer reads the offer's
 * task, the description shows its discount, and it bounces with its own timer background colour.
 * The zoo is reached through the offer's manager.
 */
package com.cm.gfarm.api.zoo.model.hud;

import com.badlogic.gdx.graphics.Color;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.offers.Offer;

public class HudButtonModelOffer extends HudButtonAbstractModel<Offer> {

	/**
	 * Built once and shared by all instances; the offerwall button builds the same value.
	 */
	private static final Color TIMER_BG_COLOR_OFFERS = new Color(0x9C000BFF);
	
	@Override
	public HudButtonType getHudButtonType() {
		return HudButtonType.OFFER_BUTTON;
	}

	@Override
	public void clicked() {
		if (isBound()) {
			model.show();
		}
	}

	@Override
	public boolean bounce() {
		// Returns true, as the offerwall button also does; every other button shown here returns
		// false.
		return true;
	}

	@Override
	public float getTimeLeftSec() {
		if (isBound()) {
			return model.task.getTimeLeftSec();
		}
		return Float.NaN;
	}
	
	@Override
	public String getSpineSkinName() {
		return "OFFER";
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
	public String getDescriptionText() {
		if (isBound()) {
			// The offer supplies the discount text used as the description; it is null while
			// unbound.
			return model.getDiscountPercent();
		}
		return null;
	}
	
	@Override
	public boolean showShining() {
		return false;
	}

	@Override
	public Zoo getZoo() {
		// The zoo comes through the offer's manager rather than from the offer itself.
		return model.manager.getZoo();
	}
}
