/*
 * One weighted reward option; minLevel and maxLevel of 0 leave that bound open.
 */
package com.cm.gfarm.api.zoo.model.management;

import lorvario.util.lang.AbstractIdEntity;

public class ManagementRewardInfo extends AbstractIdEntity {

	public int xp;
	public int rubie;
	public int token;
	public int pearl;
	public int money;
	public int fragment;
	public float weight;
	public int minLevel;
	public int maxLevel;

}
