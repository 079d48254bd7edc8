/*
 * HUD button for a competition event. While bound, a click opens the event popup and the timer
 * reads the event task. The skin name is the event id's enum name, so each competition maps to its
 * own skin. It has no bounce, shine, attention or timer colour.
 */
package com.cm.gfarm.api.zoo.model.hud;

import com.badlogic.gdx.graphics.Color;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.events.competition.CompetitionEvent;

public class HudButtonModelCompetition extends HudButtonAbstractModel<CompetitionEvent> {

	@Override
	public Zoo getZoo() {
		// Reads the event's zoo field directly, so like getSpineSkinName it needs a bound model.
		return model.zoo;
	}
	
	@Override
	public HudButtonType getHudButtonType() {
		return HudButtonType.COMPETITION_BUTTON;
	}

	@Override
	public void clicked() {
		if (isBound()) {
			model.showPopup();
		}
	}

	@Override
	public boolean bounce() {
		return false;
	}

	@Override
	public float getTimeLeftSec() {
		// Float.NaN while unbound stands for no time to show.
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
		return false;
	}
	
	@Override
	public boolean showShining() {
		return false;
	}
}
