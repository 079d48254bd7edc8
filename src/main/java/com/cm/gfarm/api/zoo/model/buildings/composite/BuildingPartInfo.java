/*
 * Static description of one building part: its beauty points, a primary and a secondary price each
 * paired with a resource type, and a shell value.
 */
package com.cm.gfarm.api.zoo.model.buildings.composite;

import com.cm.gfarm.api.player.model.ResourceType;

import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.value.SecuredInt;

public class BuildingPartInfo extends AbstractIdEntity {

	public int beauty;
	public SecuredInt price;
	public ResourceType priceType;
	public SecuredInt secondaryPrice;
	public ResourceType secondaryPriceType;
	public int shell;
	
	/**
	 * Fetches the message stored under the "name" key for this entity's id.
	 */
	public String getName() {
		return getIdAwareMessage("name");
	}

}
