/*
 * Rewards panel for offers with only resource rewards; every lookup goes to the resource scroll
 * adapter's views keyed by reward.
 */
package com.cm.gfarm.ui.components.offers.universalPack;

import com.cm.gfarm.api.zoo.model.offers.OfferReward;
import com.cm.gfarm.ui.components.offers.universalPack.rewards.AbstractRewardItemView;

import lorvario.common.api.layout.Layout;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class ResourceOnlyRewardsView  extends AbstractRewardsView {


	@Autowired
	@Bind ("resourceRewards")
	public ResourceRewardsScrollAdapter resourceRewards;


	@Override
	public AbstractRewardItemView findRewardView(OfferReward key) {
		return resourceRewards.views.findByKey(key);
	}

	@Override
	public void init() {
		super.init();
		resourceRewards.setVBox();
	}

}
