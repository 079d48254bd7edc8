/*
 * Universal pack reward panel that lists resource rewards in a scroll adapter bound to
 * "resourceRewards", next to what the base container shows. Reward lookups check this list first
 * and fall back to the base container.
 */
package com.cm.gfarm.ui.components.offers.universal;

import com.cm.gfarm.api.zoo.model.offers.OfferReward;
import com.cm.gfarm.ui.components.offers.common.rewards.AbstractRewardItemView;
import com.cm.gfarm.ui.components.offers.common.rewards.ResourceRewardItemView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class UniversalPackResourceAndDecorationsRewardsView extends UniversalPackAbstractRewardsView {

    @Bind("resourceRewards")
    @Autowired
    public RegistryScrollAdapter<OfferReward, ResourceRewardItemView> resourceRewards;

    @Override
    public void init() {
        super.init();
        // Stacks resource items vertically, after the base init has run.
        resourceRewards.setVBox();
    }

    @Override
    public AbstractRewardItemView findRewardView(OfferReward or) {
        // Looks the item up by its reward; null means the reward is not in this resource list, so
        // the base lookup is tried.
        AbstractRewardItemView v = resourceRewards.views.findByKey(or);
        if(v == null){
            v = super.findRewardView(or);
        }
        return v;
    }
}
