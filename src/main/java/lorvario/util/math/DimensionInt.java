/*
 * Mutable int width/height pair with exact equality checks, a zero-based bounds test for a
 * coordinate and an area product.
 */
package lorvario.util.math;

public class DimensionInt {
    public int width, height;

    public DimensionInt() {
    }

    public DimensionInt(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return "w=" + width + " h=" + height;
    }

    /**
     * Compares against raw values without allocating another instance.
     */
    public boolean equals(int width, int height) {
        return this.width == width && this.height == height;
    }

    public void set(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void reset() {
        height = width = 0;
    }

    public boolean contains(int x, int y) {
        // Half-open range: for a 4 by 3 size, x runs 0..3 and y runs 0..2, so (4,0) is outside.
        return x >= 0 && y >= 0 && x < width && y < height;
    }

    public int getSquare() {
        // Plain int multiply, which wraps on overflow for very large sizes.
        return width * height;
    }

    public void set(DimensionInt size) {
        width = size.width;
        height = size.height;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof DimensionInt)) {
            return false;
        }
        DimensionInt other = (DimensionInt) obj;
        return other.width == width && other.height == height;
    }
}
