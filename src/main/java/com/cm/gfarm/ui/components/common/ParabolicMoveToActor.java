/*
 * Follows a moving destination by recomputing the target point on each call. It moves the animated
 * actor so that it is centred on the destination's screen position, records that position, then
 * puts the actor back.
 */
package com.cm.gfarm.ui.components.common;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import lorvario.common.gdx.util.ActorHelper;
import lorvario.util.math.PointFloat;

/**
 * Parabolic move to actor destination point at every update.
 */
public class ParabolicMoveToActor extends ParabolicMoveTo {

	private Actor destinationActor;
	
	
	private Vector2 localCoords = new Vector2();
	
	public PointFloat getMoveTargetPoint() {
		
		localCoords.setZero();
		
		Actor actor = getTarget();
		
		float origX = actor.getX();
		float origY = actor.getY();
		
		// With no destination, the action is finished and the last stored target point is
		// returned.
		if (destinationActor == null) {
			finish();
			return super.getMoveTargetPoint();
		}
		
		ActorHelper.matchScreenPosCentered(destinationActor, actor);
		
		targetPoint.set(actor.getX(), actor.getY());

		actor.setPosition(origX, origY);
		
		return super.getMoveTargetPoint();
	}
	
	public void setDestinationActor(Actor destinationActor) {
		this.destinationActor = destinationActor;
	}
}
