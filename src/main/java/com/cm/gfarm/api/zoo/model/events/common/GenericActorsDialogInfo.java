/*
 * Extends a dialog entry with ids for a left and right actor and for each actor's predefined
 * animation.
 */
package com.cm.gfarm.api.zoo.model.events.common;

public class GenericActorsDialogInfo extends GenericDialogInfo {

	public String dialogLeftActor;
	public String dialogRightActor;
	
	public String leftActorPredefinedAnimationId;
	public String rightActorPredefinedAnimationId; 
}
