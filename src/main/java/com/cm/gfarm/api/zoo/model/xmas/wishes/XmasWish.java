/*
 * Moves one wish along Catmull-Rom splines and passes taps to its XmasWishes owner for collection.
 * xmasTreeSpawn builds an open spawn curve around the current position and raises the spawn flag.
 * update moves the spline parameter at a steady world speed. When the spawn curve ends, update
 * switches to moveRandomly, which builds a closed looping path from random target cells. Two
 * previous waypoints kept in fields let each new waypoint be checked against the last segment's
 * length and turn. Zero vectors in those fields mean "no previous point".
 */
package com.cm.gfarm.api.zoo.model.xmas.wishes;

import com.badlogic.gdx.math.CatmullRomSpline;
import com.badlogic.gdx.math.Vector2;
import com.cm.gfarm.api.zoo.model.cells.CellsMask;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.MovableEventType;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.flyingobjects.FlyingObject;
import com.cm.gfarm.api.zoo.model.common.flyingobjects.FlyingObjectInfo;
import com.cm.gfarm.api.zoo.model.xmas.Xmas;
import com.cm.gfarm.api.zoo.model.xmas.info.XmasWishInfo;

import java.util.Arrays;
import java.util.List;

import lorvario.util.lang.Callable;
import lorvario.util.lang.Holder;
import lorvario.util.math.PointFloat;

/**
 * Represents xmas wish, flying thing that runs around the map - single small flying thing.
 */
public class XmasWish extends FlyingObject {
    /**
     * Scratch vectors reused each frame; out holds the derivative first, then the position.
     */
    private final Vector2 out = new Vector2();
    private final Vector2 currPoint = new Vector2();
    private final Vector2 prevPoint = new Vector2();
    private final Vector2 prevPrevPoint = new Vector2();

    public float angle;
    /**
     * Stays null until a move method runs; update dereferences it whenever moving is true.
     */
    private CatmullRomSpline<Vector2> splineMovePath;
    private float timeAccum;
    public XmasWishInfo info;
    public transient XmasWishes xmasWishes;
    public boolean isSpawnAnimationRunning;
    /**
     * After this many tries, the last random cell is accepted even if it fails the checks.
     */
    private final int MAX_ATTEMPTS = 25;
    private final float SIMPLIFY_STEP = 0.75f;
    private final float VALID_SEGMENT_ANGLE = 45f;
    private final float VALID_SEGMENT_LENGTH = 5f;
    /**
     * At attempts 7, 14 and 21, both limits shrink by 0.75: length goes 5→3.75→2.81→2.11 and angle
     * goes 45→33.75→25.31→18.98.
     */
    private final List<Integer> simplifyValidationSteps = Arrays.asList(7, 14, 21);
    public final float SPAWN_TIME_SPEED = 7.5f;

    public final Holder<XmasWishState> state = Holder.Impl.create();



    @Override
    public FlyingObjectInfo getInfo() {
        return info;
    }

    @Override
    public Callable.CP2<FlyingObject, MovableEventType> getMovableListener() {
        return null;
    }

    @Override
    public void reset() {
        super.reset();
        info = null;
        xmasWishes = null;
        splineMovePath = null;
        // Zeroing the previous points makes the next random path skip the angle check for its
        // first waypoint.
        state.reset();
        prevPoint.setZero();
        prevPrevPoint.setZero();
        isSpawnAnimationRunning = false;
    }

    @Override
    public boolean onTap(boolean inprogress) {
        return xmasWishes.collect(this);
    }

    public void xmasTreeSpawn() {
        final Vector2 point1 = new Vector2(), point2, point3, point4, point5;
        // The curve shifts by -1..1 horizontally, and its radius is 4..5.5.
        float xOffset = xmasWishes.getModel().randomizer.randomFloat(-1, 1);
        float circleRadius = xmasWishes.getModel().randomizer.randomFloat(0f, 1.5f) + 4f;

        // With pos (10,10), offset 0, radius 4 and sameSide 2, the points are (6,6), (10,10),
        // (14,14), (20,16), (24,20).
        point1.set(pos.x + xOffset - circleRadius, pos.y - circleRadius);
        point2 = new Vector2(pos.x + xOffset, pos.y);
        point3 = new Vector2(pos.x + xOffset + circleRadius, pos.y + circleRadius);

        float sameSideXOffset = xmasWishes.getModel().randomizer.randomFloat(2f, 3.5f);
        sameSideXOffset = xmasWishes.getModel().randomizer.randomBoolean() ? sameSideXOffset : -sameSideXOffset;

        point4 = new Vector2(pos.x + xOffset + sameSideXOffset + circleRadius * 2f, pos.y - sameSideXOffset + circleRadius * 2f);
        point5 = new Vector2(pos.x + xOffset + sameSideXOffset + circleRadius * 3f, pos.y - sameSideXOffset + circleRadius * 3f);
        // Seeding prevPrevPoint means the first random waypoint's turn is measured against the
        // segment from point3 to the wish's position.
        prevPrevPoint.set(point3);

        // An open libGDX spline of five points has two spans, running from point2 to point4.
        splineMovePath = new CatmullRomSpline<>(new Vector2[]{point1, point2, point3, point4, point5}, false);

        timeAccum = 0;
        moving.setTrue();
        isSpawnAnimationRunning = true;
    }

