/*
 * Payload describing one resource drop: its type and amount, plus the building or visitor it came
 * from, either of which may be null. reset clears every field so a pooled instance carries nothing
 * from an earlier drop.
 */
package com.cm.gfarm.api.zoo.model.consumables;

import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.visitors.Visitor;

import lorvario.util.lang.AbstractEntity;

public class ConsumableDrop extends AbstractEntity {

	public int amount;
	public ResourceType type;
	public Building building;
	public Visitor visitor;

	@Override
	public void reset() {
		super.reset();
		amount = 0;
		type = null;
		building = null;
		visitor = null;
	}

}
