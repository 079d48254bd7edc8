/*
 * Stores a 2D affine transform as six optional values, where null means the identity default: 1
 * for scales, and 0 for shears and translation. toAffineTransform fills in those defaults.
 * fromAffineTransform and trim both turn values that equal their default into null, so only the
 * parts that differ stay set.
 */
package lorvario.common.gdx.api.render.model.info;

import lorvario.common.gdx.util.GdxAffineTransform;
import lorvario.util.lang.AbstractEntity;
import lorvario.util.math.AffineTransform;

public class TransformInfo extends AbstractEntity {

	public Float scaleX;

	public Float scaleY;

	public Float shearX;

	public Float shearY;

	public Float translateX;

	public Float translateY;

	public GdxAffineTransform toAffineTransform(GdxAffineTransform result) {
		if (result == null) {
			result = new GdxAffineTransform();
		}
		// Arguments go in the order scaleX, shearY, shearX, scaleY, translateX, translateY, and
		// all-null fields give the identity. A passed result is overwritten instead of allocating
		// a new one.
		result.setTransform(scaleX == null ? 1 : scaleX, shearY == null ? 0 : shearY, shearX == null ? 0 : shearX, scaleY == null ? 1 : scaleY, translateX == null ? 0 : translateX,
				translateY == null ? 0 : translateY);
		return result;
	}

	public GdxAffineTransform toAffineTransform() {
		return toAffineTransform(null);
	}

	/**
	 * Example: a pure translation by (5, 0) leaves only translateX set to 5, with every other
	 * field null.
	 */
	public void fromAffineTransform(AffineTransform source) {
		scaleX = source.getScaleX() == 1 ? null : source.getScaleX();
		shearY = source.getShearY() == 0 ? null : source.getShearY();
		shearX = source.getShearX() == 0 ? null : source.getShearX();
		scaleY = source.getScaleY() == 1 ? null : source.getScaleY();
		translateX = source.getTranslateX() == 0 ? null : source.getTranslateX();
		translateY = source.getTranslateY() == 0 ? null : source.getTranslateY();
	}

	public void trim() {
		scaleX = trim(scaleX, 1f);
		scaleY = trim(scaleY, 1f);
		shearX = trim(shearX, 0f);
		shearY = trim(shearY, 0f);
		translateX = trim(translateX, 0f);
		translateY = trim(translateY, 0f);
	}

	/**
	 * trim(1f, 1f) returns null and trim(2f, 1f) returns 2; null stays null.
	 */
	private Float trim(Float value, float def) {
		return (value == null || value.floatValue() == def) ? null : value;
	}

}
