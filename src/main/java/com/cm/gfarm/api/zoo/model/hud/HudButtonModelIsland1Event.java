/*
 * HUD button for the first island event. A click opens the event's shop, the timer reads the event
 * task, and the skin name is fixed. It has no bounce, shine, attention or timer colour.
 */
package com.cm.gfarm.api.zoo.model.hud;

import com.badlogic.gdx.graphics.Color;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.events.island1.Island1Event;

public class HudButtonModelIsland1Event extends HudButtonAbstractModel<Island1Event> {

	/**
	 * Same skin name string as the Xmas button uses.
	 */
	private static final String SPINE_SKIN_ISLAND_1 = "CHRISTMAS";

	@Override
	public HudButtonType getHudButtonType() {
		return HudButtonType.ISLAND1_BUTTON;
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
		// NaN while unbound stands for no time to show.
		if (isBound()) {
			return model.task.getTimeLeftSec();
		}
		return Float.NaN;
	}
	
	@Override
	public String getSpineSkinName() {
		return SPINE_SKIN_ISLAND_1;
	}
	
	@Override
	public Color getTimerBgColor() {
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
