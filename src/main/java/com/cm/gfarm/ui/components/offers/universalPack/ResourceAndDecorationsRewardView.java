/*
 * Rewards panel for offers that include decorations. A vertical scroll adapter lists the resource
 * rewards, and one decoration layout is chosen by how many decoration slots the offer has. The
 * decoration sub-view is created after the base class binds and is disposed before the base class
 * unbinds. Reward lookup checks the resource list first and then the decoration sub-view, so the
 * base class can anchor messages on either.
 */
package com.cm.gfarm.ui.components.offers.universalPack;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.cm.gfarm.api.zoo.model.offers.Offer;
import com.cm.gfarm.api.zoo.model.offers.OfferReward;
import com.cm.gfarm.ui.components.offers.universalPack.rewards.AbstractRewardItemView;
import com.cm.gfarm.ui.components.offers.universalPack.rewards.DecorationRewardsView1;
import com.cm.gfarm.ui.components.offers.universalPack.rewards.DecorationRewardsView2;
import com.cm.gfarm.ui.components.offers.universalPack.rewards.DecorationRewardsView3;
import com.cm.gfarm.ui.components.offers.universalPack.rewards.DecorationRewardsView4;
import com.cm.gfarm.ui.components.offers.universalPack.rewards.ResourceRewardItemView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class ResourceAndDecorationsRewardView  extends AbstractRewardsView {

	@Autowired
	@Bind ("resourceRewards")
	public RegistryScrollAdapter <OfferReward, ResourceRewardItemView> resourceRewards;

	public Group decorationsRewardsContent;
	
	/**
	 * Current decoration layout; null while unbound or when the slot count has no matching layout.
	 */
	public RewardViewFinder decorationsRewardsView;

	private void clearDecorationRewards() {
		if (decorationsRewardsView != null) {
			decorationsRewardsContent.removeActor(decorationsRewardsView.getView());
			decorationsRewardsView.unbindSafe();
			viewApi.disposeView(decorationsRewardsView);
			decorationsRewardsView = null;
		}
	}

	/**
	 * Counts building rewards plus one when a skin reward exists. For example, 2 buildings and a
	 * skin give 3 slots, which selects DecorationRewardsView3.
	 */
	private void showDecorationRewards() {
		int decorationsSize = model.buildingRewards.size();
		if (model.buildingSkinReward != null) {
			decorationsSize++;
		}
		// Only counts 1 to 4 have a layout. For 0 or more than 4, viewClass stays null and no
		// decoration view is created.
		Class viewClass = null;
		if (decorationsSize == 1) {
			viewClass = DecorationRewardsView1.class ;		
			}
		else if (decorationsSize == 2) {
			viewClass = DecorationRewardsView2.class ;
		}
		else if (decorationsSize == 3) {
			viewClass = DecorationRewardsView3.class ;
		}
		else if (decorationsSize == 4) {
			viewClass = DecorationRewardsView4.class ;
		}
		if (viewClass != null) {
			decorationsRewardsView = (RewardViewFinder) viewApi.createView(viewClass);
			decorationsRewardsView.bind(model);
			decorationsRewardsContent.addActor(decorationsRewardsView.getView());
		}
	}
	@Override
	public AbstractRewardItemView findRewardView(OfferReward key) {
		// Resource items are keyed by reward, so a miss there falls through to the decoration
		// layout. The result is null if neither holds the reward.
		AbstractRewardItemView v = resourceRewards.views.findByKey(key);
		if (v == null) {
			v = decorationsRewardsView != null ? (AbstractRewardItemView) decorationsRewardsView.findRewardView(key) : null;
		}
		return v;
	}
	
	@Override
	public void init() {
		super.init();
		resourceRewards.setVBox();
	}

	@Override
	public void onBind(Offer model) {
		super.onBind(model);
		showDecorationRewards();
	}

	@Override
	public void onUnbind(Offer model) {
		// Cleared before super.onUnbind, which may clear the selection and dispose messages while
		// this view's fields are still valid.
		clearDecorationRewards();
		super.onUnbind(model);
	}
}
