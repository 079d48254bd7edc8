/*
 * HUD button for the Christmas feature. While bound it listens to the model's attention holder, so
 * attention changes refresh the view through afterSet, and the same holder drives
 * isAttentionVisible. A click shows the feature's view and the timer reads its task. The skin name
 * is fixed.
 */
package com.cm.gfarm.api.zoo.model.hud;

import com.badlogic.gdx.graphics.Color;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.xmas.Xmas;

public class HudButtonModelXmas extends HudButtonAbstractModel<Xmas> {

	private static final String SPINE_SKIN_CHRISTMAS = "CHRISTMAS";

	@Override
	public void onBind(Xmas model) {
		super.onBind(model);
		// Registers with the extra true argument, as the Easter and festive buttons do.
		model.attention.addListener(this, true);
	}
	
	@Override
	public void onUnbind(Xmas model) {
		// Mirrors onBind so the holder stops calling this button once it is unbound.
		model.attention.removeListener(this);
		super.onUnbind(model);
	}

	@Override
	public HudButtonType getHudButtonType() {
		return HudButtonType.XMAS_BUTTON;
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
			// NaN while unbound stands for no time to show.
			return model.task.getTimeLeftSec();
		}
		return Float.NaN;
	}
	
	@Override
	public String getSpineSkinName() {
		return SPINE_SKIN_CHRISTMAS;
	}
	
	@Override
	public Color getTimerBgColor() {
		return null;
	}
	
	@Override
	public boolean isAttentionVisible() {
		// False while unbound, so no attention mark is shown.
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
