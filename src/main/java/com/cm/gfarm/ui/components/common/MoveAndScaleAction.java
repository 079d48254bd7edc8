/*
 * Animates an actor from the centre of one actor to the centre of another, while scaling it
 * linearly from its starting scale to endScale.
 */
package com.cm.gfarm.ui.components.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

import lorvario.common.gdx.util.ActorHelper;

/**
 * gets actors center position and size, scales target
 */
public class MoveAndScaleAction extends TemporalAction {

	private float startX;
	private float startY;
	private float endX;
	private float endY;
	private float startScale;
	public float endScale = 1;
	public Actor animationStartActor;
	public Actor animationTargetActor;

	@Override
	public void reset() {
		super.reset();
		// Restores the defaults for reuse; both actors must be set again before the action runs.
		endScale = 1;
		animationStartActor = null;
		animationTargetActor = null;
	}

	@Override
	protected void begin() {
		endX = ActorHelper.getCenterX(animationTargetActor);
		endY = ActorHelper.getCenterY(animationTargetActor);
		startX = ActorHelper.getCenterX(animationStartActor);
		startY = ActorHelper.getCenterY(animationStartActor);
		startScale = getActor().getScaleX();
	}

	@Override
	protected void update(float percent) {
		// Example: start scale 0.5, endScale 1 and percent 0.5 give 0.75.
		target.setScale(
				startScale + (endScale - startScale) * percent,
				startScale + (endScale - startScale) * percent
		);
		// Subtracting half the scaled size puts the actor's centre, not its corner, on the
		// interpolated point; it uses the scale just set.
		target.setPosition(
				startX + (endX - startX) * percent - target.getWidth() / 2 * target.getScaleX(), 
				startY + (endY - startY) * percent - target.getHeight() / 2 * target.getScaleY()
		);
	}
	
}
