package lorvario.common.api.math;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.FloatArray;

import lorvario.util.math.CircleFloat;
import lorvario.util.math.PointFloat;

public class MathHelper {

	public final static float DEG_TO_RAD = 0.017453292f;

	public final static float PI = 3.1415927f;

	public final static float RAD_TO_DEG = 57.295776f;

	public final static float PI2 = 6.2831855f;

	public final static float PI_HALF = 1.5707964f;

	public final static float DEG_180 = 180.0f;

	public final static float DEG_360 = 360.0f;

	public final static float DEG_90 = 90.0f;

	/**
	 * Compares normalized values and returns rotation direction.
	 * <p/>
	 * 
	 * @return true if the shortest rotation from start to end goes in positive direction.
	 */
	public static boolean findRotationDir(float start, float end) {
		// dist is in [0, PI2). A gap of exactly PI counts as positive.
		float dist = normalizeAngle(end - start);

		return dist <= PI;
	}

	public static boolean equals(float a, float b, float tolerance) {
		return Math.abs(a - b) <= tolerance;
	}

	/**
	 * result must hold at least weights.length entries. A zero sum makes ratio infinite. Example:
	 * {1, 3} gives {0.25, 0.75}.
	 */
	public static float[] normalizeWeights(float[] weights, float[] result) {
		int size = weights.length;
		if (result == null) {
			result = new float[size];
		}

		float sum = 0;
		for (float value : weights) {
			sum += value;
		}
		float ratio = 1.0f / sum;

		for (int i = size - 1; i >= 0; i--) {
			result[i] = weights[i] * ratio;
		}

		return result;
	}

	public static float[] normalizeWeights(float[] weights) {
		return normalizeWeights(weights, null);
	}

	/** Compute whether a point is located within an ellipse */
	public static boolean ellipseHitTest(float px, float py, float ellipseX, float ellipseY,
			float ellipseWidth, float ellipseHeight) {
		// Points outside the bounding rectangle are rejected before the quadratic test.
		if (!rectHitTest(px, py, ellipseX - ellipseWidth / 2f, ellipseY - ellipseHeight / 2f,
				ellipseWidth, ellipseHeight)) {
			return false;
		}

		float xT = px - ellipseX;
		float yT = py - ellipseY;
		float ellipseA = ellipseWidth / 2f;
		float ellipseB = ellipseHeight / 2f;
		float result = (xT * xT) / (ellipseA * ellipseA) + (yT * yT) / (ellipseB * ellipseB);
		return result < 1.0f;
	}

	/**
	 * Checks if point is within polygon.
	 * 
	 * @param x
	 *            point x coord.
	 * @param y
	 *            point y coord.
	 * @param xCoordinates
	 *            polygon vertex x coords.
	 * @param yCoordinates
	 *            polygon vertex y coords.
	 * @param startIndex
	 *            index of the first vertex.
	 * @param endIndex
	 *            number of vertices.
	 * @return true if point is within polygon.
	 */
	public static boolean polygonHitTest(final float x, final float y, final float[] xCoordinates,
			final float[] yCoordinates, int startIndex, int endIndex) {
		// j starts at the last vertex, so the first edge checked closes the polygon. endIndex is a
		// vertex count, not an end offset.
		int j = endIndex - 1;
		boolean oddTransitions = false;

		for (int i = 0; i < endIndex; i++) {
			float ix = xCoordinates[startIndex + i];
			float jx = xCoordinates[startIndex + j];
			float iy = yCoordinates[startIndex + i];
			float jy = yCoordinates[startIndex + j];

			// This only passes when iy and jy lie on opposite sides of y, so jy - iy is never zero
			// in the division below.
			if (((iy > y) != (jy > y))) {
				if (x < (jx - ix) * (y - iy) / (jy - iy) + ix) {
					oddTransitions = !oddTransitions;
				}
			}
			j = i;
		}
		return oddTransitions;
	}

	public static float sum(FloatArray array) {
		float sum = 0;
		for (int i = array.size - 1; i >= 0; i--) {
			sum += array.get(i);
		}
		return sum;
	}

	/** Computes a circle passing through three points */
	public static CircleFloat circleFromPoints(float x0, float y0, float x1, float y1, float x2,
			float y2) {
		// Collinear points make the denominator of det zero, so the centre is not finite.
		double b = x1 * x1 + y1 * y1;
		double bc = (x0 * x0 + y0 * y0 - b) / 2.0;
		double cd = (b - x2 * x2 - y2 * y2) / 2.0;

		float dx01 = x0 - x1;
		float dy12 = y1 - y2;
		float dx12 = x1 - x2;
		float dy01 = y0 - y1;
		double det = 1.0 / (dx01 * dy12 - dx12 * dy01);

		double x = (dy12 * bc - dy01 * cd) * det;
		double y = (cd * dx01 - bc * dx12) * det;

		double radius = Math.sqrt(Math.pow(x1 - x, 2.0) + Math.pow(y1 - y, 2.0));

		return new CircleFloat((float) x, (float) y, (float) radius);
	}

