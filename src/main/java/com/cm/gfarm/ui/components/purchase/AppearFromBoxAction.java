package com.cm.gfarm.ui.components.purchase;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

import lorvario.common.gdx.util.ActorHelper;
import lorvario.util.math.PointFloat;

/**
 * Moves the target actor from the center of the in-box actor to the center of
 * the out-box actor. The target starts scaled to fit the in-box actor and in the
 * last quarter of the animation scales to {@link #endScale}. While animating the
 * target is placed into {@link #temporalParent} and at the end it is returned to
 * its original parent.
 */
public class AppearFromBoxAction extends TemporalAction {

	/**
	 * Center of the out-box actor, read once in begin(); update() moves toward it.
	 */
	private float endX;
	private float endY;

	public float endScale = 1.0f;

	private float startX;
	private float startY;

	private float startScale;
	/**
	 * The parent of target actor before the animation starts.
	 */
	private Group originalParent;
	private int posInOriginalParent;

	/**
	 * The parent of target actor during the animation; the target is added
	 * after the out-box actor so it is drawn above it.
	 */
	public Group temporalParent;
	/**
	 * The actor that is the animation start point.
	 */
	public Actor resourceAnimationInBoxActor;
	/**
	 * The actor that is the animation end point.
	 */
	public Actor resourceAnimationOutBoxActor;

	@Override
	public void reset() {
		super.reset();
		endScale = 1.0f;
		resourceAnimationOutBoxActor = null;
		resourceAnimationInBoxActor = null;
		temporalParent = null;

	}

	@Override
	protected void begin() {
		originalParent = target.getParent();
		// Remembered so end() can put the target back at the same child index and keep its draw
		// order. The target must have a parent when the action begins.
		posInOriginalParent = originalParent.getChildren().indexOf(target, true);
		endX = ActorHelper.getCenterX(resourceAnimationOutBoxActor);
		endY = ActorHelper.getCenterY(resourceAnimationOutBoxActor);

		startX = ActorHelper.getCenterX(resourceAnimationInBoxActor);
		startY = ActorHelper.getCenterY(resourceAnimationInBoxActor);

		target.remove();
		// The target must be removed first. It is then inserted right after the out-box actor, so
		// it draws above it.
		temporalParent.addActorAfter(resourceAnimationOutBoxActor, target);
		Rectangle originalBounds = ActorHelper.calculateBounds(target, false);

		float inBoxWidth = resourceAnimationInBoxActor.getWidth();
		float inBoxHeight = resourceAnimationInBoxActor.getHeight();

		// Fits the target inside the in-box actor and keeps its aspect ratio. For example, an
		// in-box of 50x40 and target bounds of 100x100 give min(0.5, 0.4) = 0.4.
		startScale = Math.min(inBoxWidth / originalBounds.getWidth(), inBoxHeight / originalBounds.getHeight());
		target.setScale(startScale);
	}

	@Override
	protected void end() {
		PointFloat targetPos = new PointFloat();
		// The final center is taken from the out-box actor's stage bounds, after the target leaves
		// the temporal parent.
		ActorHelper.calculateCenterStageBounds(resourceAnimationOutBoxActor, targetPos);

		target.remove();
		if (originalParent != null) {
			// The original parent may now have fewer children, which would put the saved index out
			// of range. In that case the target is appended.
			if (posInOriginalParent >= originalParent.getChildren().size) {
				originalParent.addActor(target);
			} else {
				originalParent.addActorAt(posInOriginalParent, target);
			}

		}

		// Center the target on the out-box actor
		target.setPosition(
				targetPos.x - target.getWidth() / 2 * target.getScaleX(),
				targetPos.y - target.getHeight() / 2 * target.getScaleY());
	}

	@Override
	protected void update(float percent) {
		if (percent > 0.75f) {
			// Maps percent 0.75..1 onto 0..1; for example, 0.875 gives 0.5, halfway between
			// startScale and endScale. Before 0.75 the scale stays at startScale.
			float scalePercent = (percent - 0.75f) * 4f;
			target.setScale(startScale + (endScale - startScale) * scalePercent, startScale + (endScale - startScale) * scalePercent);
		}
		// Subtracting half the scaled size keeps the target's center on the line from start to
		// end.
		target.setPosition(
				startX + (endX - startX) * percent - target.getWidth() / 2 * target.getScaleX(),
				startY + (endY - startY) * percent - target.getHeight() / 2 * target.getScaleY());
	}
}
