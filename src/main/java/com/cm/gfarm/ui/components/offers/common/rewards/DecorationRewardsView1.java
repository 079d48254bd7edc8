/*
 * Lays out a single large object reward slot for an offer. init makes this view the slot's
 * containerView so skin rewards can be positioned, onBind binds reward 0 after the offer, and
 * onUnbind unbinds the slot before the offer.
 */
package com.cm.gfarm.ui.components.offers.common.rewards;

import com.cm.gfarm.api.zoo.model.offers.Offer;
import com.cm.gfarm.api.zoo.model.offers.OfferReward;
import com.cm.gfarm.ui.components.offers.common.OfferRewardViewFinder;

import lorvario.common.api.layout.Layout;
import lorvario.context.annotations.Autowired;

@Layout
public class DecorationRewardsView1 extends OfferRewardViewFinder {

	@Autowired
	public ObjectRewardItemLargeView decorationRewardView1;

	@Override
	public void init() {
		decorationRewardView1.containerView = this;
	}

	@Override
	public void onBind(Offer model) {
		super.onBind(model);

		decorationRewardView1.bind(findReward(0));
	}

	@Override
	public void onUnbind(Offer model) {
		decorationRewardView1.unbind();
		super.onUnbind(model);
	}

	@Override
	public AbstractRewardItemView findRewardView(OfferReward model) {
		// Matches by reference against the slot's bound reward; any other reward gives null.
		if (model == decorationRewardView1.getModel()) {
			return decorationRewardView1;
		}
		return null;
	}
}
