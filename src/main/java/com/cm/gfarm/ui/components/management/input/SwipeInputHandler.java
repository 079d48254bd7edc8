/*
 * Turns panning into progress. A touch-down inside the circle starts it, and each PAN reports the
 * distance moved since the previous point, scaled to units. A tap outside cancels, and any other
 * event that is not a long press stops it.
 */
package com.cm.gfarm.ui.components.management.input;

import com.cm.gfarm.input.ZooGestureEvent;
import com.cm.gfarm.ui.components.management.MaintenanceView;

import lorvario.common.gdx.util.actor.GestureType;
import lorvario.util.math.PointFloat;

public class SwipeInputHandler extends ManagementInputHandler {

	private boolean onTouchStarted;
	/**
	 * Holds the last reported point. It is reset on bind and on cancel, and updated on start and
	 * on each pan.
	 */
	private final PointFloat prevInputPoint = new PointFloat();

	@Override
	protected void onBind(MaintenanceView model) {
		super.onBind(model);
		onTouchStarted = false;
		prevInputPoint.reset();
	}

	@Override
	public boolean handle(ZooGestureEvent event) {
		if (!isBound()){
			return false;
		}

		if (event.event.type == GestureType.TOUCH_DOWN) {
			if(isPointInsideGameplayArea(event.viewPos)){
				onTouchStarted = true;
				model.onTouchStart(event.viewPos);
				prevInputPoint.set(event.viewPos);
			}
		} else if (event.event.type == GestureType.TAP && !isPointInsideGameplayArea(event.viewPos)){
			model.onTouchCancel();
			prevInputPoint.reset();
		} else if (onTouchStarted && event.event.type == GestureType.PAN) {
			float scale = unitViewManager.getScaleX();
			// Dividing by the unit view X scale turns view distance into unit distance. A 30-unit
			// move at scale 1.5 gives progress 20.
			float progress = event.viewPos.distance(prevInputPoint)/scale;
			prevInputPoint.set(event.viewPos);
			model.onTouchProgress(progress, event.viewPos);
		} else if (onTouchStarted && event.event.type != GestureType.LONG_PRESS) {
			onTouchStarted = false;
			model.onTouchStop();
		}
		return true;
	}

}
