/*
 * Non-scrolling vertical list of an offer's resource rewards whose item view size depends on how
 * many rewards there are. It also holds a factory that builds add and remove animations for a HUD
 * button list by tweening a table cell's height.
 */
package com.cm.gfarm.ui.components.offers.universalPack;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.cm.gfarm.api.zoo.model.hud.HudButtonAbstractModel;
import com.cm.gfarm.api.zoo.model.offers.OfferReward;
import com.cm.gfarm.ui.components.hud.HudButtonAbstractView;
import com.cm.gfarm.ui.components.offers.universalPack.rewards.AbstractRewardItemView;
import com.cm.gfarm.ui.components.offers.universalPack.rewards.ResourceRewardItemView;
import com.cm.gfarm.ui.components.offers.universalPack.rewards.ResourceRewardLargeView;
import com.cm.gfarm.ui.components.offers.universalPack.rewards.ResourceRewardMiddleView;

import lorvario.common.gdx.api.view.model.CellAction;
import lorvario.common.gdx.api.view.model.CellProperty;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.util.lang.Callable;

public class ResourceRewardsScrollAdapter extends RegistryScrollAdapter<OfferReward, AbstractRewardItemView> {

	/**
	 * On add it fades the view in, shows it, and grows the cell height from 0 to the view height
	 * over 0.4 s. On remove it waits for the fade-out delay, if positive, and then shrinks the
	 * height to 0 over 0.4 s.
	 */
	Callable.CRP<Action, RegistryScrollAdapter<HudButtonAbstractModel, HudButtonAbstractView>> hudButtonsAnimationFactory = new Callable.CRP<Action, RegistryScrollAdapter<HudButtonAbstractModel,HudButtonAbstractView>>() {

		@Override
		public Action call(RegistryScrollAdapter<HudButtonAbstractModel, HudButtonAbstractView> wrapper) {
			Action action;
			if (wrapper.animatedAdd) {
				wrapper.animatedView.animateFadeIn();
				wrapper.animatedView.getView().setVisible(true);
				action = CellAction.create(wrapper.table, CellProperty.height, 0, wrapper.animatedView.getView().getHeight(), 0.4f, Interpolation.swingOut);
			}
			else {
				float delay = wrapper.animatedView.animateFadeOut();
				SequenceAction a;
				action = a = Actions.sequence();
				if (0 < delay) {
					a.addAction(Actions.delay(delay));
				}
				a.addAction(CellAction.create(wrapper.table, CellProperty.height, wrapper.animatedView.getView().getHeight(), 0, 0.4f, Interpolation.swingOut));
			}
			return action;
		}
	};
	
	@Override
	public AbstractRewardItemView createView(OfferReward key) {
		// The size of the whole reward list picks the item style: 1 reward gets the large view, 2
		// get the middle view, and 3 or more get the regular item view.
		return model.size() == 1 ? (AbstractRewardItemView) viewApi.createView(ResourceRewardLargeView.class) : 
			model.size() == 2 ? (AbstractRewardItemView) viewApi.createView(ResourceRewardMiddleView.class) :
			(AbstractRewardItemView) viewApi.createView(ResourceRewardItemView.class);
	}

	/**
	 * The layout and behaviour flags are set before super.init so they are in place when the base
	 * adapter initialises. Children keep their touch input while scrolling is turned off, and
	 * unclipped content can draw past the bounds.
	 */
	@Override
	public void init() {
		setVBox();
		scroll.clip = false;
		animated = false;
		scroll.setTouchable(Touchable.childrenOnly);
		disableScroll();
		super.init();
	}
}
