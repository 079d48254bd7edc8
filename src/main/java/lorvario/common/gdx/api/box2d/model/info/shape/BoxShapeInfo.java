/*
 * Box shape with a width, height and angle at x, y. getBounds passes x, y, width and height to
 * rect.set and does not use angle.
 */
package lorvario.common.gdx.api.box2d.model.info.shape;

import lorvario.util.math.RectFloat;

public class BoxShapeInfo extends AbstractShapeInfo {
	public float width;
	public float height;
	public float angle;

	@Override
	public void getBounds(RectFloat rect) {
		rect.set(x, y, width, height);
	}
}
