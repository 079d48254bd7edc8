/*
 * The base class for views bound to an Offer that can locate the item view drawn for a given
 * reward. It also maps display slots to rewards, with the skin reward first.
 */
package com.cm.gfarm.ui.components.offers.common;

import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.offers.Offer;
import com.cm.gfarm.api.zoo.model.offers.OfferReward;
import com.cm.gfarm.ui.components.offers.common.rewards.AbstractRewardItemView;

import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Configured;
import lorvario.util.math.RectFloat;

public abstract class OfferRewardViewFinder extends ModelAwareGdxView<Offer> {

    /**
     * A parent view that position requests are forwarded to. reset clears it.
     */
    @Configured
    public OfferRewardViewFinder containerView;

    // TODO: avoid delegation
    public abstract AbstractRewardItemView findRewardView(OfferReward reward);

    /**
     * The skin reward, when present, takes slot 0 and shifts every building reward up by one. For
     * example, with a skin, index 2 gives buildingRewards.get(1). Without a skin, index 2 gives
     * buildingRewards.get(2).
     */
    protected OfferReward findReward(int index) {
        final OfferReward reward;
        if (index == 0) {
            reward = model.buildingSkinReward != null ? model.buildingSkinReward : model.buildingRewards.get(index);
        } else {
            int i = model.buildingSkinReward != null ? index - 1 : index;
            reward = model.buildingRewards.get(i);
        }
        return reward;
    }

    @Override
    public void reset() {
        super.reset();
        containerView = null;
    }

    /**
     * Walks up the containerView chain. It returns null when no ancestor is set.
     */
    public RectFloat calculateSkinnedSpeciesPositionInHabitat(SpeciesInfo speciesInfo, float habitatX, float habitatY, float habitatWidth, float habitatHeight) {
        return containerView != null ? containerView.calculateSkinnedSpeciesPositionInHabitat(speciesInfo, habitatX, habitatY, habitatWidth, habitatHeight) : null;
    }

}
