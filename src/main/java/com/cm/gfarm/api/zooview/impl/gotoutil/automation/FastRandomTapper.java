/*
 * Keeps tapping without pause. Due queued actions run first; otherwise a random touch is made at a
 * random stage position, with press and release each 0.03 to 0.08 after the previous time. A
 * queued action that finishes while the queue is empty is re-queued 0.2 later, so it repeats.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.automation;

import com.badlogic.gdx.scenes.scene2d.Stage;

import java.util.Iterator;

import lorvario.common.gdx.api.screen.Screen;

public class FastRandomTapper extends AutoTapper {

	private static final float MIN_INTERVAL = 0.03f;
	private static final float MAX_INTERVAL = 0.08f;
	private final AutoTapAction randomAction = new AutoTapAction();

	@Override
	protected AutoTapAction popAutoTapAction() {
		final float currentTime = model.getModel().getModel().getModel().unitManager.getTime().getTime();

		for (Iterator<AutoTapAction> iterator = actions.iterator(); iterator.hasNext(); ) {
			AutoTapAction action = iterator.next();
			if (action.downTime <= currentTime) {
				// Returning right after the removal means the iterator is not used again after the
				// list changes.
				actions.remove(action);
				return action;
			}
		}

		Screen screen = screenApi.getScreen();
		if (screen == null) {
			return null;
		}
		Stage stage = screen.getStage();
		if (stage == null) {
			return null;
		}

		// A random value of 0.5 gives downTime = now + 0.5 * 0.05 + 0.03 = now + 0.055.
		randomAction.downTime = (float) Math.random() * (MAX_INTERVAL - MIN_INTERVAL) + currentTime + MIN_INTERVAL;
		randomAction.upTime = randomAction.downTime + (float) Math.random() * (MAX_INTERVAL - MIN_INTERVAL) + MIN_INTERVAL;
		randomAction.xWidget = (float) Math.random() * stage.getWidth();
		randomAction.yWidget = (float) Math.random() * stage.getHeight();

		return randomAction;
	}

	@Override
	protected void currentActionComplete() {
		if (currentAction != null && currentAction != randomAction) {
			if (actions.isEmpty()) {
				currentAction.downTime += 0.2f;
				currentAction.upTime += 0.2f;
				actions.add(currentAction);
			}
		}
		super.currentActionComplete();
	}
}
