/*
 * Halloween panel that lists only the offer's resource rewards, vertically, through a
 * ResourceRewardsSMLScrollAdapter bound to resourceRewards.
 */
package com.cm.gfarm.ui.components.offers.halloween;

import com.cm.gfarm.api.zoo.model.offers.OfferReward;
import com.cm.gfarm.ui.components.offers.common.rewards.AbstractRewardItemView;
import com.cm.gfarm.ui.components.offers.common.rewards.ResourceRewardsSMLScrollAdapter;

import lorvario.common.api.layout.Layout;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class HalloweenResourceOnlyRewardsView
        extends HalloweenAbstractRewardsView {

    @Autowired
    @Bind("resourceRewards")
    public ResourceRewardsSMLScrollAdapter resourceRewards;
    
    @Override
    public void init() {
        super.init();
        resourceRewards.setVBox();
    }

    @Override
    public AbstractRewardItemView findRewardView(OfferReward reward) {
        // The search covers only the resource list, with no fallback to the superclass, so a
        // reward not listed here yields null.
        return resourceRewards.views.findByKey(reward);
    }
}