	public static float getAngle(float x1, float y1, float x2, float y2) {
		return MathUtils.atan2(y2 - y1, x2 - x1);
	}

	public static PointFloat getClosestPointOnSegment(float sx1, float sy1, float sx2, float sy2,
			float xCenter, float yCenter, PointFloat result) {
		if (result == null) {
			result = new PointFloat();
		}
		float xDiff = sx2 - sx1;
		float yDiff = sy2 - sy1;
		if (xDiff == 0 && yDiff == 0)
			throw new IllegalArgumentException("Segment start equals segment end");

		// t is the projection of the point onto the segment, clamped to [0, 1]. Example: segment
		// (0,0)-(10,0) and point (4,3) give t = 0.4, so the result is (4,0).
		float t = ((xCenter - sx1) * xDiff + (yCenter - sy1) * yDiff)
				/ (xDiff * xDiff + yDiff * yDiff);
		if (t < 0) {
			result.set(sx1, sy1);
		} else if (t > 1) {
			result.set(sx2, sy2);
		} else {
			result.set(sx1 + t * xDiff, sy1 + t * yDiff);
		}

		return result;
	}

	/**
	 * Tests if the line segment from <code>(x1,y1)</code> to <code>(x2,y2)</code> intersects the line segment from
	 * <code>(x3,y3)</code> to <code>(x4,y4)</code>.
	 * 
	 * @return true if the specified coordinates intersect
	 */
	public static boolean linesIntersect(float x1, float y1, float x2, float y2, float x3, float y3,
			float x4, float y4) {
		// Each product is <= 0 when the two endpoints of one segment lie on opposite sides of the
		// other segment or touch it.
		return ((relativeCCW(x1, y1, x2, y2, x3, y3) * relativeCCW(x1, y1, x2, y2, x4, y4) <= 0) && (relativeCCW(x3,
				y3, x4, y4, x1, y1) * relativeCCW(x3, y3, x4, y4, x2, y2) <= 0));
	}

	/**
	 * Tests if the line segment start1 to end1 intersects the line segment start2 to end2.
	 * 
	 * @return true if the specified points intersect
	 */
	public static boolean linesIntersect(PointFloat start1, PointFloat end1, PointFloat start2,
			PointFloat end2) {
		return linesIntersect(start1.x, start1.y, end1.x, end1.y, start2.x, start2.y, end2.x, end2.y);
	}

	/**
	 * @return range[0] <= value <= range[1].
	 */
	public static float applyRange(float value, float[] range) {
		// Expects range[0] <= range[1]. Otherwise range[0] is always returned.
		return Math.max(range[0], Math.min(range[1], value));
	}

	/**
	 * Returns next power of two of a number.
	 */
	public static int getNextPowerOfTwo(int num) {
		// Example: 5 has highest bit 4, giving 8. 0 returns 0. Values above 2^30 that are not
		// powers of two shift into Integer.MIN_VALUE.
		int hob = Integer.highestOneBit(num);

		if (num == hob) {
			return num;
		} else {
			return hob << 1;
		}
	}

	/**
	 * Circle hit test.
	 * 
	 * @param px
	 *            point x coord.
	 * @param py
	 *            point y coord.
	 * @param ellipseX
	 *            circle center x coord.
	 * @param ellipseY
	 *            circle center y coord.
	 * @param radius
	 *            circle radius.
	 * @return true if point is within the circle.
	 */
	public static boolean circleHitTest(final float px, final float py, final float ellipseX,
			final float ellipseY, final float radius) {
		float dx = px - ellipseX;
		float dy = py - ellipseY;
		float sumSquares = (dx * dx) + (dy * dy);
		// A point exactly on the circle counts as inside.
		return sumSquares <= radius * radius;
	}

	public static boolean isInRange(float value, float min, float max) {
		return value >= min && value <= max;
	}

	public static boolean isInRange(int value, int min, int max) {
		return value >= min && value <= max;
	}

	public static boolean isInRange(long value, long min, long max) {
		return value >= min && value <= max;
	}

	public static boolean isNormalizedAngle(float radians) {
		return radians >= 0.0f && radians < PI2;
	}

	public static boolean isNormalizedAngleDeg(float degrees) {
		return degrees >= 0.0f && degrees < DEG_360;
	}

	/**
	 * @return true if value is power of two.
	 */
	public static boolean isPowerOfTwo(int value) {
		// value - 1 clears the lowest set bit, so the result is zero only when one bit is set. The
		// sign check excludes zero and Integer.MIN_VALUE.
		return value > 0 && (value & (value - 1)) == 0;
	}

