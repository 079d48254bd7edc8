/*
 * A reward inside an offer that passes its selection state to its owning offer, and does nothing
 * when it has no offer.
 */
package com.cm.gfarm.api.zoo.model.offers;

import com.cm.gfarm.api.zoo.model.common.AbstractReward;

public class OfferReward extends AbstractReward {

	public Offer offer;

	@Override
	public void select(boolean value) {
		if (offer != null) {
			if (value) {
				offer.selectReward(this);
			} else if (offer.selectedReward.get() == this) {
				offer.selectReward(null);
			}
		}
	}

}
