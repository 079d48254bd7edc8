/*
 * Counter version of the festive-event button. It shows how many event objects of a bunch are
 * caught and opens a highlight popup instead of the event view. Its enabled and tick flags follow
 * the uncatched count.
 */
package com.cm.gfarm.api.zoo.model.hud;

import com.cm.gfarm.api.zoo.model.events.festive.FestiveEvent;
import com.cm.gfarm.api.zoo.model.events.festive.obj.FestiveEventObjs;

import lorvario.util.lang.StringHelper;

public class HudButtonCounterModelFestiveEvent extends HudButtonModelFestiveEvent {

	@Override
	public void clicked() {
		FestiveEvent e = model;
		e.showHighlightPopup();
	}
	
	@Override
	protected boolean evalEnabled() {
		int uncatched = model.objs.getUncatched();
		// Enabled only while something is uncatched; a count of 0 disables the button.
		return uncatched > 0;
	}
	
	@Override
	public HudButtonType getHudButtonType() {
		return HudButtonType.FESTIVE_EVENT_COUNTER_BUTTON;
	}
	
	@Override
	public String getAdditionalText() {
		String s = null;
		// Gives null when there is no model, no objs, or the event is inactive, and "-" once the
		// hearts limit is reached.
		if (model != null && model.objs != null && model.isActive()) {
			if (model.objs.isHeartsLimitReached()) {
				s = "-";
			} else {
				FestiveEventObjs objs = model.objs;
				int catched, bunchSize;
				bunchSize = objs.getBunchSize(true);
				catched = model.objs.getUncatched();
				// Reading the text also updates the enabled and tick flags, so complete means
				// nothing is left uncatched.
				boolean complete = catched == 0;
				enabled.setBoolean(!complete);
				tick.setBoolean(complete);
				if (!complete) {
					// Shows caught over bunch size: with a bunch of 5 and 2 uncatched this builds
					// "3/5".
					s = StringHelper.clearSB().append(bunchSize - catched).append("/").append(bunchSize).toString();
				}
			}
		}
		return s;
	}
	
	@Override
	public float getTimeLeftSec() {
		return Float.NaN;
	}
	
	@Override
	public String getSpineSkinName() {
		return "sweetDaySearch";
	}
}
