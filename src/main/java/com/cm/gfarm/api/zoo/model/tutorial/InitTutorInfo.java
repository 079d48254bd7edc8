/*
 * Configuration for the initial tutorial: integer position arrays for up to three habitats, and a
 * delay for the habitat step pointer.
 */
package com.cm.gfarm.api.zoo.model.tutorial;

import lorvario.util.lang.AbstractEntity;

public class InitTutorInfo extends AbstractEntity {
	
	public int habitatPos[];
	public int habitat2Pos[];
	public int habitat3Pos[];
	
	public float habitatStepPointerDelay;

}
