/*
 * Supplies the pirate coin resource type to the shared resource-holder animation base and skips
 * decreases, returning null for a negative delta instead of building a view model.
 */
package com.cm.gfarm.api.resourceanimations.impl;

import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.resourceanimations.ResourceHolderAnimation;
import com.cm.gfarm.api.resourceanimations.ResourceModifiedViewModel;
import com.cm.gfarm.api.zooview.ResourceAnchor;

import lorvario.util.lang.HolderView;

public class PirateCoinResourceAnimation extends ResourceHolderAnimation {
	@Override
	public ResourceType getResourceType() {
		return ResourceType.PIRATE_COIN;
	}
	
	@Override
	public Object initResourceModifiedViewModel(HolderView<?> amountHolder, int delta, ResourceAnchor resourceAnchor, ResourceModifiedViewModel modelForResourceAnimation) {
		// only gains are animated
		if (delta < 0) {
			return null;
		} else {
			// Zero passes the check above, so delta 0 and delta 5 both reach the base method,
			// while delta -2 returns null.
			return super.initResourceModifiedViewModel(amountHolder, delta, resourceAnchor, modelForResourceAnimation);
		}
	}
}
