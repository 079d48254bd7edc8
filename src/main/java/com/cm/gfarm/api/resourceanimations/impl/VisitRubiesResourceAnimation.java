/*
 * Animates rubies collected through friends management. onBind stores that object from the zoo and
 * registers this on its collected rubies amount. onUnbind removes the listener through the stored
 * field, then clears it, so it relies on an earlier onBind.
 */
package com.cm.gfarm.api.resourceanimations.impl;

import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.resourceanimations.ResourceAnimationManager;
import com.cm.gfarm.api.resourceanimations.ResourceHolderAnimation;
import com.cm.gfarm.api.resourceanimations.ResourceModifiedViewModel;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.friends.management.FriendsManagement;
import com.cm.gfarm.api.zooview.ResourceAnchor;

import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MLongHolder;

public class VisitRubiesResourceAnimation extends ResourceHolderAnimation {
	public FriendsManagement friendsManagement;

	@Override
	public MLongHolder getResourceAmountHolder() {
		// Returns null because the amount comes from the friends management holder registered in
		// onBind.
		return null;
	}

	@Override
	public void onBind(ResourceAnimationManager model) {
		super.onBind(model);
		Zoo zoo = model.getModel().getZoo();
		friendsManagement = zoo.friendsManagement;
		friendsManagement.collectedResources.get(ResourceType.RUBIES).amount.addListener(this, true);
	}

	@Override
	public void onUnbind(ResourceAnimationManager model) {
		// The listener is removed before the field is nulled, since removal reads that field.
		friendsManagement.collectedResources.get(ResourceType.RUBIES).amount.removeListener(this);
		friendsManagement = null;
		super.onUnbind(model);
	}
	
	@Override
	public Object initResourceModifiedViewModel(
			HolderView<?> amountHolder, int delta, ResourceAnchor resourceAnchor, ResourceModifiedViewModel modelForResourceAnimation) {
		// The null check covers calls after onUnbind has cleared the field.
		return friendsManagement == null ? null : friendsManagement.collectedResources.get(ResourceType.RUBIES);
	}
}
