/*
 * Ways the player can interact with an island object.
 */
package com.cm.gfarm.api.zoo.model.islands.islandobjs;

public enum IslandObjInteractionType {
	axe, harvest, pick
}
