/*
 * Combined Halloween panel that adds a vertical list of the offer's resource rewards. When looking
 * up a reward's view, it searches that list first.
 */
package com.cm.gfarm.ui.components.offers.halloween;

import com.cm.gfarm.api.zoo.model.offers.OfferReward;
import com.cm.gfarm.ui.components.offers.common.rewards.AbstractRewardItemView;
import com.cm.gfarm.ui.components.offers.common.rewards.ResourceRewardItemView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class HalloweenResourceAndDecorationsRewardsView
        extends HalloweenAbstractRewardsView {

    @Autowired
    @Bind("resourceRewards")
    public RegistryScrollAdapter<OfferReward, ResourceRewardItemView> resourceRewards;

    @Override
    public void init() {
        super.init();
        // The list is laid out vertically before any binding fills it.
        resourceRewards.setVBox();
    }

    @Override
    public AbstractRewardItemView findRewardView(OfferReward reward) {
        AbstractRewardItemView view;
        view = resourceRewards.views.findByKey(reward);
        // A reward not found in the resource list, such as a decoration, falls back to the
        // superclass lookup.
        if (view == null) {
            view = super.findRewardView(reward);
        }
        return view;
    }
}
