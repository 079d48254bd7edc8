/*
 * States of the pumpkin state machine: walking, performing an action, leaving toward the visitors'
 * spot.
 */
package com.cm.gfarm.api.zoo.model.halloween;

public enum PumpkinState {

	walk,
	
	action,
	
	leave,
	
}
