/*
 * Unit component that walks an NPC through the ordered points held in its NpcData. startWalk sets
 * moveEnabled and calls moveToLatestPoints. That method picks a reachable, visible point,
 * sometimes a step or more back, and hands it to the zoo's movables. When the NPC arrives it may
 * turn, records the point if it was reached exactly, and runs moveLoop, which waits and repeats.
 * If no move can be made, waitAction retries after 10. walkTask is the single walk timer, and
 * every scheduling path cancels it first. stopWalk clears the flag so any callback still queued
 * returns at once.
 */
package com.cm.gfarm.api.zoo.model.common.npc;

import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.model.cells.CellsMask;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.ZooUnitComponent;
import com.cm.gfarm.api.zoo.model.movable.Movable;

import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.math.model.Randomizer;
import lorvario.common.api.unit.Unit;
import lorvario.common.api.unit.UnitTimeTaskWrapper;
import lorvario.util.lang.Callable;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.value.MBoolean;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.math.Dir;

public class Npc extends ZooUnitComponent {

	public NpcData data;
	public VisitorInfo info;
	
	public final UnitTimeTaskWrapper walkTask = new UnitTimeTaskWrapper(this);;
	public final UnitTimeTaskWrapper rotateTask = new UnitTimeTaskWrapper(this);;
	/**
	 * Read by both runnables; cleared by stopWalk and reset so that callbacks still queued do
	 * nothing.
	 */
	boolean moveEnabled;

	final Runnable waitAction = new Runnable() {
		@Override
		public void run() {
			if (moveEnabled == false) {
				return;
			}
			idle.setTrue();
			walkTask.cancelTask();
			walkTask.scheduleAfter(new Callable.CP<Unit>() {
				@Override
				public void call(Unit p) {
					moveToLatestPoints(moveLoop, waitAction);
				};
			}, 10);
		}
	};
	
	public final MBooleanHolder idle = LangHelper.booleanHolder();
	
	final Runnable moveLoop = new Runnable() {
		@Override
		public void run() {
			if (moveEnabled == false) {
				return;
			}
			// On true the NPC idles for the last point's time, or for 2 if there is no last point;
			// on false it is not idle and waits 2.
			boolean randomBoolean = getZoo().getRandomizer().randomBoolean();
			float waitTime = randomBoolean && data.lastPoint != null ? data.lastPoint.time : 2;
			idle.setBoolean(randomBoolean);
			walkTask.cancelTask();
			walkTask.scheduleAfter(new Callable.CP<Unit>() {
				@Override
				public void call(Unit p) {
					moveToLatestPoints(moveLoop, waitAction);
				};
			}, waitTime);
		}
	};
	
	public void startWalk() {
		moveEnabled = true;
		moveToLatestPoints(moveLoop, waitAction);
	}

	public void stopWalk() {
		moveEnabled = false;
		walkTask.cancelTask();
	}

	public boolean moveToLatestPoints(
			final Runnable onMoveFinished, 
			final Runnable onNoPath) {

		// Cancelling first means only one walk callback is ever pending, even when this is called
		// directly.
		walkTask.cancelTask();
		
		final Movable movable = getObj().getMovable();
		
		NpcPoint latestCheckedIn = data.lastPoint;
		NpcPoint latestPoint = findLatestPoint(movable, latestCheckedIn);
		final NpcPoint point = getRandomBackPoint(latestPoint, getZoo().getRandomizer());
		ZooCell cell = pointToZooCell(movable, point);

		// Short-circuits to the no-path branch when there is no target cell, the NPC is already on
		// it, or moveTo refuses.
		if (cell != null && movable.isIn(cell) == false
				&& getZoo().movables.moveTo(movable, cell)) {
			
			// Fires when moving turns false, i.e. on arrival, and removes itself so it runs only
			// once per move.
			movable.moving.addListener(new HolderListener.Adapter<MBoolean>() {
				@Override
				public void afterSet(HolderView<MBoolean> holder,
						MBoolean base, MBoolean update) {
					if (base.value == false) {
						animatedRotateMowable(movable);
						movable.moving.removeListener(this);
						// The closest reachable cell may differ from the point's pos, so the point
						// is checked in only on an exact match.
						if (isEquals(point, movable.cell)) {
							data.setCheckedInPoint(point);
						}
						LangHelper.safeRun(onMoveFinished);
					}
				}
			});
			idle.setFalse();
			
			return true;
		} else {
			LangHelper.safeRun(onNoPath);
			idle.setTrue();
			return false;
		}

	}

