/*
 * Base for fixture shape descriptions at position x, y. Subclasses write their bounds into a
 * RectFloat that the caller supplies.
 */
package lorvario.common.gdx.api.box2d.model.info.shape;

import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.math.RectFloat;

public abstract class AbstractShapeInfo extends AbstractIdEntity {

	public float x;
	public float y;

	public abstract void getBounds(RectFloat rect);
}
