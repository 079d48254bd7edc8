/*
 * Circle of the given radius centred on x, y. Its bounds span centre minus radius to centre plus
 * radius, so x 1 with radius 2 spans -1 to 3.
 */
package lorvario.common.gdx.api.box2d.model.info.shape;

import lorvario.util.math.RectFloat;

public class CircleShapeInfo extends AbstractShapeInfo {
	public float radius;

	@Override
	public void getBounds(RectFloat rect) {
		rect.setDiagonal(x - radius, y - radius, x + radius, y + radius);
	}
}
