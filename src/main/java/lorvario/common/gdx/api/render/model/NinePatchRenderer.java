/*
 * Holds a nine-patch and a configured width and height; its render step draws nothing, and
 * drawProgress is the helper that stretches a patch to a fraction of the width.
 */
package lorvario.common.gdx.api.render.model;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import lorvario.context.annotations.Configured;

public class NinePatchRenderer extends AbstractGdxRenderer {

	@Configured
	public float height;

	@Configured
	public NinePatch patch;

	@Configured
	public float width;

	/**
	 * Example: width 100 and progress 0.5 draw the fill 50 wide at full height; alpha is written
	 * into fill's own color and stays set after the call.
	 */
	protected void drawProgress(SpriteBatch batch, float x, float y, float a, float progress, NinePatch fill) {
		fill.getColor().a = a;
		fill.draw(batch, x, y, width * progress, height);
	}

	@Override
	public void _render(GdxRenderContext context) {
	}

	@Override
	public void reset() {
		super.reset();
	}
}
