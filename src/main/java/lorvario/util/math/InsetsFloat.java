/*
 * Mutable four-side float padding with exact equality and a setter that puts one value on every
 * side.
 */
package lorvario.util.math;

/**
 * simple paddings
 */
public class InsetsFloat {
    public float top;
    public float left;
    public float bottom;
    public float right;

    public InsetsFloat() {
    }

    public InsetsFloat(float top, float left, float bottom, float right) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }

    public InsetsFloat(int[] cfg) {
        // Array order is top, left, bottom, right, matching the constructor; an array shorter than
        // four throws ArrayIndexOutOfBoundsException.
        this(cfg[0], cfg[1], cfg[2], cfg[3]);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof InsetsFloat)) {
            return false;
        }
        InsetsFloat other = (InsetsFloat) obj;
        return top == other.top && left == other.left && bottom == other.bottom && right == other.right;
    }

    public void set(float value) {
        right = bottom = top = left = value;
    }
}
