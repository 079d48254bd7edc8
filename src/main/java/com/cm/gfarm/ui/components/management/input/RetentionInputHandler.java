/*
 * Runs a hold gesture: a touch-down inside the circle starts it, a tap outside cancels it, and the
 * next event after a start that is not a long press stops it.
 */
package com.cm.gfarm.ui.components.management.input;

import com.cm.gfarm.input.ZooGestureEvent;
import com.cm.gfarm.ui.components.management.MaintenanceView;

import lorvario.common.gdx.util.actor.GestureType;

public class RetentionInputHandler extends ManagementInputHandler {

	/**
	 * Reset on each bind so that no started state carries over.
	 */
	private boolean onTouchStarted;

	@Override
	protected void onBind(MaintenanceView model) {
		super.onBind(model);
		onTouchStarted = false;
	}

	@Override
	public boolean handle(ZooGestureEvent event) {
		if (!isBound()){
			return false;
		}

		if (event.event.type == GestureType.TOUCH_DOWN) {
			if(isPointInsideGameplayArea(event.viewPos)){
				onTouchStarted = true;
				boolean isFailed = model.onTouchStart(event.viewPos);
				// When onTouchStart reports failure, the progress is sent with a null point.
				model.onTouchProgress(1, isFailed ? null : event.viewPos);
			}
		} else if (event.event.type == GestureType.TAP && !isPointInsideGameplayArea(event.viewPos)){
			model.onTouchCancel();
		} else if (onTouchStarted && event.event.type != GestureType.LONG_PRESS) {
			onTouchStarted = false;
			model.onTouchStop();
		}
		return true;
	}
}
