/*
 * Resource animation tied to one ResourceType, which is given once through setUp, with a flag that
 * hides animations for decreases.
 */
package com.cm.gfarm.api.resourceanimations.impl;

import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.resourceanimations.ResourceHolderAnimation;
import com.cm.gfarm.api.resourceanimations.ResourceModifiedView;
import com.cm.gfarm.api.resourceanimations.ResourceModifiedViewModel;
import com.cm.gfarm.api.zooview.ResourceAnchor;

import lorvario.util.lang.HolderView;

public class ResourceTypeAnimation extends ResourceHolderAnimation {
	
	private ResourceType resourceType;
	// when set, all decrease animations will be hidden
	public boolean disableDecreaseAnimation = false; 

	@Override
	public ResourceType getResourceType() {
		return resourceType;
	}

	public void setUp(Class<? extends ResourceModifiedView> viewClass, ResourceType resourceType) {
		// A null type fails validation before anything is stored or the base setUp runs.
		validate(resourceType != null);
		
		this.resourceType = resourceType;
		super.setUp(viewClass);
	}
	
	@Override
	public Object initResourceModifiedViewModel(HolderView<?> view, int value, ResourceAnchor a, ResourceModifiedViewModel o) {
		// With the flag set, a change of -5 returns null; zero and positive changes still go to
		// the base implementation.
		if ((value < 0) && (disableDecreaseAnimation)){
			return null;
		}
		return super.initResourceModifiedViewModel(view, value, a, o);
	}
	
}
