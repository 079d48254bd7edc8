/*
 * Mutable 2D float point whose in-place operations change this instance, several of them returning
 * it for chaining. It offers distances, length, polar placement around another point, partial
 * moves toward a target, a NaN marker state, an x-ordering comparator and a signed angle between
 * vectors, and it copies its values into libGDX's Vector2.
 */
package lorvario.util.math;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import java.util.Comparator;

public class PointFloat {
    public float x;
    public float y;

    public PointFloat() {
    }

    public PointFloat(PointFloat point) {
        x = point.x;
        y = point.y;
    }

    public PointFloat(float nx, float ny) {
        x = nx;
        y = ny;
    }

    public PointFloat set(PointFloat newPoint) {
        if (newPoint == null) {
            // A null source resets the point to the origin instead of throwing.
            x = y = 0;
        } else {
            x = newPoint.x;
            y = newPoint.y;
        }
        return this;
    }

    public PointFloat set(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }


    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void set(double x, double y) {
        set((float) x, (float) y);
    }

    public void mul(float factor) {
        x *= factor;
        y *= factor;
    }

    public void div(PointFloat otherPoint) {
        // Component-wise division; a zero component gives infinity or NaN under float rules.
        x = x / otherPoint.x;
        y = y / otherPoint.y;
    }


    public void reset() {
        x = 0;
        y = 0;
    }

    public float distance(PointFloat p) {
        float dx = this.x - p.x;
        float dy = this.y - p.y;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    public float distance(float px, float py) {
        float dx = this.x - px;
        float dy = this.y - py;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    public float distance2(float px, float py) {
        float dx = this.x - px;
        float dy = this.y - py;
        return dx * dx + dy * dy;
    }


    public static PointFloat[] createPoints(int size) {
        PointFloat[] points = new PointFloat[size];
        for (int i = 0; i < size; i++) {
            points[i] = new PointFloat();
        }
        return points;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PointFloat)) {
            return false;
        }
        PointFloat other = (PointFloat) obj;
        return other.x == x && other.y == y;
    }

    public void moveBy(float dx, float dy) {
        x += dx;
        y += dy;
    }

    public float len() {
        return (float) Math.sqrt((x) * (x) + (y) * (y));
    }

    public boolean isZero() {
        return x == 0 && y == 0;
    }

    public PointFloat sub(PointFloat pNew) {
        x -= pNew.x;
        y -= pNew.y;
        return this;
    }

    public void setTo(Vector2 vector) {
        vector.x = x;
        vector.y = y;
    }

    public void set(PointFloat point, float angle, float distance) {
        // The angle is in radians, as libGDX MathUtils.cos and sin take it; e.g. from (1,1) with
        // angle 0 and distance 2 the point becomes (3,1).
        x = point.x + MathUtils.cos(angle) * distance;
        y = point.y + MathUtils.sin(angle) * distance;
    }

    public void moveTo(PointFloat to, float over) {
        // over is the fraction of the gap covered: 0.25 moves x from 0 toward 8 to 2, and 1
        // reaches the target.
        x += (to.x - x) * over;
        y += (to.y - y) * over;
    }

    public void setNaN() {
        // Since NaN never equals itself, only isNaN detects this state; equals reports false.
        x = y = Float.NaN;
    }

    public boolean isNaN() {
        return Float.isNaN(x) || Float.isNaN(y);
    }

    public static final Comparator<PointFloat> COMPARATOR_X = new Comparator<PointFloat>() {

        @Override
        public int compare(PointFloat p1, PointFloat p2) {
            float diff = p1.x - p2.x;
            // Truncation alone turns differences between -1 and 1, such as 0.4, into 0, so the
            // sign fallback orders 0.4 as 1 and only equal x values compare as 0.
            int result = (int) diff;
            if (result == 0) {
                // keep the sign when the difference truncates to zero
                result = (int) Math.signum(diff);
            }
            return result;
        }
    };

    /**
     * @return angle in degrees [-180,180]
     */
    public float angle(float x0, float y0) {
        // Cross and dot of this vector with (x0, y0) give the signed angle from this vector to
        // that one; e.g. (1,0) against (0,1) gives cross 1 and dot 0, so 90.
        float x = this.x, y = this.y, cross = x * y0 - y * x0, dot = x * x0 + y * y0;
        return MathUtils.atan2(cross, dot) * MathUtils.radiansToDegrees;
    }
}
