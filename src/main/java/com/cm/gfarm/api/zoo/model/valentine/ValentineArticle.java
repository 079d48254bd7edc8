/*
 * Shop entry that sells one reward at a fixed price. An article tied to a stage stays locked until
 * that stage is completed, and purchase is handled by the event.
 */
package com.cm.gfarm.api.zoo.model.valentine;

import com.cm.gfarm.api.player.model.Price;

import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.value.MBooleanHolder;

public class ValentineArticle extends AbstractEntity {
	
	public transient Valentine valentine;
	public transient ValentineStage stage;
	
	public ValentineReward reward;
	public final Price price = new Price();
	public final MBooleanHolder purchased = LangHelper.booleanHolder();
	
	public void purchase() {
		valentine.purchaseArticle(this);
	}
	
	public boolean isLocked() {
		return stage != null && !stage.isCompleted();
	}
	
}
