/*
 * Beauty settings loaded as info.
 */
package com.cm.gfarm.api.zoo.model.beauty;

import lorvario.util.lang.AbstractEntity;

public class BeautyInfo extends AbstractEntity {

	/**
	 * Copied into the status lock's unlock level in Beauty.init.
	 */
	public int unlockStatus;

}
