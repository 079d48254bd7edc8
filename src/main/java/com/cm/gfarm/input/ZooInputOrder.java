/*
 * Slots under which the input manager files handlers for dispatch.
 */
package com.cm.gfarm.input;

public enum ZooInputOrder {
	
	FILTER,
	MINIGAME,
	CONTROLLER,
	OBJ_SELECT_HIGH_PRIORITY,
	CONSUMABLE,
	OBJ_SELECT,
	PAN_ZOOM

}