	/**
	 * Limits number.
	 * 
	 * @return limited number.
	 */
	public static float limit(float num, float min, float max) {
		if (num < min) {
			return min;
		} else if (num > max) {
			return max;
		}
		return num;
	}

	/**
	 * Limits number.
	 * 
	 * @return limited number.
	 */
	public static int limit(int num, int min, int max) {
		if (num < min) {
			return min;
		} else if (num > max) {
			return max;
		}
		return num;
	}

	/**
	 * @return number which lays in the middle between two
	 */
	public static float median(float n0, float n1) {
		return n0 + (n1 - n0) * .5f;
	}

	public static float normalizeAngle(float radians) {
		// Java's % keeps the sign of the dividend, so negatives are shifted up. Example: -1
		// becomes about 5.28.
		float r = radians % PI2;

		if (r < 0) {
			return r + PI2;
		}

		return r;
	}

	public static float normalizeAngleDeg(float degrees) {
		// Example: -30 gives 330 and 370 gives 10.
		float r = degrees % DEG_360;

		if (r < 0.0f) {
			return r + DEG_360;
		}

		return r;
	}

	/**
	 * Rectangle hit test.
	 * 
	 * @param px
	 *            point x coord.
	 * @param py
	 *            point y coord.
	 * @param rx
	 *            rectangle x coord.
	 * @param ry
	 *            rectangle y coord.
	 * @param rw
	 *            rectangle width.
	 * @param rh
	 *            rectangle height.
	 * @return true if point is within the rectangle.
	 */
	public static boolean rectHitTest(final float px, final float py, final float rx,
			final float ry, final float rw, final float rh) {
		return (px >= rx) && (px <= rx + rw) && (py >= ry) && (py <= ry + rh);
	}

	/**
	 * Given 3 points (start, end, test), determine if test is in a counter clockwise direction from the start->end
	 * segment =&gt; 1; Or clockwise =&gt; -1;
	 */
	public static int relativeCCW(float x1, float y1, float x2, float y2, float px, float py) {
		x2 -= x1;
		y2 -= y1;
		px -= x1;
		py -= y1;

		double ccw = px * y2 - py * x2;

		// For collinear points, the result is -1 behind the start, 1 past the end and 0 on the
		// segment itself.
		if (ccw == 0.0) {
			ccw = px * x2 + py * y2;
			if (ccw > 0.0) {
				px -= x2;
				py -= y2;
				ccw = px * x2 + py * y2;
				if (ccw < 0.0) {
					ccw = 0.0;
				}
			}
		}

		return ccw < 0 ? -1 : (ccw > 0 ? 1 : 0);
	}

	/**
	 * Re-maps a number from one range to another. That is, a value of 'inMin' would get mapped to 'outMin', a value of
	 * 'inMax' to 'outMax', and values in-between to values in-between.
	 * 
	 * @param value
	 *            The incoming value to be converted.
	 * @param inMin
	 *            Lower bound of the value's current range.
	 * @param inMax
	 *            Upper bound of the value's current range.
	 * @param outMin
	 *            Lower bound of the value's target range.
	 * @param outMax
	 *            Upper bound of the value's target range.
	 */

	public static float remap(float value, float inMin, float inMax, float outMin, float outMax) {
		// Example: remap(5, 0, 10, 0, 100) = 100 - 5 * 100 / 10 = 50.
		return outMax - (inMax - value) * (outMax - outMin)
				/ ((inMin == inMax) ? Float.MIN_VALUE : (inMax - inMin));
	}

	/**
	 * @param value
	 *            value.
	 * @param precision
	 *            multiplier, e.g. 100 keeps 2 digits after point.
	 * @return value rounded to a multiple of 1 / precision.
	 */
	public static float round(float value, int precision) {
		float mul = precision;
		float mulled = mul * value;
		// The cast truncates, so only the fractional part decides the round-up. Example: 1.236
		// with precision 100 gives 123.6, then 124.6, then 124, so 1.24.
		int flooredM = (int) (mulled);
		float deltaValue = mulled - flooredM;
		if (deltaValue >= 0.5f) {
			mulled = mulled + 1.0f;
		}
		return (int) mulled / mul;
	}

	/**
	 * Interpolates between n0 and n1.
	 * 
	 * @param range
	 *            interpolation factor, 0 gives n0 and 1 gives n1.
	 */
	public static float scale(float n0, float n1, float range) {
		return n0 + (n1 - n0) * range;
	}


	public static float toDegrees(float radians) {
		return radians * RAD_TO_DEG;
	}

	public static float toRadians(float degrees) {
		return degrees * DEG_TO_RAD;
	}
}
