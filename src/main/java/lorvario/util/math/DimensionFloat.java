/*
 * Mutable float width/height pair; its set methods return this for chaining, and a null argument
 * clears both sides to zero.
 */
package lorvario.util.math;

public class DimensionFloat {
    public float width, height;

    public DimensionFloat() {
    }

    public DimensionFloat(float width, float height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return "w=" + width + " h=" + height;
    }

    public DimensionFloat set(float width, float height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public DimensionFloat set(DimensionFloat other) {
        if (other != null) {
            width = other.width;
            height = other.height;
        } else {
            height = width = 0;
        }
        return this;
    }

    public void reset() {
        height = width = 0;
    }

    @Override
    public boolean equals(Object obj) {
        // Also false for null, since instanceof rejects it.
        if (!(obj instanceof DimensionFloat)) {
            return false;
        }
        DimensionFloat other = (DimensionFloat) obj;
        return other.width == width && other.height == height;
    }


    public float getRatio() {
        // Width over height; e.g. 16 by 9 gives about 1.78, and a zero height gives infinity or
        // NaN under float division.
        return width / height;
    }
}
