package lorvario.common.gdx.api.render.model;

import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Draws the region with its lower left corner at the origin of the computed transform; an atlas
 * region keeps the offset of its stripped whitespace.
 */
public class TextureRenderer extends AbstractGdxRenderer {

	public TextureRegion region;

	@Override
	public void _render(GdxRenderContext context) {
		if (region instanceof AtlasRegion) {
			AtlasRegion ar = (AtlasRegion) region;
			transform.translate(ar.offsetX, ar.offsetY);
		}
		context.batch.draw(region, region.getRegionWidth(), region.getRegionHeight(), getAffine());
	}

	@Override
	public void reset() {
		super.reset();
		region = null;
	}
}
