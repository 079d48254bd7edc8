/*
 * Draws nothing unless the player is playing; otherwise each layer cursor with a visible frame
 * gets one batch draw. Each draw builds its affine from the renderer affine followed by the
 * cursor's translate, scale and shear, offsets the region by half its size, and multiplies the
 * batch tint per channel by the cursor values. The batch color is restored after the loop; the
 * scratch affines and color are static, shared by every instance.
 */
package lorvario.common.gdx.api.render.model.clip.transform;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Affine2;
import com.badlogic.gdx.utils.Array;

import lorvario.common.api.clip.model.transform.TransformClip;
import lorvario.common.api.clip.model.transform.TransformClipFrame;
import lorvario.common.api.clip.model.transform.TransformClipLayerCursor;
import lorvario.common.api.clip.model.transform.TransformClipPlayer;
import lorvario.common.gdx.api.graphics.GraphicsApi;
import lorvario.common.gdx.api.render.model.GdxRenderContext;
import lorvario.common.gdx.api.render.model.clip.AbstractClipRenderer;
import lorvario.context.annotations.Autowired;

/**
 * Draws each layer's current frame region, centred on the frame transform and tinted with the
 * frame color.
 */
public class TransformClipRenderer extends AbstractClipRenderer<TransformClip, TransformClipPlayer> {

	static final Color tmpColor = new Color();

	static final Affine2 frameAffine = new Affine2();

	static final Affine2 layerAffine = new Affine2();

	@Autowired
	public GraphicsApi graphicsApi;

	@Autowired
	public TransformClipPlayer transformPlayer;

	@Override
	public void init() {
		// player must be assigned before super.init, which adds listeners to player's playing and
		// eof counter.
		player = transformPlayer;
		super.init();
	}

	@Override
	public void _render(GdxRenderContext context) {
		if (!player.isPlaying()) {
			return;
		}
		Batch batch = context.batch;
		float packedColor = batch.getPackedColor();
		tmpColor.set(batch.getColor());
		Array<TransformClipLayerCursor> cursors = player.layerCursors;
		for (int i = 0; i < cursors.size; i++) {
			TransformClipLayerCursor cursor = cursors.get(i);
			TransformClipFrame frame = cursor.frame;
			if (frame == null || frame.hidden) {
				continue;
			}
			// The frame's own region name wins; a null one falls back to the layer's region.
			TextureRegion region = graphicsApi.getAtlasRegion(cursor.layer.atlas, frame.region != null ? frame.region : cursor.layer.region);
			float[] v = cursor.transform.values;
			// translate x, y, scale x, y, shear x, y, alpha, red, green, blue
			frameAffine.set(getAffine());
			frameAffine.mul(layerAffine.setToTrnScl(v[0], v[1], v[2], v[3]).shear(v[4], v[5]));
			float w = region.getRegionWidth();
			float h = region.getRegionHeight();
			// A 64 by 32 region moves by -32, -16, so its centre sits on the frame origin.
			frameAffine.translate(-w / 2, -h / 2);
			// For a white opaque batch and v6 to v9 of 0.5, 1, 0.5, 0, the tint becomes 1, 0.5, 0,
			// 0.5.
			batch.setColor(tmpColor.r * v[7], tmpColor.g * v[8], tmpColor.b * v[9], tmpColor.a * v[6]);
			batch.draw(region, w, h, frameAffine);
		}
		batch.setPackedColor(packedColor);
	}
}
