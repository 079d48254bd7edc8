/*
 * Zoo extension that grants resource drops and holds a pause flag for their animation. The shorter
 * dropConsumable forms choose a type and return it, while the four-argument form drops a given
 * type and amount.
 */
package com.cm.gfarm.api.zoo.model.consumables;

import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.ZooExtension;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.visitors.Visitor;

import lorvario.util.lang.Holder;

public interface Consumables extends ZooExtension {
	
	public void setConsumableAnimationPaused(boolean value);
	
	public Holder<Boolean> getConsumablesAnimationPaused();
	
	public ResourceType dropConsumable();
	
	public ResourceType dropConsumable(Building building, Visitor visitor);
	
	public void dropConsumable(ResourceType type, int amount, Building building, Visitor visitor);
}
