/*
 * Picks the Halloween rewards panel for an offer from which kinds of reward it carries.
 */
package com.cm.gfarm.ui.components.offers.halloween;

import com.cm.gfarm.api.zoo.model.offers.Offer;
import com.cm.gfarm.ui.components.offers.AbstractOfferSceneView;
import com.cm.gfarm.ui.components.offers.common.OfferAbstractRewardsContainerView;

import lorvario.common.api.layout.Layout;

@Layout
public class HalloweenOfferSceneView extends AbstractOfferSceneView {

	@Override
	protected Class<? extends OfferAbstractRewardsContainerView> getRewardsContentClass(Offer offer) {

		// The choice reads the bound model rather than the offer argument. No building rewards and
		// no skin gives resource-only, even with no resources at all. Buildings without resources
		// give decorations-only, and anything else gives the combined panel.
		return model.buildingRewards.isEmpty() && model.buildingSkinReward == null
				? HalloweenResourceOnlyRewardsView.class
				: model.resourceRewards.isEmpty()
					? HalloweenDecorationsOnlyRewardsView.class
					: HalloweenResourceAndDecorationsRewardsView.class
		;
	}
}