	public void animatedRotateMowable(final Movable movable) {
		// When facing N or E, turns one step every 1 time unit in a random direction until facing
		// neither.
		if (movable.dir.get().is(Dir.N, Dir.E)) {
			final boolean clockwise = getZoo().getRandomizer().randomBoolean();
			rotateTask.scheduleAfter(new Callable.CP<Unit>() {
				@Override
				public void call(Unit p) {
					Dir rotate = movable.dir.get().rotate(clockwise);
					movable.dir.set(rotate);
					if (movable.dir.get().is(Dir.N, Dir.E)) {
						rotateTask.scheduleAfter(this, 1);
					}
				}
			}, 1);
		}
	}
	
	
	/**
	 * Returns null when there is no point or no reach mask; otherwise the reachable cell closest
	 * to the point.
	 */
	public ZooCell pointToZooCell(Movable movable, NpcPoint point) {
		if (point == null) {
			return null;
		}
		ZooCell cell = null;
		CellsMask mask = getCellMask(movable);
		if (mask != null) {
			cell = mask.findClosest(point.pos[0], point.pos[1]);
		}
		return cell;
	}

	/**
	 * Starting from the checked-in point, or from the first point if none, looks at it and the
	 * next one. It keeps the last point that is visible and whose closest reachable cell is
	 * exactly its pos, and stops at the first failure. From index 3: if point 4 fails it returns
	 * point 3; if point 3 fails it returns null. A negative index starts at 0 and checks only
	 * point 0.
	 */
	public NpcPoint findLatestPoint(Movable movable, NpcPoint latestCheckedIn) {

		CellsMask mask = getCellMask(movable);

		InfoSet<NpcPoint> points = data.getPoints();
		latestCheckedIn = latestCheckedIn == null ? points.findFirst() : latestCheckedIn; 

		int index = points.indexOf(latestCheckedIn);
		NpcPoint previous = null;
		NpcPoint next = null;

		int minIndex = Math.max(0, index);
		int maxIndex = Math.min(points.size(), index + 2);
		
		for (int i = minIndex; i < maxIndex; ++i) {

			next = points.getByIndex(i);

			ZooCell neighbor = mask.findClosest(next.pos[0], next.pos[1]);
			boolean pointVisible = true;
			if (StringHelper.isEmpty(next.lockedByQuest) == false) {
				// A point locked by a quest counts only once that quest has started.
				pointVisible = getZoo().islandQuests.isQuestStarted(next.lockedByQuest);
			}

			if ( pointVisible && isEquals(next, neighbor)) {
				previous = next;
			} else {
				break;
			}

		}
		
		return previous;

	}

	/**
	 * Builds the reach mask from the NPC's cell, or from the closest traversable cell when it
	 * stands on one that is not traversable.
	 */
	public CellsMask getCellMask(Movable movable) {
		ZooCell cell = movable.cell;
		if (!cell.isTraversable()) {
			cell = cell.findClosestTraversableCell();
		}
		return cell.findReachMask();
	}

	public boolean isEquals(NpcPoint point, ZooCell cell) {
		if (cell == null || point == null)
			return false;
		return cell.getX() == point.pos[0] && cell.getY() == point.pos[1];
	}

	/**
	 * A point ahead of lastPoint is returned as is; otherwise a random index is drawn between
	 * index - walkBack (at least 0) and index. Example: index 5 with walkBack 2 draws between 3
	 * and 5.
	 */
	public NpcPoint getRandomBackPoint(NpcPoint point, Randomizer r) {
		if (point == null || point.walkBack == 0) {
			return point;
		}
		InfoSet<NpcPoint> points = getPoints();
		int index = points.indexOf(point);
		int lastPointIndex = points.indexOf(data.lastPoint);
		if (lastPointIndex < index) {
			return point;
		} else {
			index = r.randomInt(Math.max(0, index - point.walkBack), index, true);
			return points.getByIndex(index);
		}
	}
	
	@Override
	public void reset() {
		super.reset();
		rotateTask.reset();
		walkTask.reset();
		info = null;
		data = null;
		moveEnabled = false;
	}
	
	public InfoSet<NpcPoint> getPoints() {
		return data.getPoints();
	}
	
}
