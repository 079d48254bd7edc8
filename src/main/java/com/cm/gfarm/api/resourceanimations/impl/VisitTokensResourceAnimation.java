/*
 * Animates tokens collected from two zoo sources, butterflies and friends management. onBind reads
 * both from the zoo, stores them and registers this object on each collected token amount.
 * onUnbind removes those listeners through the fields before clearing them, so it needs a matching
 * earlier onBind.
 */
package com.cm.gfarm.api.resourceanimations.impl;

import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.resourceanimations.ResourceAnimationManager;
import com.cm.gfarm.api.resourceanimations.ResourceHolderAnimation;
import com.cm.gfarm.api.resourceanimations.ResourceModifiedViewModel;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.butterflies.Butterflies;
import com.cm.gfarm.api.zoo.model.friends.management.FriendsManagement;
import com.cm.gfarm.api.zooview.ResourceAnchor;

import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MLongHolder;

public class VisitTokensResourceAnimation extends ResourceHolderAnimation {
	public Butterflies butterflies;
	public FriendsManagement friendsManagement;

	@Override
	public MLongHolder getResourceAmountHolder() {
		// Returns null because the amounts come from the two holders registered in onBind.
		return null;
	}

	@Override
	public void onBind(ResourceAnimationManager model) {
		super.onBind(model);
		Zoo zoo = model.getModel().getZoo();
		butterflies = zoo.butterflies;
		friendsManagement = zoo.friendsManagement;
		// Both amounts notify this same object, so a change in either source reaches it.
		butterflies.collectedResources.get(ResourceType.TOKEN).amount.addListener(this, true);
		friendsManagement.collectedResources.get(ResourceType.TOKEN).amount.addListener(this, true);
	}

	@Override
	public void onUnbind(ResourceAnimationManager model) {
		// Removal goes through the fields set in onBind, so it must happen before they are nulled.
		butterflies.collectedResources.get(ResourceType.TOKEN).amount.removeListener(this);
		friendsManagement.collectedResources.get(ResourceType.TOKEN).amount.removeListener(this);
		butterflies = null;
		friendsManagement = null;
		super.onUnbind(model);
	}
	
	@Override
	public Object initResourceModifiedViewModel(
			HolderView<?> amountHolder, int delta, ResourceAnchor resourceAnchor, ResourceModifiedViewModel modelForResourceAnimation) {
		// The butterflies token entry is returned even when the friends management amount changed,
		// and null after unbind.
		return butterflies == null ? null : butterflies.collectedResources.get(ResourceType.TOKEN);
	}
}
