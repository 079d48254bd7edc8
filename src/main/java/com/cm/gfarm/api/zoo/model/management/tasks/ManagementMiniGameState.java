/*
 * Phases of a mini game: waiting, running, and fulfilled once its rule finishes.
 */
package com.cm.gfarm.api.zoo.model.management.tasks;

public enum ManagementMiniGameState {

	wait,
	
	progress,

	fulfilled

}
