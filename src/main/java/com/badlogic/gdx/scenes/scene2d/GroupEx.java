package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;

/**
 * Group that can clip its children to its own bounds or to a rectangle on the stage.
 */
public class GroupEx extends Group {

	static final Matrix4 identity = new Matrix4();

	/**
	 * Clips the children to the group's bounds (without rotation or scale).
	 */
	public boolean clip;

	/**
	 * In stage coordinates; when set, the children are clipped to it.
	 */
	public Rectangle scissors;

	final Rectangle area = new Rectangle();

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (!clip && scissors == null) {
			super.draw(batch, parentAlpha);
			return;
		}
		batch.flush();
		boolean clipped;
		if (scissors != null) {
			ScissorStack.calculateScissors(getStage().getCamera(), identity, scissors, area);
			clipped = ScissorStack.pushScissors(area);
		} else {
			clipped = clipBegin(getX(), getY(), getWidth(), getHeight());
		}
		if (clipped) {
			super.draw(batch, parentAlpha);
			batch.flush();
			ScissorStack.popScissors();
		}
	}
}
