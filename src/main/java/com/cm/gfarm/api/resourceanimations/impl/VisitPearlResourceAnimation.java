/*
 * Animates pearls gained while visiting, fed by the shell's watered visit shells counter and the
 * friends management's collected pearl amount. onBind reads both from the zoo, keeps them in
 * fields and registers listeners, and onUnbind removes the same listeners through those fields
 * before clearing them, so it needs an earlier onBind.
 */
package com.cm.gfarm.api.resourceanimations.impl;

import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.resourceanimations.ResourceAnimationManager;
import com.cm.gfarm.api.resourceanimations.ResourceHolderAnimation;
import com.cm.gfarm.api.resourceanimations.ResourceModifiedViewModel;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.friends.management.FriendsManagement;
import com.cm.gfarm.api.zoo.model.shell.Shell;
import com.cm.gfarm.api.zooview.ResourceAnchor;

import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MLongHolder;

public class VisitPearlResourceAnimation extends ResourceHolderAnimation {
	public Shell shell;
	public FriendsManagement friendsManagement;

	@Override
	public MLongHolder getResourceAmountHolder() {
		// Returns null because the amounts come from the holders registered in onBind.
		return null;
	}

	@Override
	public void onBind(ResourceAnimationManager model) {
		super.onBind(model);
		Zoo zoo = model.getModel().getZoo();
		shell = zoo.shell;
		friendsManagement = zoo.friendsManagement;
		// The shell counter is watched through getMintListener() rather than this, so onUnbind
		// must remove that same listener.
		shell.numVisitShellsWatered.addListener(getMintListener(), true);
		friendsManagement.collectedResources.get(ResourceType.PEARL).amount.addListener(this, true);
	}

	@Override
	public void onUnbind(ResourceAnimationManager model) {
		// Removal needs the fields still set, so it comes before they are nulled.
		shell.numVisitShellsWatered.removeListener(getMintListener());
		friendsManagement.collectedResources.get(ResourceType.PEARL).amount.removeListener(this);
		shell = null;
		friendsManagement = null;
		super.onUnbind(model);
	}
	
	@Override
	public Object initResourceModifiedViewModel(
			HolderView<?> amountHolder, int delta, ResourceAnchor resourceAnchor, ResourceModifiedViewModel modelForResourceAnimation) {
		// Returns the friends management pearl entry for changes from either source, and null
		// after unbind.
		return friendsManagement == null ? null : friendsManagement.collectedResources.get(ResourceType.PEARL);
	}
}
