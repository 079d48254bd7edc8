/*
 * Pooled event payload carrying the xp just granted; reset() returns it to zero.
 */
package com.cm.gfarm.api.zoo.model.common;

import lorvario.util.lang.AbstractEntity;

/**
 * Represents an xp reward
 */
public class XpReward extends AbstractEntity {
	
	public int xp;
	
	@Override
	public void reset() {
		super.reset();
		xp = 0;
	}
}
