package lorvario.util.math;

/**
 * Maps model coordinates (m) to view coordinates (v) and back.
 */
public abstract class Projector {

	/**
	 * Returned by m2v(x, y) and v2m(x, y); the next such call overwrites it.
	 */
	final PointFloat tmp = new PointFloat();

	public abstract float m2vx(float mx, float my);

	public abstract float m2vy(float mx, float my);

	public abstract float v2mx(float vx, float vy);

	public abstract float v2my(float vx, float vy);

	public PointFloat m2v(float mx, float my, PointFloat result) {
		return result.set(m2vx(mx, my), m2vy(mx, my));
	}

	public PointFloat m2v(float mx, float my) {
		return m2v(mx, my, tmp);
	}

	/**
	 * Sets tx to the translation to the view point: a renderer drawn at many places (the
	 * obstacles, the grid's cells) takes its scale from its own pre/post transforms, each time.
	 */
	public AffineTransform m2v(float mx, float my, AffineTransform tx) {
		return tx.setToTranslation(m2vx(mx, my), m2vy(mx, my));
	}

	public PointFloat v2m(float vx, float vy, PointFloat result) {
		return result.set(v2mx(vx, vy), v2my(vx, vy));
	}

	public PointFloat v2m(float vx, float vy) {
		return v2m(vx, vy, tmp);
	}

	public PointFloat v2m(PointFloat v, PointFloat result) {
		return v2m(v.x, v.y, result);
	}
}
