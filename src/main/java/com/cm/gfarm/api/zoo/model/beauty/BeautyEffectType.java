/*
 * Kinds of beauty threshold effects; percent decides whether modifyAmount scales the amount or
 * adds the value.
 */
package com.cm.gfarm.api.zoo.model.beauty;

public enum BeautyEffectType {
	
	GUIDANCE_REWARD(true),
	QUIZ_REWARD(true),
	QUIZ_AMOUNT(false),
	REQUEST_AMOUNT(false),
	REQUEST_REWARD(true),
	VISITOR_UNLOCK(false);
	
	BeautyEffectType(boolean percent) {
		this.percent = percent;
	}
	
	public final boolean percent;

}
