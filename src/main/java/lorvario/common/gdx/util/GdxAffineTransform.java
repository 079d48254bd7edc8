package lorvario.common.gdx.util;

import lorvario.util.math.AffineTransform;
import lorvario.util.math.PointFloat;

public class GdxAffineTransform extends AffineTransform {

	public boolean isIdentity() {
		return m00 == 1 && m01 == 0 && m02 == 0 && m10 == 0 && m11 == 1 && m12 == 0;
	}

	/**
	 * this = this * tx: tx applies to points first.
	 */
	public GdxAffineTransform concatenate(AffineTransform tx) {
		mul(this, tx);
		return this;
	}

	/**
	 * this = tx * this: tx applies to points last.
	 */
	public GdxAffineTransform preConcatenate(AffineTransform tx) {
		mul(tx, this);
		return this;
	}

	/**
	 * Rotation by theta radians about (x, y).
	 */
	public GdxAffineTransform setToRotation(float theta, float x, float y) {
		setToTranslation(x, y);
		rotate(theta);
		translate(-x, -y);
		return this;
	}

	/**
	 * Maps p back through this transform, in place.
	 */
	public PointFloat inverseTransform(PointFloat p) {
		float det = m00 * m11 - m01 * m10;
		float x = p.x - m02, y = p.y - m12;
		return p.set((m11 * x - m01 * y) / det, (m00 * y - m10 * x) / det);
	}

	void mul(AffineTransform a, AffineTransform b) {
		setTransform(a.m00 * b.m00 + a.m01 * b.m10, a.m10 * b.m00 + a.m11 * b.m10, a.m00 * b.m01 + a.m01 * b.m11,
				a.m10 * b.m01 + a.m11 * b.m11, a.m00 * b.m02 + a.m01 * b.m12 + a.m02, a.m10 * b.m02 + a.m11 * b.m12 + a.m12);
	}
}
