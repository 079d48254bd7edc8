/*
 * Walks a zoo NPC along the ordered walkPoints list. startWalk enables movement and calls
 * moveToLatestPoints, which picks the furthest usable point at most one index past the checked-in
 * point stored on islands. It may swap that point for a random earlier one, then asks the zoo
 * movables to move there. When movement stops, the point is checked in and moveLoop schedules the
 * next attempt after a pause; a rejected move runs waitAction, which retries later. Both callbacks
 * go through walkTask and stop acting once stopWalk clears isMoveEnabled.
 */
package com.cm.gfarm.api.zoo.model.islands.tutor;

import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.model.cells.CellsMask;
import com.cm.gfarm.api.zoo.model.cells.CellsReachMap;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.ZooUnitComponent;
import com.cm.gfarm.api.zoo.model.islands.Islands;
import com.cm.gfarm.api.zoo.model.movable.Movable;

import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.math.model.Randomizer;
import lorvario.common.api.unit.Unit;
import lorvario.common.api.unit.UnitTimeTaskWrapper;
import lorvario.context.annotations.Info;
import lorvario.util.lang.ArrayUtils;
import lorvario.util.lang.Callable;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.value.MBoolean;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.math.Dir;

public class Marina extends ZooUnitComponent {

    public VisitorInfo info;

    public transient Islands islands;

    /**
     * Order matters: indexes in this set decide which point comes next and how far walkBack can
     * reach back.
     */
    @Info("marinaWalk")
    public InfoSet<MarinaWalkPoint> walkPoints;

    /**
     * Holds the single pending walk step; every scheduling path cancels it first, so at most one
     * retry or next move waits at a time.
     */
    public final UnitTimeTaskWrapper walkTask = new UnitTimeTaskWrapper(this);

    public final UnitTimeTaskWrapper rotateTask = new UnitTimeTaskWrapper(this);

    /**
     * Fallback after a rejected move: marks the NPC idle and tries again after a delay of 10,
     * passing itself again as the rejection handler, so failures keep retrying while walking is
     * enabled.
     */
    final Runnable waitAction = new Runnable() {
        @Override
        public void run() {
            if (isMoveEnabled) {
                isIdle.setTrue();
                walkTask.cancelTask();
                walkTask.scheduleAfter(new Callable.CP<Unit>() {
                    @Override
                    public void call(Unit p) {
                        moveToLatestPoints(moveLoop, waitAction);
                    }
                }, 10);
            }
        }
    };

    public MBooleanHolder isIdle = LangHelper.booleanHolder();

    /**
     * Runs after each finished move. A random boolean decides whether this pause counts as idle;
     * when it does, the delay is the checked-in point's time (2 if nothing is checked in),
     * otherwise 2. Example: a checked-in time of 6 with wait true gives a pause of 6 with isIdle
     * true, and wait false gives 2 with isIdle false.
     */
    final Runnable moveLoop = new Runnable() {
        @Override
        public void run() {
            if (isMoveEnabled) {
                boolean wait = getZoo().getRandomizer().randomBoolean();
                float waitTime = 2;
                if (wait) {
                    if (getZoo().islands.marinaCheckedInPoint != null) {
                        waitTime = getZoo().islands.marinaCheckedInPoint.time;
                    }
                }

                isIdle.setBoolean(wait);
                walkTask.cancelTask();
                walkTask.scheduleAfter(new Callable.CP<Unit>() {
                    @Override
                    public void call(Unit p) {
                        moveToLatestPoints(moveLoop, waitAction);
                    }
                }, waitTime);
            }
        }
    };

    /**
     * Checked by both callbacks when they run, so stopWalk ends the loop even if a move already
     * under way finishes later.
     */
    boolean isMoveEnabled = false;

    public void startWalk() {
        isMoveEnabled = true;
        moveToLatestPoints(moveLoop, waitAction);
    }

    public void stopWalk() {
        isMoveEnabled = false;
        walkTask.cancelTask();
    }

