/*
 * Lays out four small object reward slots for an offer. init makes this view the containerView of
 * each slot, which the slots use to position skinned species. onBind binds rewards 0 to 3 to slots
 * 1 to 4 after the offer is bound, and onUnbind releases the four slots before unbinding the
 * offer.
 */
package com.cm.gfarm.ui.components.offers.common.rewards;

import com.cm.gfarm.api.zoo.model.offers.Offer;
import com.cm.gfarm.api.zoo.model.offers.OfferReward;
import com.cm.gfarm.ui.components.offers.common.OfferRewardViewFinder;

import lorvario.common.api.layout.Layout;
import lorvario.context.annotations.Autowired;

@Layout
public class DecorationRewardsView4 extends OfferRewardViewFinder {

	@Autowired
	public ObjectRewardItemSmallView decorationRewardView1;

	@Autowired
	public ObjectRewardItemSmallView decorationRewardView2;

	@Autowired
	public ObjectRewardItemSmallView decorationRewardView3;

	@Autowired
	public ObjectRewardItemSmallView decorationRewardView4;

	@Override
	public void init() {
		decorationRewardView1.containerView = this;
		decorationRewardView2.containerView = this;
		decorationRewardView3.containerView = this;
		decorationRewardView4.containerView = this;
	}

	@Override
	public void onBind(Offer model) {
		super.onBind(model);

		// Slot numbers run one ahead of reward indexes, so slot 4 shows reward 3.
		decorationRewardView1.bind(findReward(0));
		decorationRewardView2.bind(findReward(1));
		decorationRewardView3.bind(findReward(2));
		decorationRewardView4.bind(findReward(3));
	}

	@Override
	public void onUnbind(Offer model) {
		decorationRewardView1.unbind();
		decorationRewardView2.unbind();
		decorationRewardView3.unbind();
		decorationRewardView4.unbind();
		super.onUnbind(model);
	}

	@Override
	public AbstractRewardItemView findRewardView(OfferReward model) {
		// Compares the reward by reference with each slot's bound model in turn; the first match
		// wins and an unmatched reward yields null.
		if (model == decorationRewardView1.getModel()) {
			return decorationRewardView1;
		} else if (model == decorationRewardView2.getModel()) {
			return decorationRewardView2;
		} else if (model == decorationRewardView3.getModel()) {
			return decorationRewardView3;
		} else if (model == decorationRewardView4.getModel()) {
			return decorationRewardView4;
		}
		return null;
	}
}
