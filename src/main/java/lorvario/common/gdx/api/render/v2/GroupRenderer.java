/*
 * Renders each child in array order, handing every one the same transform and color this group
 * received; reset empties the children list without resetting the children.
 */
package lorvario.common.gdx.api.render.v2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.Array;

import lorvario.common.gdx.util.GdxAffineTransform;

/**
 * Renderers drawn together, in order, with the group's transform and tint.
 */
public class GroupRenderer extends TransformRenderer {

	public final Array<TransformRenderer> children = new Array<TransformRenderer>();

	@Override
	protected void render(Batch batch, GdxAffineTransform actualTransform, Color actualColor) {
		for (TransformRenderer child : children) {
			child.render(batch, actualTransform, actualColor);
		}
	}

	@Override
	public void reset() {
		super.reset();
		children.clear();
	}
}
