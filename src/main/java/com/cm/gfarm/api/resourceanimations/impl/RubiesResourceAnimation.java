/*
 * Binds the shared resource-holder animation base to the rubies resource type, with no other
 * behaviour of its own.
 */
package com.cm.gfarm.api.resourceanimations.impl;

import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.resourceanimations.ResourceHolderAnimation;

public class RubiesResourceAnimation extends ResourceHolderAnimation {
	@Override
	public ResourceType getResourceType() {
		return ResourceType.RUBIES;
	}
}
