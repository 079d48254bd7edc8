/*
 * HUD button for the Easter feature. While bound it listens to the model's attention holder, so
 * each attention change goes through afterSet to refresh and redraws the button. The same holder
 * drives isAttentionVisible. A click shows the Easter view and the timer comes from its task.
 */
package com.cm.gfarm.api.zoo.model.hud;

import com.badlogic.gdx.graphics.Color;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.easter.Easter;

public class HudButtonModelEaster extends HudButtonAbstractModel<Easter> {

	private static final String SPINE_SKIN_EASTER = "EASTER";

	@Override
	public void onBind(Easter model) {
		super.onBind(model);
		model.attention.addListener(this, true);
	}
	
	@Override
	public void onUnbind(Easter model) {
		// Mirrors onBind so the holder stops calling this button once it is unbound.
		model.attention.removeListener(this);
		super.onUnbind(model);
	}

	@Override
	public HudButtonType getHudButtonType() {
		return HudButtonType.EASTER_BUTTON;
	}

	@Override
	public void clicked() {
		if (isBound()) {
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
		return SPINE_SKIN_EASTER;
	}
	
	@Override
	public Color getTimerBgColor() {
		return null;
	}
	
	@Override
	public boolean isAttentionVisible() {
		// False while unbound, so an unbound button shows no attention mark.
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
