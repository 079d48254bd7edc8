/*
 * Data behind one kennel skin offer in a shop list. It holds the kennel to change, the building
 * info to apply, a price, a level-locked text and three display flags, each flag starting true.
 */
package com.cm.gfarm.ui.components.pets.kennels;

import com.cm.gfarm.api.building.model.info.KennelBuildingInfo;
import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.pets.kennels.Kennel;

import lorvario.util.lang.LangHelper;
import lorvario.util.lang.value.MBooleanHolder;

public class KennelsArticleModel  {

	public Kennel kennel;
	public ObjInfo objView;

	public String textFieldLevelLocked;
	public final Price price = new Price(); 
	public final MBooleanHolder isLevelLocked = LangHelper.booleanHolder(true);
	public final MBooleanHolder isAlreadyHave = LangHelper.booleanHolder( true);
	public final MBooleanHolder isSpecialOffer = LangHelper.booleanHolder(true);

	/**
	 * Casts objView to KennelBuildingInfo, so objView has to hold one when an article is selected.
	 */
	public void selectArticle() {
		kennel.reSkin((KennelBuildingInfo)objView);		
	}
	
}
