/*
 * Plain data holder that pairs a resource type and an amount with a species id.
 */
package com.cm.gfarm.ui.components.common;

import com.cm.gfarm.api.player.model.ResourceType;

public class RewardResource {

	public ResourceType resourceType;
	public int amount;
	public String speciesId;
	
}
