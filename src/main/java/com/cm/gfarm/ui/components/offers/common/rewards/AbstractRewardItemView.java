package com.cm.gfarm.ui.components.offers.common.rewards;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.cm.gfarm.api.zoo.model.offers.OfferReward;

import lorvario.common.gdx.api.view.model.ModelAwareGdxView;

/**
 * A view of one offer reward. messageAnchor, an actor of the layout, is where the reward's hint
 * bubble points.
 */
public abstract class AbstractRewardItemView extends ModelAwareGdxView<OfferReward> {

	public Actor messageAnchor;
}
