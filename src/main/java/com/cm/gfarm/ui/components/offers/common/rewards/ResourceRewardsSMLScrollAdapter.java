/*
 * Lists resource rewards vertically, with the view class for each item chosen by how many rewards
 * the registry holds.
 */
package com.cm.gfarm.ui.components.offers.common.rewards;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.cm.gfarm.api.zoo.model.offers.OfferReward;

import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;

public class ResourceRewardsSMLScrollAdapter extends RegistryScrollAdapter<OfferReward, AbstractRewardItemView> {

	@Override
	public void init() {
		setVBox();
		// Clipping off, no animation, touches only reaching children, and scrolling disabled, all
		// set before super.init runs.
		scroll.clip = false;
		animated = false;
		scroll.setTouchable(Touchable.childrenOnly);
		disableScroll();
		super.init();
	}

	@Override
	public AbstractRewardItemView createView(OfferReward offerReward) {
		// view size depends on how many rewards the registry holds
		if (model.size() == 1) {
			// One reward uses the large view; two use the middle view; any other count, such as
			// three, uses ResourceRewardItemView.
			return viewApi.createView(ResourceRewardLargeView.class);
		} else if (model.size() == 2) {
			return viewApi.createView(ResourceRewardMiddleView.class);
		} else {
			return viewApi.createView(ResourceRewardItemView.class);
		}
	}
}
