/*
 * HUD button for a festive event and the base of the counter version. While bound it listens to
 * the event's attention holder, whose changes refresh the view through afterSet. A click opens the
 * event view only when the zoo is not visiting. The timer reads the event task and the skin name
 * is the event id's name.
 */
package com.cm.gfarm.api.zoo.model.hud;

import com.badlogic.gdx.graphics.Color;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.events.festive.FestiveEvent;

public class HudButtonModelFestiveEvent extends HudButtonAbstractModel<FestiveEvent> {

	@Override
	public void onBind(FestiveEvent model) {
		super.onBind(model);
		model.attention.addListener(this, true);
	}
	
	@Override
	public void onUnbind(FestiveEvent model) {
		// Unregisters before the base unbind, matching onBind.
		model.attention.removeListener(this);
		super.onUnbind(model);
	}

	@Override
	public HudButtonType getHudButtonType() {
		return HudButtonType.FESTIVE_EVENT_BUTTON;
	}

	@Override
	public void clicked() {
		// No view opens while the zoo reports that it is visiting.
		if (isBound() && !model.getZoo().isVisiting()) {
			model.show();
		}
	}

	@Override
	public boolean bounce() {
		return false;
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
		return model.getEventId().name();
	}
	
	@Override
	public Color getTimerBgColor() {
		return null;
	}
	
	@Override
	public boolean isAttentionVisible() {
		if (isBound()) {
			return model.attention.getBoolean();
		}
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
