/*
 * Lays out three small object reward slots for an offer. onBind binds the base class first, then
 * gives reward i-1 to slot i. onUnbind reverses this, emptying every slot before the base class
 * unbinds.
 */
package com.cm.gfarm.ui.components.offers.universalPack.rewards;

import com.cm.gfarm.api.zoo.model.offers.Offer;
import com.cm.gfarm.api.zoo.model.offers.OfferReward;
import com.cm.gfarm.ui.components.offers.universalPack.RewardViewFinder;

import lorvario.common.api.layout.Layout;
import lorvario.context.annotations.Autowired;

@Layout
public class DecorationRewardsView3 extends RewardViewFinder {

    @Autowired
    public ObjectRewardItemSmallView decorationRewardView1;

    @Autowired
    public ObjectRewardItemSmallView decorationRewardView2;

    @Autowired
    public ObjectRewardItemSmallView decorationRewardView3;

    /* (non-Javadoc)
      * @see com.cm.gfarm.ui.components.offers.universalPack.RewardViewFinder#findRewardView(com.cm.gfarm.api.zoo.model.offers.OfferReward)
      */
    @Override
    public AbstractRewardItemView findRewardView(OfferReward model) {
        // Reference comparison in slot order; the first slot holding this exact reward wins, and
        // null means no slot shows it.
        if (model == decorationRewardView1.getModel()) {
            return decorationRewardView1;
        }
        if (model == decorationRewardView2.getModel()) {
            return decorationRewardView2;
        }
        if (model == decorationRewardView3.getModel()) {
            return decorationRewardView3;
        }
        return null;
    }


    /* (non-Javadoc)
      * @see com.cm.gfarm.ui.components.offers.universalPack.RewardViewFinder#onBind(com.cm.gfarm.api.zoo.model.offers.Offer)
      */
    @Override
    public void onBind(Offer model) {
        super.onBind(model);

        // Example: an offer whose rewards are A, B, C shows A in slot 1, B in slot 2 and C in slot
        // 3.
        decorationRewardView1.bind(findReward(0));
        decorationRewardView2.bind(findReward(1));
        decorationRewardView3.bind(findReward(2));
    }


    /* (non-Javadoc)
      * @see com.cm.gfarm.ui.components.offers.universalPack.RewardViewFinder#onUnbind(com.cm.gfarm.api.zoo.model.offers.Offer)
      */
    @Override
    public void onUnbind(Offer model) {
        // Slots are emptied while the offer is still bound in the base class, the reverse of the
        // bind order.
        decorationRewardView1.unbind();
        decorationRewardView2.unbind();
        decorationRewardView3.unbind();
        super.onUnbind(model);
    }

}
