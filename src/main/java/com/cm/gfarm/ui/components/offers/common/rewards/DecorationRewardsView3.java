/*
 * Lays out three small object reward slots for an offer. init makes this view the containerView of
 * every slot so skin rewards can be placed inside it. onBind binds rewards 0 to 2 to slots 1 to 3
 * after the offer is bound, and onUnbind releases all slots before the offer.
 */
package com.cm.gfarm.ui.components.offers.common.rewards;

import com.cm.gfarm.api.zoo.model.offers.Offer;
import com.cm.gfarm.api.zoo.model.offers.OfferReward;
import com.cm.gfarm.ui.components.offers.common.OfferRewardViewFinder;

import lorvario.common.api.layout.Layout;
import lorvario.context.annotations.Autowired;

@Layout
public class DecorationRewardsView3 extends OfferRewardViewFinder {

	@Autowired
	public ObjectRewardItemSmallView decorationRewardView1;

	@Autowired
	public ObjectRewardItemSmallView decorationRewardView2;

	@Autowired
	public ObjectRewardItemSmallView decorationRewardView3;

	@Override
	public void init() {
		decorationRewardView1.containerView = this;
		decorationRewardView2.containerView = this;
		decorationRewardView3.containerView = this;
	}

	@Override
	public void onBind(Offer model) {
		super.onBind(model);

		// The slot index is the reward's position minus nothing else: slot 1 shows reward 0, slot
		// 3 shows reward 2.
		decorationRewardView1.bind(findReward(0));
		decorationRewardView2.bind(findReward(1));
		decorationRewardView3.bind(findReward(2));
	}

	@Override
	public void onUnbind(Offer model) {
		decorationRewardView1.unbind();
		decorationRewardView2.unbind();
		decorationRewardView3.unbind();
		super.onUnbind(model);
	}

	@Override
	public AbstractRewardItemView findRewardView(OfferReward model) {
		// Identity comparison in slot order; a reward not bound to any of the three slots yields
		// null.
		if (model == decorationRewardView1.getModel()) {
			return decorationRewardView1;
		} else if (model == decorationRewardView2.getModel()) {
			return decorationRewardView2;
		} else if (model == decorationRewardView3.getModel()) {
			return decorationRewardView3;
		}
		return null;
	}
}
