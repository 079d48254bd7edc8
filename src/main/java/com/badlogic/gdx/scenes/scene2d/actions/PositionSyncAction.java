/*
 * Each frame, while the target has a parent, places the target at the coordinates
 * ActorHelper.calcCoords derives from the anchor, plus the integer offsets.
 */
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

import lorvario.common.gdx.util.ActorHelper;

/**
 * Synchronizes an target position with the anchor.
 */
public class PositionSyncAction extends Action {

	Actor anchor;

	/**
	 * Explicit x-offset
	 */
	public int offsetX;

	/**
	 * Explicit y-offset
	 */
	public int offsetY;


	Vector2 coords = new Vector2();

	@Override
	public boolean act(float delta) {
		if (target.getParent() != null) {
			// The vector is reused every frame and reset to zero before each calculation.
			coords.setZero();
			ActorHelper.calcCoords(target, anchor, coords);
			target.setPosition(coords.x + offsetX, coords.y + offsetY);
		}
		// Never reports completion, so the sync lasts until the action is removed.
		return false;
	}

	@Override
	public void reset() {
		anchor = null;
		offsetX = 0;
		offsetY = 0;
		super.reset();
	}

}
