package lorvario.common.gdx.util;

import lorvario.util.math.AffineTransform;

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

	void mul(AffineTransform a, AffineTransform b) {
		setTransform(a.m00 * b.m00 + a.m01 * b.m10, a.m10 * b.m00 + a.m11 * b.m10, a.m00 * b.m01 + a.m01 * b.m11,
				a.m10 * b.m01 + a.m11 * b.m11, a.m00 * b.m02 + a.m01 * b.m12 + a.m02, a.m10 * b.m02 + a.m11 * b.m12 + a.m12);
	}
}
