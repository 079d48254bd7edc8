/*
 * Configuration record for zoo sectors: two sector price formulas, the resource type charged, an
 * activation delay and an unlock level.
 */
package com.cm.gfarm.api.zoo.model.sectors.info;

import com.cm.gfarm.api.player.model.ResourceType;

import lorvario.util.lang.AbstractEntity;
import lorvario.util.xpr.Xpr;

public class SectorsInfo extends AbstractEntity {

	public Xpr 				sectorPriceFormula;
	public Xpr 				sectorPriceFormulaOld;
	public ResourceType 	priceType;
	public float			sectorActivationDelay;
    public float            unlockLevel;
	
}
