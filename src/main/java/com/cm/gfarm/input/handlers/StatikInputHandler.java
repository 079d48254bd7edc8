/*
 * Starts moving a static object on long press or right-button tap; hits are checked from last to
 * first and the first one moves, consuming the gesture.
 */
package com.cm.gfarm.input.handlers;

import com.cm.gfarm.api.zoo.model.statiks.Statik;
import com.cm.gfarm.api.zoo.model.statiks.Statiks;
import com.cm.gfarm.input.ZooGestureEvent;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import lorvario.common.gdx.util.actor.GestureType;

public class StatikInputHandler extends AbstractZooInputHandler {

	Statiks statiks;

	@Override
	protected void onBind(ZooControllerManager model) {
		super.onBind(model);
		statiks = zoo.statiks;
	}

	@Override
	protected void onUnbind(ZooControllerManager model) {
		statiks = null;
		super.onUnbind(model);
	}

	@Override
	public boolean handle(ZooGestureEvent e) {
		for (int i = e.hitStatiks.size - 1; i >= 0; i--) {
			Statik statik = e.hitStatiks.get(i);

			// Reads as LONG_PRESS or (TAP and right button), since && binds tighter than ||.
			if (e.type == GestureType.LONG_PRESS || e.type == GestureType.TAP && e.isRightButton()) {
				statik.beginMove();
				return true;
			}
		}

		return false;
	}

}
