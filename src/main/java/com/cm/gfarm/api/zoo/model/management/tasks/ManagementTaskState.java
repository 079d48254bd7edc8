/*
 * Lifecycle states of a management task, published through ManagementTask.taskState.
 */
package com.cm.gfarm.api.zoo.model.management.tasks;

public enum ManagementTaskState {

	none,
	
	waiting,
	
	progress,
	
	fulfilled,
	
	disposing

}
