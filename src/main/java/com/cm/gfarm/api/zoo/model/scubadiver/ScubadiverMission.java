/*
 * Holds one scubadiver mission: a duration, a money price, reward resources and a transient link
 * back to its scubadiver, which turns the plain price into a Price object on demand.
 */
package com.cm.gfarm.api.zoo.model.scubadiver;

import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.player.model.Resources;

import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.IdAware;

public class ScubadiverMission extends AbstractIdEntity implements IdAware<String> {

	public long duration;
	
	public int price;
	
	public final Price missionPrice = new Price();
	
	public final Resources rewardResources = new Resources();
	
	public transient Scubadiver scubadiver;

	/**
	 * Rebinds the single reused missionPrice to the scubadiver's resources on every call and sets
	 * MONEY to price, so scubadiver must be set first; callers always get the same Price instance
	 * back.
	 */
	public Price getMissionStartPrice() {
		missionPrice.bind(scubadiver.resources);
		missionPrice.set(ResourceType.MONEY, price);
		return missionPrice;
	}
	
	/**
	 * Zeroes price and duration and empties the rewards; missionPrice keeps its last values until
	 * getMissionStartPrice is called again.
	 */
	public void clearMission() {
		price = 0;
		duration = 0;
		rewardResources.clear();
	}
	
}
