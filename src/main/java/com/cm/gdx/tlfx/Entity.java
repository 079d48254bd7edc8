package com.cm.gdx.tlfx;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.cm.gdx.tlfx.template.EffectTemplate;

/**
 * Base of effects, emitters and particles: birth time and age in ms, world position, angle,
 * zoom and the rotation matrix that relative children are placed with. capture() keeps the
 * previous position so drawing can tween between two updates.
 */
public abstract class Entity {

	public float _d_dob;

	public float _d_age;

	public int _d_dead;

	public float _d_wx, _d_wy, _d_oldWX, _d_oldWY;

	/**
	 * Degrees, counter-clockwise.
	 */
	public float _d_angle, _d_oldAngle, _d_relativeAngle;

	public float _d_zoom;

	public int _d_handleX, _d_handleY;

	public final Matrix2 _d_matrix = new Matrix2();

	public void resetFields() {
		_d_dob = 0;
		_d_age = 0;
		_d_dead = 0;
		_d_wx = _d_wy = _d_oldWX = _d_oldWY = 0;
		_d_angle = _d_oldAngle = _d_relativeAngle = 0;
		_d_zoom = 1;
		_d_handleX = _d_handleY = 0;
		_d_matrix.set(0);
	}

	/**
	 * Birth is now on the manager's clock.
	 */
	protected void init(EffectTemplate template, ParticleManager particleManager) {
		_d_dob = particleManager.getCurrentTime();
	}

	public abstract void close();

	public void capture() {
		_d_oldWX = _d_wx;
		_d_oldWY = _d_wy;
		_d_oldAngle = _d_angle;
	}

	public void rotateMatrix() {
		_d_matrix.set(_d_angle);
	}

	/**
	 * A 2x2 rotation: rows (aa, ab) and (ba, bb); vectors are rows multiplied from the left.
	 */
	public static class Matrix2 {

		public float aa = 1, ab, ba, bb = 1;

		public Matrix2 set(float degrees) {
			aa = bb = MathUtils.cosDeg(degrees);
			ab = MathUtils.sinDeg(degrees);
			ba = -ab;
			return this;
		}

		/**
		 * this = this * m, so m's rotation is added to this one.
		 */
		public void transform(Matrix2 m) {
			float a = aa * m.aa + ab * m.ba, b = aa * m.ab + ab * m.bb;
			float c = ba * m.aa + bb * m.ba, d = ba * m.ab + bb * m.bb;
			aa = a;
			ab = b;
			ba = c;
			bb = d;
		}

		public Vector2 transformVector(Vector2 v) {
			return v.set(v.x * aa + v.y * ba, v.x * ab + v.y * bb);
		}
	}
}
