package lorvario.common.api.clip.model.transform;

import lorvario.util.lang.AbstractEntity;

/**
 * Where a player stands in one layer: its current frame and the transform there.
 */
public class TransformClipLayerCursor extends AbstractEntity {

	public TransformClipLayer layer;

	public TransformClipFrame frame;

	public final Transform transform = new Transform();

	@Override
	public void reset() {
		layer = null;
		frame = null;
	}
}
