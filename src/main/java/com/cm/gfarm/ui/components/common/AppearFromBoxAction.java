/*
 * A timed scene2d action that flies its target from the centre of an in-box actor to the centre of
 * an out-box actor. The target starts scaled to fit the in box and grows to endScale over the last
 * quarter of the run. At begin the target is moved into temporalParent, just after the out-box
 * actor. At end it is put back at its old child index in its original parent and, by default,
 * centred on the out box's screen bounds.
 */
package com.cm.gfarm.ui.components.common;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

import lorvario.common.gdx.util.ActorHelper;

public class AppearFromBoxAction extends TemporalAction {


    public Group temporalParent;

    public Actor resourceAnimationOutBoxActor;

    public Actor resourceAnimationInBoxActor;

    public float endScale = 1f;

    public boolean recalculatePositionIntoScreenRoot = true;

    private Group originalParent;
    /*
    * it is required to add the target back at its original position
    * */
    private int posInOriginalParent;

    private float startX;
    private float startY;
    private float endX;
    private float endY;

    private float startScale;

    @Override
    public void reset() {
        super.reset();
        endScale = 1f;
        recalculatePositionIntoScreenRoot = true;
        resourceAnimationOutBoxActor = null;
        resourceAnimationInBoxActor = null;
        temporalParent = null;
    }

    @Override
    protected void begin() {
        // The target must already have a parent when the action begins.
        originalParent = target.getParent();
        posInOriginalParent = originalParent.getChildren().indexOf(target, true);

        // Both centres are read before the target is moved.
        endX = ActorHelper.getCenterX(resourceAnimationOutBoxActor);
        endY = ActorHelper.getCenterY(resourceAnimationOutBoxActor);

        startX = ActorHelper.getCenterX(resourceAnimationInBoxActor);
        startY = ActorHelper.getCenterY(resourceAnimationInBoxActor);

        target.remove();

        temporalParent.addActorAfter(resourceAnimationOutBoxActor, target);

        Rectangle sourceRect = ActorHelper.calculateBounds(target, false);

        float dstWidth = resourceAnimationInBoxActor.getWidth();
        float dstHeight = resourceAnimationInBoxActor.getHeight();

        // Example: a 200x100 target and a 50x50 in box give rates 0.25 and 0.5, so the target
        // starts at 0.25 and fits inside the box.
        float widthRate = dstWidth / sourceRect.getWidth();
        float heightRate = dstHeight / sourceRect.getHeight();
        
        startScale = Math.min(widthRate, heightRate);

        target.setScale(startScale);
    }

    @Override
    protected void end() {
        target.remove();

        if (originalParent != null) {
            // Falls back to appending when the parent now has fewer children than at begin.
            if (posInOriginalParent >= originalParent.getChildren().size) {
                originalParent.addActor(target);
            } else {
                originalParent.addActorAt(posInOriginalParent, target);
            }
        }
        if (recalculatePositionIntoScreenRoot) {
            Rectangle rectOut = ActorHelper.calculateBounds(resourceAnimationOutBoxActor, true);
            target.setPosition(
                  rectOut.x + rectOut.width / 2 - target.getWidth() / 2 * target.getScaleX(),
                  rectOut.y + rectOut.height / 2 - target.getHeight() / 2 * target.getScaleY()
            );
        }
    }

    @Override
    protected void update(float percent) {
        // Scale stays at startScale for the first 75 percent, then rises linearly; at percent
        // 0.875, emergeScalePercent is 0.5, halfway to endScale.
        if (percent > 0.75f) {
            float emergeScalePercent = (percent - 0.75f) * 4;
            target.setScale(startScale + (endScale - startScale) * emergeScalePercent,
                  startScale + (endScale - startScale) * emergeScalePercent);
        }
        // Subtracting half the scaled size keeps the target centred on the interpolated point.
        target.setPosition(startX + (endX - startX) * percent - target.getWidth() / 2 * target.getScaleX(),
              startY + (endY - startY) * percent - target.getHeight() / 2 * target.getScaleY());
    }
}
