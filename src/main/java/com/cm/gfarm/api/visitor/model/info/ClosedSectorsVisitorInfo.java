/*
 * Names two magic spot types for a visitor. getSpot looks up the zoo cell for the first of them
 * through the zoo's cell registry.
 */
package com.cm.gfarm.api.visitor.model.info;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.cells.MagicSpotType;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;

import lorvario.util.lang.AbstractIdEntity;

public class ClosedSectorsVisitorInfo extends AbstractIdEntity {

	public MagicSpotType magicSpotType;
	public MagicSpotType magicSpotType2;
	
	public ZooCell getSpot(Zoo zoo) {
		return zoo.cells.findMagicSpot(magicSpotType);
	}
	
}
