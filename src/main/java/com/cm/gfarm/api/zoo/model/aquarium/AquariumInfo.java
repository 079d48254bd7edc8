/*
 * Aquarium configuration: bubble and navigation strings, starting cell count, species rotation and
 * fade timings, and the cellPrice value.
 */
package com.cm.gfarm.api.zoo.model.aquarium;

import lorvario.util.lang.AbstractEntity;
import lorvario.util.xpr.Xpr;

public class AquariumInfo
	extends AbstractEntity
{
	
	public String bubbleBabyReady;
	public String bubbleBabyGrowing;
	public int cellInitialCount;
	
	public float[] speciesRotateInterval;
	public float[] speciesBeforeFadeInInterval;
	public float speciesFadeInTime;

	public Xpr cellPrice;
	
	public String gotoShop;

	public String gotoWarehouse;

	public String gotoLab;

}
