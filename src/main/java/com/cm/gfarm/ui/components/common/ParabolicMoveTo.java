/*
 * Moves the target from its position at begin to targetPoint along a straight line, plus an arc
 * offset of coefficient * p * (1 - p). That offset is zero at both ends and peaks at a quarter of
 * the coefficient at p = 0.5. Scale is interpolated linearly from startScale to endScale. Unless
 * setCustomCurvature was called, begin derives the coefficients from the move itself, and
 * invertArc flips the arc.
 */
package com.cm.gfarm.ui.components.common;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.utils.Align;

import lorvario.util.math.PointFloat;

/**
 * Move to target point and scale actor.
 * Action will move with parabolic curve after setting parabolicCoefficient
 */
public class ParabolicMoveTo extends TemporalAction {
	
	protected float parabolicCoefficientX;
	protected float parabolicCoefficientY;
	/** don't setup default curvature for new action, use custom curvature for each action */
	private boolean curvaturePrecalculated = false;
	private final PointFloat startPoint = new PointFloat();
	protected final PointFloat targetPoint = new PointFloat();
	private final PointFloat startScale = new PointFloat();
	private final PointFloat endScale = new PointFloat();
	public boolean  invertArc = false;
	
	public PointFloat getMoveStartPoint(){
		return startPoint;
	}

	public PointFloat getMoveTargetPoint() {
		return targetPoint;
	}
	
	public void setTargetPoint(float startX, float startY){
		targetPoint.set(startX,startY);
	}
	
	public PointFloat getStartScaleXY() {
		return startScale;
	}
	
	public void setStartScale(float x, float y) {
		this.startScale.set(x, y);
	}
	
	public PointFloat getTargetScaleXY() {
		return endScale;
	}

	public void setEndScale(float x, float y) {
		this.endScale.set(x, y);
	}

	@Override
	public void reset() {
		super.reset();
		
		parabolicCoefficientX = 0;
		parabolicCoefficientY = 0;
		invertArc = false;
	}
	
	@Override
	protected void begin() {
		
		// The start point is the actor's bottom-left position when the action begins, not when it
		// is configured.
		startPoint.set(target.getX(), target.getY());
		
		//set default action parameter if it was not application side
		float startXDefault = getMoveStartPoint().x;
		float startYDefault = getMoveStartPoint().y;
		float endXDefault = getMoveTargetPoint().x;
		float endYDefault = getMoveTargetPoint().y;

		if (!curvaturePrecalculated) {
			// Example: start (0, 0) and target (100, -40) give coefficients (100, 40). At p = 0.5
			// the actor is at (50 + 25, -20 + 10) = (75, -10), above the straight line.
			parabolicCoefficientX = (endXDefault - startXDefault);
			parabolicCoefficientY = startYDefault - endYDefault;
		} else {
			curvaturePrecalculated = false;
		}
		// Applied after either default or custom curvature.
		if (invertArc) {
			parabolicCoefficientX = -parabolicCoefficientX;
			parabolicCoefficientY = -parabolicCoefficientY;
		}
	}
	
	/**
	 * The flag is consumed by the next begin, so a custom curvature applies to one run only.
	 */
	public void setCustomCurvature(float parabolicCoefficientX, float parabolicCoefficientY) {
		this.parabolicCoefficientX = parabolicCoefficientX;
		this.parabolicCoefficientY = parabolicCoefficientY;
		this.curvaturePrecalculated = true;
	}

	@Override
	protected void update(float percent) {
		float curvatureMult = percent * (1 - percent);
		float startXDefault = getMoveStartPoint().x;
		// Read through the getters on every update, so a subclass can move the target point during
		// the run.
		float startYDefault = getMoveStartPoint().y;
		float targetXDefault = getMoveTargetPoint().x;
		float targetYDefault = getMoveTargetPoint().y;

		
		target.setPosition(
				startXDefault + (targetXDefault - startXDefault) * percent + parabolicCoefficientX * curvatureMult, 
				startYDefault + (targetYDefault - startYDefault) * percent + parabolicCoefficientY * curvatureMult,
				Align.bottomLeft);
		
		float startScaleDefaultX = getStartScaleXY().x;
		float startScaleDefaultY = getStartScaleXY().y;
		float endScaleDefaultX = getTargetScaleXY().x;
		float endScaleDefaultY = getTargetScaleXY().y;
		
		target.setScale(
				startScaleDefaultX + (endScaleDefaultX - startScaleDefaultX) * percent,
				startScaleDefaultY + (endScaleDefaultY - startScaleDefaultY) * percent);
	}
	
	@Override
	protected void end() {
		super.end();
		parabolicCoefficientX = 0;
		parabolicCoefficientY = 0;
	}
}
