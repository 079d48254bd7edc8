/*
 * HUD button for quests. While bound it registers on the zoo's events and on the quest, generator
 * task and haveNew holders. Holder changes refresh the view through afterSet. Zoo events for quest
 * creation, fulfilment and reward claims refresh it through call. The skin, shining and attention
 * states are all read from the quests model on demand, and there is no timer.
 */
package com.cm.gfarm.api.zoo.model.hud;

import com.badlogic.gdx.graphics.Color;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.quests.Quests;

import lorvario.util.lang.Callable;
import lorvario.util.lang.event.PayloadEvent;

public class HudButtonModelQuests extends HudButtonAbstractModel<Quests> implements Callable.CP<PayloadEvent> {

	private static final String SPINE_SKIN_QUEST = "QUEST_WAITING"; 
	private static final String SPINE_SKIN_QUEST_FULFILLED = "QUEST_COMPLETE"; 

	@Override
	public void onBind(Quests model) {
		super.onBind(model);
		// Registers for zoo events, which arrive through call.
		model.getZoo().addEventListener(this);
		model.quest.addListener(this);
		model.generator.task.addListener(this);
		// Only haveNew is registered with the extra true argument.
		model.haveNew.addListener(this, true);
	}
	
	@Override
	public void onUnbind(Quests model) {
		// Removes all four registrations made in onBind before the base unbind.
		model.quest.removeListener(this);
		model.generator.task.removeListener(this);
		model.getZoo().removeEventListener(this);
		model.haveNew.removeListener(this);
		super.onUnbind(model);
	}
	
	@Override
	public HudButtonType getHudButtonType() {
		return HudButtonType.QUEST_BUTTON;
	}

	@Override
	public void clicked() {
		if (isBound()) {
			model.openView();
		}
	}

	@Override
	public boolean bounce() {
		return false;
	}

	@Override
	public float getTimeLeftSec() {
		return Float.NaN;
	}
	
	@Override
	public String getSpineSkinName() {
		if (isBound()) {
			// A non-null findFulfilled(null) picks the complete skin; otherwise, and also while
			// unbound, the waiting skin is used.
			if (model.findFulfilled(null) == null) {
				return SPINE_SKIN_QUEST;
			} else {
				return SPINE_SKIN_QUEST_FULFILLED;
			}
		} else {
			return SPINE_SKIN_QUEST;
		}
	}
	
	@Override
	public Color getTimerBgColor() {
		return null;
	}
	
	@Override
	public boolean showShining() {
		// Shines only if findFulfilled(false) returns a quest, while the skin check passes null
		// instead.
		return isBound() ? model.findFulfilled(false) != null : false;
	}
	
	@Override
	public boolean isAttentionVisible() {
		if (isBound()) {
			return model.haveNew.getBoolean();
		}
		return false;
	}
	
	@Override
	public void call(PayloadEvent event) {
		// The cast expects every zoo event type to be a ZooEventType.
		ZooEventType type = (ZooEventType) event.getType();
		switch (type) {
		// These three quest events refresh the button; the switch ignores all other types.
		case questRewardClaimed:
		case questFulfilled:
		case questCreated:
			refresh();
			break;
		}
	}

	@Override
	public Zoo getZoo() {
		return model.getZoo();
	}
}
