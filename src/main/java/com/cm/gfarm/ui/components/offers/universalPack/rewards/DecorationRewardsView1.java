/*
 * Lays out one large object reward slot for an offer, filling it with the offer's first reward on
 * bind and emptying it on unbind.
 */
package com.cm.gfarm.ui.components.offers.universalPack.rewards;

import com.cm.gfarm.api.zoo.model.offers.Offer;
import com.cm.gfarm.api.zoo.model.offers.OfferReward;
import com.cm.gfarm.ui.components.offers.universalPack.RewardViewFinder;

import lorvario.common.api.layout.Layout;
import lorvario.context.annotations.Autowired;

@Layout
public class DecorationRewardsView1 extends RewardViewFinder {

    @Autowired
    public ObjectRewardItemLargeView decorationRewardView1;

    /* (non-Javadoc)
      * @see com.cm.gfarm.ui.components.offers.universalPack.RewardViewFinder#findRewardView(com.cm.gfarm.api.zoo.model.offers.OfferReward)
      */
    @Override
    public AbstractRewardItemView findRewardView(OfferReward model) {
        // Matches by reference, so only the exact OfferReward instance bound into the slot is
        // found; any other reward yields null.
        if (model == decorationRewardView1.getModel()) {
            return decorationRewardView1;
        }

        return null;
    }


    /* (non-Javadoc)
      * @see com.cm.gfarm.ui.components.offers.universalPack.RewardViewFinder#onBind(com.cm.gfarm.api.zoo.model.offers.Offer)
      */
    @Override
    public void onBind(Offer model) {
        // The base class is bound before findReward is called and is unbound after the slot in
        // onUnbind, so the slot's binding always sits inside the offer's.
        super.onBind(model);

        decorationRewardView1.bind(findReward(0));
    }


    /* (non-Javadoc)
      * @see com.cm.gfarm.ui.components.offers.universalPack.RewardViewFinder#onUnbind(com.cm.gfarm.api.zoo.model.offers.Offer)
      */
    @Override
    public void onUnbind(Offer model) {
        decorationRewardView1.unbind();
        super.onUnbind(model);
    }

}
