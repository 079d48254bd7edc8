/*
 * Enumerates the centre and the eight compass directions, each carrying a unit grid offset (vx,
 * vy, with north as +y), an angle measured counter-clockwise from east, and whether it is an axis
 * or a diagonal direction. Instance methods give the opposite direction, 90° and 45° rotations and
 * axis tests from fixed switch tables, with C mapping to itself. Static helpers turn offsets into
 * a direction, either exactly by sign or by the dominant component.
 */
package lorvario.util.math;

/**
 * Direction enumeration and relative rotation and length utils
 */
public enum Dir {
    C(0, 0, null, 0),
    N(0, 1, true, 90),
    E(1, 0, true, 0),
    S(0, -1, true, 270),
    W(-1, 0, true, 180),
    NE(1, 1, false, 45),
    SE(1, -1, false, 315),
    SW(-1, -1, false, 225),
    NW(-1, 1, false, 135);

    public static final int NEGATIVE = -1;
    public static final int POSITIVE = 1;
    public static final int ZERO = 0;
    public static final Dir[] PRIMARY = {N, E, S, W};
    public static final int PRIMARY_COUNT = PRIMARY.length;
    public static final Dir[] SECONDARY = {NE, SE, SW, NW};
    public static final int SECONDARY_COUNT = SECONDARY.length;

    public final int vx, vy;
    /**
     * Null for C, true for the four axis directions and false for diagonals, so isPrimary and
     * isSecondary are both false for C.
     */
    private final Boolean primary;
    public final float angleRad;
    public final int angleDeg;

    Dir(int vx, int vy, Boolean primary, int angleDeg) {
        this.vx = vx;
        this.vy = vy;
        this.primary = primary;
        // E.g. 90 degrees gives about 1.5708 radians.
        angleRad = (float) (angleDeg * Math.PI / 180);
        this.angleDeg = angleDeg;
    }

    public static int length() {
        return values().length;
    }

    /**
     * Overloads the enum's name-based valueOf; it indexes values() by ordinal, so C is 0 and N is
     * 1, and an out-of-range ordinal throws ArrayIndexOutOfBoundsException.
     */
    public static Dir valueOf(int ordinal) {
        return values()[ordinal];
    }

    public Dir inverse() {
        switch (this) {
            case W:
                return Dir.E;
            case E:
                return Dir.W;
            case S:
                return Dir.N;
            case N:
                return Dir.S;
            case SW:
                return Dir.NE;
            case SE:
                return Dir.NW;
            case NW:
                return Dir.SE;
            case NE:
                return Dir.SW;
            case C:
                return Dir.C;
        }
        // Each constant is handled above; the throw only gives Java a result after the switch.
        throw new IllegalArgumentException(toString());
    }

    /**
     * With N as +y, turning clockwise takes N to E and NW to NE, while C stays C.
     */
    public Dir rotateCw() {
        // clockwise
        switch (this) {
            case N:
                return E;
            case W:
                return N;
            case S:
                return W;
            case E:
                return S;
            case NW:
                return NE;
            case NE:
                return SE;
            case SE:
                return SW;
            case SW:
                return NW;
            case C:
                return C;
        }
        throw new IllegalArgumentException(toString());
    }

    public Dir rotateCcw() {
        // counter-clockwise
        switch (this) {
            case N:
                return W;
            case E:
                return N;
            case S:
                return E;
            case W:
                return S;
            case NW:
                return SW;
            case SW:
                return SE;
            case SE:
                return NE;
            case NE:
                return NW;
            case C:
                return C;
        }
        throw new IllegalArgumentException(toString());
    }


    public Dir rotateCcw45() {
        // counter-clockwise
        switch (this) {
            case N:
                return NW;
            case E:
                return NE;
            case S:
                return SE;
            case W:
                return SW;
            case C:
                return C;
            case NW:
                return W;
            case NE:
                return N;
            case SE:
                return E;
            case SW:
                return S;
        }
        throw new IllegalArgumentException(toString());
    }

    public Dir rotateCw45() {
        // clockwise
        switch (this) {
            case N:
                return NE;
            case E:
                return SE;
            case S:
                return SW;
            case W:
                return NW;
            case C:
                return C;
            case NW:
                return N;
            case NE:
                return E;
            case SE:
                return S;
            case SW:
                return W;
        }
        throw new IllegalArgumentException(toString());
    }

    public boolean isVert() {
        return N.equals(this) || S.equals(this);
    }

    public boolean isHorz() {
        return W.equals(this) || E.equals(this);
    }

    public boolean isSameAxis(Dir dir) {
        boolean same = this.isHorz();
        // Only horizontality is compared, so N, S, C and the diagonals all count as one group:
        // N.isSameAxis(NE) is true and E.isSameAxis(N) is false.
        return !(dir.isHorz() ^ same);
    }

    public static Dir valueOf(int dx, int dy) {
        // Uses only the signs of dx and dy, so (5, -2) gives SE just as (1, -1) does.
        if (dx == ZERO && dy == ZERO) {
            return C;
        }
        if (dx == ZERO) {
            return dy < ZERO ? S : N;

        }
        if (dy == ZERO) {
            return dx < ZERO ? W : E;
        }
        if (dx < ZERO) {
            return dy < ZERO ? SW : NW;
        } else {
            return dy < ZERO ? SE : NE;
        }
    }

    public static Dir random() {
        // Math.random is in [0, 1), so the index is 0..8 and C can be returned.
        return values()[((int) (Math.random() * values().length))];
    }

    /**
     * warning: may loose diagonal values
     */
    public static Dir increaseDistanceDir(int tx, int ty, int cx, int cy) {
        // Offset from (tx, ty) to (cx, cy); the larger absolute component picks the axis, e.g.
        // (0,0) to (3,1) gives E.
        int dx = cx - tx, dy = cy - ty, adx = Math.abs(dx), ady = Math.abs(dy);
        if (adx > ady) {
            return dx > ZERO ? Dir.E : Dir.W;
        } else if (adx < ady) {
            return dy > ZERO ? Dir.N : Dir.S;
        }
        // Equal components, including a zero offset, give null.
        return null;
    }

    /**
     * @param dx from central point
     * @param dy from central point
     * @return primary direction regarding dx(left), dy(top) offsets
     */
    public static Dir getClosestPrimaryDir(float dx, float dy) {
        if (dx == 0 && dy == 0) {
            return Dir.C;
        }
        float adx = Math.abs(dx), ady = Math.abs(dy);
        if (adx > ady) {
            return dx > 0 ? Dir.E : Dir.W;
        } else if (adx < ady) {
            return dy > 0 ? Dir.N : Dir.S;
        } else {
            // Ties go to a diagonal by sign and then turn 45° counter-clockwise onto an axis:
            // (2,2) gives NE then N, and (-1,-1) gives SW then S.
            return Dir.valueOf(dx < 0 ? -1 : 1, dy < 0 ? -1 : 1).rotateCcw45();
        }
    }

    public Dir rotate(boolean cw) {
        if (cw) {
            return rotateCw();
        }
        return rotateCcw();
    }

    public boolean isPrimary() {
        return primary != null && primary;
    }

    public boolean isSecondary() {
        return primary != null && !primary;
    }


    public boolean is(Dir d1, Dir d2) {
        // Reference comparison is enough because enum constants are singletons.
        return this == d1 || this == d2;
    }
}
