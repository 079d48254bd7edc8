package lorvario.util.math;

/**
 * 2D affine transform x' = m00 * x + m01 * y + m02, y' = m10 * x + m11 * y + m12. Operations such as
 * translate, scale and rotate concatenate on the right, so they apply to points before the current
 * transform.
 */
public class AffineTransform {

	public float m00 = 1, m01, m02, m10, m11 = 1, m12;

	public static AffineTransform newInstance() {
		return new AffineTransform();
	}

	public float getScaleX() {
		return m00;
	}

	public float getScaleY() {
		return m11;
	}

	public float getShearX() {
		return m01;
	}

	public float getShearY() {
		return m10;
	}

	public float getTranslateX() {
		return m02;
	}

	public float getTranslateY() {
		return m12;
	}

	public AffineTransform setTransform(float m00, float m10, float m01, float m11, float m02, float m12) {
		this.m00 = m00;
		this.m10 = m10;
		this.m01 = m01;
		this.m11 = m11;
		this.m02 = m02;
		this.m12 = m12;
		return this;
	}

	public AffineTransform setTransform(AffineTransform tx) {
		return setTransform(tx.m00, tx.m10, tx.m01, tx.m11, tx.m02, tx.m12);
	}

	public AffineTransform setToIdentity() {
		return setTransform(1, 0, 0, 1, 0, 0);
	}

	public AffineTransform setToTranslation(float tx, float ty) {
		return setTransform(1, 0, 0, 1, tx, ty);
	}

	public AffineTransform setToScale(float sx, float sy) {
		return setTransform(sx, 0, 0, sy, 0, 0);
	}

	public AffineTransform setToScale(float s) {
		return setToScale(s, s);
	}

	public AffineTransform translate(float tx, float ty) {
		m02 += m00 * tx + m01 * ty;
		m12 += m10 * tx + m11 * ty;
		return this;
	}

	public AffineTransform scale(float sx, float sy) {
		m00 *= sx;
		m10 *= sx;
		m01 *= sy;
		m11 *= sy;
		return this;
	}

	/**
	 * theta in radians, counterclockwise.
	 */
	public AffineTransform rotate(float theta) {
		float c = (float) Math.cos(theta), s = (float) Math.sin(theta);
		float a = m00, b = m01, d = m10, e = m11;
		m00 = a * c + b * s;
		m01 = b * c - a * s;
		m10 = d * c + e * s;
		m11 = e * c - d * s;
		return this;
	}

	public AffineTransform flipHorizontal() {
		return scale(-1, 1);
	}

	public PointFloat transform(PointFloat src, PointFloat dst) {
		if (dst == null) {
			dst = new PointFloat();
		}
		return dst.set(m00 * src.x + m01 * src.y + m02, m10 * src.x + m11 * src.y + m12);
	}

	/**
	 * Points are stored as x, y pairs; src and dst may be the same array.
	 */
	public void transform(float[] src, int srcOff, float[] dst, int dstOff, int numPts) {
		for (int i = 0; i < numPts * 2; i += 2) {
			float x = src[srcOff + i], y = src[srcOff + i + 1];
			dst[dstOff + i] = m00 * x + m01 * y + m02;
			dst[dstOff + i + 1] = m10 * x + m11 * y + m12;
		}
	}
}
