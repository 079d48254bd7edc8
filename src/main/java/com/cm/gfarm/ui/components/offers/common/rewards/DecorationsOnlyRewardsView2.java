/*
 * Lays out two large object reward slots for an offer. init sets this view as each slot's
 * containerView, onBind binds rewards 0 and 1 after the offer is bound, and onUnbind releases both
 * slots before the offer.
 */
package com.cm.gfarm.ui.components.offers.common.rewards;

import com.cm.gfarm.api.zoo.model.offers.Offer;
import com.cm.gfarm.api.zoo.model.offers.OfferReward;
import com.cm.gfarm.ui.components.offers.common.OfferRewardViewFinder;

import lorvario.common.api.layout.Layout;
import lorvario.context.annotations.Autowired;

@Layout
public class DecorationsOnlyRewardsView2 extends OfferRewardViewFinder {

	@Autowired
	public ObjectRewardItemLargeView decorationRewardView1;

	@Autowired
	public ObjectRewardItemLargeView decorationRewardView2;

	@Override
	public void init() {
		decorationRewardView1.containerView = this;
		decorationRewardView2.containerView = this;
	}

	@Override
	public void onBind(Offer model) {
		super.onBind(model);

		decorationRewardView1.bind(findReward(0));
		decorationRewardView2.bind(findReward(1));
	}

	@Override
	public void onUnbind(Offer model) {
		decorationRewardView1.unbind();
		decorationRewardView2.unbind();
		super.onUnbind(model);
	}

	@Override
	public AbstractRewardItemView findRewardView(OfferReward model) {
		// Identity check against each slot's bound reward; a reward bound to neither returns null.
		if (model == decorationRewardView1.getModel()) {
			return decorationRewardView1;
		} else if (model == decorationRewardView2.getModel()) {
			return decorationRewardView2;
		}
		return null;
	}
}
