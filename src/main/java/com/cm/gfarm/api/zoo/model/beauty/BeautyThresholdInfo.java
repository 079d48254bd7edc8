/*
 * Settings for one beauty threshold: the points it needs, the effect it grants and, for visitor
 * unlocks, the visitor id.
 */
package com.cm.gfarm.api.zoo.model.beauty;

import lorvario.util.lang.AbstractIdEntity;

public class BeautyThresholdInfo extends AbstractIdEntity {
	
	public int threshold;

	public BeautyEffectType effect;
	
	public int value;
	
	
	public String visitorId;

	transient String valueFormatted;

	
	/**
	 * Computed once and cached, so changes to value or effect after the first call are not shown.
	 * For example, 15 with a percent effect gives "+15%", and 2 with a flat effect gives "+2".
	 */
	public String getValueFormatted() {
		if (valueFormatted == null) {
			valueFormatted = String.format(effect.percent ? "+%d%%" : "+%d", value);
		}
		return valueFormatted;
	}
	
	
	void setValue(BeautyEffectType type, int value) {
		effect = type;
		this.value = value;
	}
	
	// ========================= common effects ====================
	
	public void setGuidanceReward(int amount) {
		setValue(BeautyEffectType.GUIDANCE_REWARD, amount);
	}
	
	public void setQuizReward(int amount) {
		setValue(BeautyEffectType.QUIZ_REWARD, amount);
	}
	
	public void setQuizAmount(int amount) {
		setValue(BeautyEffectType.QUIZ_AMOUNT, amount);
	}
	
	public void setRequestReward(int amount) {
		setValue(BeautyEffectType.REQUEST_REWARD, amount);
	}
	
	public void setRequestAmount(int amount) {
		setValue(BeautyEffectType.REQUEST_AMOUNT, amount);
	}
	
	/**
	 * A visitor unlock is stored as VISITOR_UNLOCK with the value 1.
	 */
	public void setVisitorId(String visitorId) {
		this.visitorId = visitorId;
		setValue(BeautyEffectType.VISITOR_UNLOCK, 1);
	}
	
}
