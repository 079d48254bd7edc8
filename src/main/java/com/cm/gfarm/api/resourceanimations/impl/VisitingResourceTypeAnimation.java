/*
 * Animates the amounts of this animation's resource type collected by butterflies and by friends
 * management. On bind it listens to both collected amount holders, passing true as the second
 * argument. On unbind it removes those listeners and clears both references.
 * initResourceModifiedViewModel tags the view model with the resource type and returns the
 * Resource whose amount holder changed.
 */
package com.cm.gfarm.api.resourceanimations.impl;

import com.cm.gfarm.api.player.model.Resource;
import com.cm.gfarm.api.resourceanimations.ResourceAnimationManager;
import com.cm.gfarm.api.resourceanimations.ResourceModifiedViewModel;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.butterflies.Butterflies;
import com.cm.gfarm.api.zoo.model.friends.management.FriendsManagement;
import com.cm.gfarm.api.zooview.ResourceAnchor;

import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MLongHolder;

public class VisitingResourceTypeAnimation extends ResourceTypeAnimation {
	
	public Butterflies butterflies;
	public FriendsManagement friendsManagement;
	
	@Override
	public void onBind(ResourceAnimationManager model) {
		super.onBind(model);
		
		Zoo zoo = model.getModel().getZoo();
		butterflies = zoo.butterflies;
		friendsManagement = zoo.friendsManagement;
		
		// getResourceType must already be set through setUp, since it keys both lookups.
		butterflies.collectedResources.get(getResourceType()).amount.addListener(this, true);
		friendsManagement.collectedResources.get(getResourceType()).amount.addListener(this, true);
	}
	
	@Override
	public void onUnbind(ResourceAnimationManager model) {
		// The fields are read before being nulled, so onUnbind needs a prior onBind.
		butterflies.collectedResources.get(getResourceType()).amount.removeListener(this);
		friendsManagement.collectedResources.get(getResourceType()).amount.removeListener(this);
		
		butterflies = null;
		friendsManagement = null;
		
		super.onUnbind(model);
	}

	@Override
	public Object initResourceModifiedViewModel(HolderView<?> view, int value, ResourceAnchor a, ResourceModifiedViewModel o) {
		// The type is written into the model even when the holder matches neither source and null
		// is returned.
		o.resourceType = getResourceType();
		
		if (butterflies != null){
			Resource r = butterflies.collectedResources.get(getResourceType());
			// Matched by identity with the changed holder; butterflies are checked before friends
			// management.
			if (r.amount == view) return r;
		}
		
		if (friendsManagement != null){
			Resource r = friendsManagement.collectedResources.get(getResourceType());
			if (r.amount == view) return r;
		}
		return null;
	}

	@Override
	public MLongHolder getResourceAmountHolder() {
		// Returns null because the two collected amounts are watched directly instead of through
		// one shared holder.
		return null;
	}

}
