package com.cm.gfarm.api.zoo.model.visits;

import lorvario.util.lang.AbstractPrefs;

/**
 * Resource amounts held as preferences.
 */
public class VisitingResourcesPrefs extends AbstractPrefs {
	public int tokens;
	public int money;
	public int xp;
	
	/**
	 * NaN means that probability was not updated
	 */
	public float butterflyTokenRewardProbability = Float.NaN;	

}