    /**
     * Returns true only when a move to a new cell has started. When no point is usable, the NPC
     * already stands on the target, or the move is refused, it runs onMoveRejected, marks the NPC
     * idle and returns false.
     */
    public boolean moveToLatestPoints(Runnable onMoveFinished, Runnable onMoveRejected) {
        walkTask.cancelTask();
        final Movable movable = getObj().getMovable();

        final MarinaWalkPoint checkedInPoint = getZoo().islands.marinaCheckedInPoint;
        final MarinaWalkPoint point0 = findLatestPoint(movable, checkedInPoint);
        final MarinaWalkPoint point = getRandomBackPoint(point0, getZoo().getRandomizer());
        final ZooCell target = pointToZooCell(movable, point);
        if (target != null && !movable.isIn(target)) {
            if (getZoo().movables.moveTo(movable, target)) {

                // The listener removes itself on the first change to not moving, so each started
                // move leaves no listener behind. Check-in happens only if the NPC ended exactly
                // on the point's coordinates, because the target is merely the closest reachable
                // cell.
                movable.moving.addListener(new HolderListener.Adapter<MBoolean>() {
                    @Override
                    public void afterSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
                        if (!newValue.value) {
                            animatedRotateMowable(movable);
                            movable.moving.removeListener(this);
                            if (isEquals(point, movable.cell)) {
                                getZoo().islands.setCheckedInPoint(point);
                            }
                            LangHelper.safeRun(onMoveFinished);
                        }
                    }
                });

                isIdle.setFalse();
                return true;

            }
        }
        LangHelper.safeRun(onMoveRejected);
        isIdle.setTrue();
        return false;
    }

    /**
     * Acts only when the NPC faces N or E: it picks one rotation direction at random and turns one
     * step every 1 time unit until the direction is neither N nor E.
     */
    public void animatedRotateMowable(final Movable movable) {
        if (movable.dir.get().is(Dir.N, Dir.E)) {
            final boolean clockwise = getZoo().getRandomizer().randomBoolean();
            rotateTask.scheduleAfter(new Callable.CP<Unit>() {
                @Override
                public void call(Unit p) {
                    movable.dir.set(movable.dir.get().rotate(clockwise));
                    if (movable.dir.get().is(Dir.N, Dir.E)) {
                        rotateTask.scheduleAfter(this, 1);
                    }
                }
            }, 1);
        }
    }

    /**
     * Returns the cell of the NPC's reachable area that is closest to the point's coordinates, or
     * null when the point or the mask is null.
     */
    public ZooCell pointToZooCell(Movable movable, final MarinaWalkPoint point) {
        ZooCell cell = null;
        if (point != null) {
            CellsMask mask = getCellMask(movable);
            assert mask != null;
            if (mask != null) {
                cell = mask.findClosest(point.pos[0], point.pos[1]);
            }
        }
        return cell;
    }

    /**
     * Scans from the checked-in point, or from the first point when there is none, through at most
     * the next index. It keeps the last point that is unlocked and exactly reachable, and stops at
     * the first failure. Example: checked-in index 3 of 10 checks 3 and 4; if 4 is locked the
     * result is point 3, and if 3 fails the result is null.
     */
    public MarinaWalkPoint findLatestPoint(Movable movable, final MarinaWalkPoint checkedIn) {
        CellsMask mask = getCellMask(movable);
        MarinaWalkPoint target = null;
        assert checkedIn == null || walkPoints.getList().contains(checkedIn) : "checkedIn " + checkedIn;
        MarinaWalkPoint point = checkedIn == null ? ArrayUtils.first(walkPoints.getList()) : checkedIn;
        int i0 = walkPoints.indexOf(point) ;
        int i = i0 + 2;
        int i1 = Math.min(walkPoints.size(), i);
        for (int i2 = Math.max(0, i0); i2 < i1; i2++) {
            MarinaWalkPoint p = walkPoints.getByIndex(i2);
            ZooCell cell = mask.findClosest(p.pos[0], p.pos[1]);
            // A point with an empty lockedByQuest is never locked; otherwise it stays locked until
            // that island quest has started.
            boolean islock = StringHelper.isEmpty(p.lockedByQuest) ? false : !getZoo().islandQuests.isQuestStarted(p.lockedByQuest);
            if (!islock && isEquals(p, cell)) {
                target = p;
            } else {
                break;
            }
        }
        return target;
    }

    /**
     * Steps toward lower y from the NPC's cell until it finds a traversable cell, then returns the
     * reach mask containing that cell.
     */
    public CellsMask getCellMask(Movable movable) {
        CellsReachMap reachMap = getZoo().cells.getMap();
        ZooCell cell = null;
        for (cell = movable.cell; !cell.isTraversable(); cell = cell.cells.get(cell.getX(), cell.getY() - 1)) {
        }
        return reachMap.findMask(cell);
    }

    /**
     * Exact coordinate match; false when either argument is null.
     */
    public boolean isEquals(MarinaWalkPoint p, ZooCell t) {
        return t != null && p != null && t.getX() == p.pos[0] && t.getY() == p.pos[1];
    }

    /**
     * Steps back only when the chosen point has a nonzero walkBack and is not ahead of the
     * checked-in point. Example: index 5, walkBack 2 and checked-in index 5 give startIndex 3 and
     * a random index drawn between 3 and 5; a walkBack of 7 clamps startIndex to 0.
     */
    public MarinaWalkPoint getRandomBackPoint(MarinaWalkPoint point, Randomizer randomizer) {
        if (point != null && point.walkBack != 0) {
            int index = walkPoints.indexOf(point);
            int indexStored = walkPoints.indexOf(getZoo().islands.marinaCheckedInPoint);
            if (indexStored >= index) {
                int startIndex = Math.max(0, index - point.walkBack);
                int randomInt = randomizer.randomInt(startIndex, index, true);
                point = walkPoints.getByIndex(randomInt);
            }
        }
        return point;
    }

    @Override
    public void reset() {
        super.reset();
        // Resets both task wrappers so no scheduled walk or rotation survives, then drops the
        // islands and info references.
        rotateTask.reset();
        walkTask.reset();
        islands = null;
        info = null;
    }

}