    public void moveRandomly() {
        CellsMask cellsMask = xmasWishes.getModel().zoo.cells.getCharacterTargetMask(null);
        int N = info.waipoints;
        Vector2[] points = new Vector2[N];
        // The loop starts at the wish's current position, so the path joins without a jump.
        points[0] = new Vector2(pos.x, pos.y);
        prevPoint.set(pos.x, pos.y);
        float stepLength = VALID_SEGMENT_LENGTH;
        float stepAngle = VALID_SEGMENT_ANGLE;
        for (int i = 1; i < N; i++) {
            int k = 0;
            stepLength = VALID_SEGMENT_LENGTH;
            stepAngle = VALID_SEGMENT_ANGLE;
            boolean pointFound;
            do {
                k++;
                pointFound = true;
                ZooCell cell = cellsMask.getRandom(xmasWishes.getModel().zoo.unitManager.getRandomizer(), true);
                currPoint.set(cell.getX(), cell.getY());

                // Starting one above the limit makes the check pass when no previous point exists.
                float currentSegmentLength = stepLength + 1;
                if (!prevPoint.isZero()) {
                    currentSegmentLength = prevPoint.dst(currPoint);
                }

                float currentSegmentAngle = stepAngle + 1;
                if (!prevPrevPoint.isZero()) {
                    currentSegmentAngle = getAngleBetweenSegments(prevPrevPoint, prevPoint, currPoint);
                }

                // A candidate is rejected if it is too close or nearly collinear with the previous
                // segment, whether straight ahead or reversed.
                if ((currentSegmentLength <= stepLength) || (currentSegmentAngle <= stepAngle)) {
                    pointFound = false;
                    // relax the length and angle limits after some failed attempts
                    if (simplifyValidationSteps.contains(k)) {
                        stepLength = stepLength * SIMPLIFY_STEP;
                        stepAngle = stepAngle * SIMPLIFY_STEP;
                    }
                }

            } while (!pointFound && k < MAX_ATTEMPTS);
            points[i] = new Vector2(currPoint);
            prevPrevPoint.set(prevPoint);
            prevPoint.set(currPoint);
        }
        // A closed spline has one span per waypoint, so the wish keeps circling this loop.
        splineMovePath = new CatmullRomSpline<>(points, true);

        timeAccum = 0;
        moving.setTrue();
        isSpawnAnimationRunning = false;
    }

    /**
     * Replaces the path with a closed loop through the given points and leaves the spawn flag
     * unchanged.
     */
    public void moveTo(List<PointFloat> bezierPoints) {
        Vector2[] vectors = new Vector2[bezierPoints.size()];
        for (int i = 0; i < bezierPoints.size(); i++) {
            vectors[i] = new Vector2(bezierPoints.get(i).x, bezierPoints.get(i).y);
        }
        splineMovePath = new CatmullRomSpline<>(vectors, true);
        timeAccum = 0;
        moving.setTrue();
    }

    @Override
    public void stop() {
        super.stop();
        timeAccum = 0;
    }

    @Override
    public void update(float dt) {
        FlyingObjectInfo info = getInfo();
        if (moving.getBoolean() && info != null) {
            // Dividing by spanCount and by the local derivative length moves the wish about
            // speed*dt world units per frame; speed 2 and dt 0.5 cover 1 unit.
            float mainSpeed = speed / splineMovePath.spanCount;
            mainSpeed = isSpawnAnimationRunning ? this.SPAWN_TIME_SPEED / splineMovePath.spanCount : mainSpeed;
            splineMovePath.derivativeAt(out, timeAccum);
            float timeStep = dt * mainSpeed / out.len();
            timeAccum += timeStep;

            // Closed paths simply wrap around. The end of the spawn curve instead triggers a
            // random path from the current position.
            if (timeAccum >= 1) {
                timeAccum -= 1;
                if (isSpawnAnimationRunning) {
                    moveRandomly();
                }
            }

            // Heading is taken from the tangent before valueAt overwrites out.
            angle = out.angle();
            splineMovePath.valueAt(out, timeAccum);

            pos.set(out.x, out.y);

            // Requires an Obj component; its bounds follow the new position, and the view bounds
            // are reset.
            Obj obj = get(Obj.class);
            obj.bounds.moveCenterTo(pos);
            obj.viewBounds.reset();
        }
    }

    private float getAngleBetweenSegments(Vector2 prevPrevPoint, Vector2 prevPoint, Vector2 currPoint) {
        // The turn is folded into 0..90 degrees, so a straight continuation and a reversal both
        // give 0, and a right-angle turn gives 90.
        double angle = Math.abs(Math.atan2(prevPrevPoint.y - prevPoint.y, prevPrevPoint.x - prevPoint.x) - Math.atan2(prevPoint.y - currPoint.y, prevPoint.x - currPoint.x)) % Math.PI;
        angle = Math.min(Math.toDegrees(angle), Math.abs(180.0 - Math.toDegrees(angle)));
        return (float) angle;
    }


    /**
     * A single target point is ignored; only the list overload moves the wish.
     */
    @Override
    public void moveTo(PointFloat gen) {
        //nothing
    }

}
