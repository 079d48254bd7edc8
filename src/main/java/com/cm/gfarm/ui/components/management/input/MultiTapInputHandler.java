/*
 * Each tap inside the gameplay circle starts a touch and reports one unit of progress at that
 * point. A tap outside cancels. Every event is consumed while the handler is bound.
 */
package com.cm.gfarm.ui.components.management.input;

import com.cm.gfarm.input.ZooGestureEvent;

import lorvario.common.gdx.util.actor.GestureType;

public class MultiTapInputHandler extends ManagementInputHandler {

	@Override
	public boolean handle(ZooGestureEvent event) {
		if (!isBound()){
			return false;
		}
		if (event.event.type == GestureType.TAP) {
			if(isPointInsideGameplayArea(event.viewPos)){
				model.onTouchStart(event.viewPos);
				model.onTouchProgress(1, event.viewPos);
			}else{
				model.onTouchCancel();
			}
		}
		return true;
	}

}
