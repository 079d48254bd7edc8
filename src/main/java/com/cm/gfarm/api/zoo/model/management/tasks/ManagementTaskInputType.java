/*
 * Kinds of player input a management task expects: tap, hold or swipe.
 */
package com.cm.gfarm.api.zoo.model.management.tasks;

public enum ManagementTaskInputType {

	tap,
	
	hold,
	
	swipe

}
