/*
 * Base for offer views that can map a reward to the item view displaying it. It also maps a slot
 * index onto the offer's decoration rewards, with the building skin reward, when present, taking
 * slot 0.
 */
package com.cm.gfarm.ui.components.offers.universalPack;

import com.cm.gfarm.api.zoo.model.offers.Offer;
import com.cm.gfarm.api.zoo.model.offers.OfferReward;
import com.cm.gfarm.ui.components.offers.universalPack.rewards.AbstractRewardItemView;

import lorvario.common.gdx.api.view.model.ModelAwareGdxView;

public  abstract class RewardViewFinder extends ModelAwareGdxView<Offer> {
	
	/**
	 * With a skin reward present, index 0 returns the skin and index 2 returns
	 * buildingRewards.get(1). Without one, index i maps directly to buildingRewards.get(i).
	 */
	protected OfferReward findReward(int i) {
		OfferReward r;
		if (i==0) {
			r = model.buildingSkinReward != null ? model.buildingSkinReward : model.buildingRewards.get(i);
		}
		else {
			// the building skin reward, if any, takes the first slot
			if (model.buildingSkinReward != null) {
				i = i -1;
			}
			r= model.buildingRewards.get(i);
		}
		return r;
	}
	
	public abstract AbstractRewardItemView findRewardView(OfferReward key) ;

}
