/*
 * Universal pack reward panel for offers holding only resources, shown as a vertical list bound to
 * "resourceRewards".
 */
package com.cm.gfarm.ui.components.offers.universal;

import com.cm.gfarm.api.zoo.model.offers.OfferReward;
import com.cm.gfarm.ui.components.offers.common.rewards.AbstractRewardItemView;
import com.cm.gfarm.ui.components.offers.common.rewards.ResourceRewardsSMLScrollAdapter;

import lorvario.common.api.layout.Layout;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class UniversalPackResourceOnlyRewardsView extends UniversalPackAbstractRewardsView {

    @Bind("resourceRewards")
    @Autowired
    public ResourceRewardsSMLScrollAdapter resourceRewards;

    @Override
    public void init() {
        super.init();
        resourceRewards.setVBox();
    }

    @Override
    public AbstractRewardItemView findRewardView(OfferReward or) {
        // There is no fallback to the base lookup, so a reward missing from the resource list
        // yields null.
        return resourceRewards.views.findByKey(or);
    }
}
