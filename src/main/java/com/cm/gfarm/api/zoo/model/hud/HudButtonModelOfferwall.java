/*
 * HUD button for the zoo offerwall. A click fires a purchase-view-show zoo event with the zoo's
 * in-app purchases as payload, rather than opening a view itself. It bounces, uses the offers
 * timer colour, has no timer, and takes its extra text from a localized message.
 */
package com.cm.gfarm.api.zoo.model.hud;

import com.badlogic.gdx.graphics.Color;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.ads.ZooOfferwall;

import lorvario.common.api.local.LocalApi;
import lorvario.context.annotations.Autowired;

public class HudButtonModelOfferwall extends HudButtonAbstractModel<ZooOfferwall> {

	/**
	 * Same colour value as the offer button, built once for this class.
	 */
	private static final Color TIMER_BG_COLOR_OFFERS = new Color(0x9C000BFF);
	
	/**
	 * Injected service, used only to look up the additional text.
	 */
	@Autowired
	private LocalApi localApi;
	
	@Override
	public HudButtonType getHudButtonType() {
		return HudButtonType.OFFERWALL_BUTTON;
	}

	@Override
	public void clicked() {
		if (isBound()) {
			// Fires only while bound; listeners for this zoo event handle the purchase view.
			model.fireEvent(ZooEventType.purchaseViewShow, model.zoo.inapps);
		}
	}

	@Override
	public boolean bounce() {
		return true;
	}

	@Override
	public String getSpineSkinName() {
		return "OFFERWALL";
	}
	
	@Override
	public float getTimeLeftSec() {
		// No timer: always NaN, bound or not.
		return Float.NaN;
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
	public String getAdditionalText() {
		// Looked up by message key on every call.
		return localApi.getMessage("common.OfferwallHudNotification");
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
