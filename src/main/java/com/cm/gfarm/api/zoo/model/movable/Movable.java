/*
 * Moves a zoo object cell by cell along a path of ZooCells. Movables sets up the path, and each
 * frame update moves pos along one axis toward the centre of cellTo. Crossing a cell boundary
 * updates cell and notifies the controller and Movables; reaching the last cell stops the object
 * and fires movablePathEnd. The moveTo and teleport methods forward to movables, so movables must
 * be set before they are called, and obj must be set before update moves anything.
 */
package com.cm.gfarm.api.zoo.model.movable;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.MovableEventType;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.ZooUnitComponent;

import java.util.List;

import lorvario.common.api.unit.UnitTimeTaskWrapper;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Holder;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.math.Dir;
import lorvario.util.math.PointFloat;
import lorvario.util.math.RectFloat;
import lorvario.util.math.RectInt;

public class Movable extends ZooUnitComponent {
	
	public final Holder<Dir> dir = new Holder.Impl<Dir>(Dir.N);

	/**
	 * Speed gained per second until speed reaches velocity; 0 makes update use velocity at once.
	 */
	public float acceleration;
	
	public final MBooleanHolder moving = new MBooleanHolder(false);
	
	/**
	 * position of movable
	 */
	public final PointFloat pos = new PointFloat();

	/**
	 * Velocity (cells / sec)
	 */
	public float velocity;
	
	/**
	 * Current speed (cells / sec)
	 */
	public float speed;

	public final transient Array<ZooCell> path = new Array<ZooCell>();

	public transient Movables movables;

	public transient Obj obj;

	/**
	 * Index of cellTo in path; -1 when no path is being followed.
	 */
	public int cellToIndex = -1;

	public ZooCell cellFrom;

	public ZooCell cellTo;

	public ZooCell cell;

	/**
	 * used for teleporting
	 */
	public final Holder<Boolean> teleportState = Holder.Impl.create();
	public final UnitTimeTaskWrapper teleportTask = new UnitTimeTaskWrapper(this);

	public ZooCell teleportCell;

	// external controller notified on path end and cell change
	public transient Callable.CP2<Movable, MovableEventType> controller;

	public float teleportDelayAfter;

	public float teleportDelayBefore;
	
	/*********************************************************************
	 * methods
	 *********************************************************************/

 	@Override
	public void reset() {
		super.reset();
		pos.reset();
		dir.reset();
		// a movable from the pool faces as a new one does
		dir.set(Dir.N);
		moving.reset();
		speed = velocity = 0;
		acceleration = 0;
		path.clear();
		movables = null;
		obj = null;
		teleportTask.reset();
		teleportState.reset();
		teleportCell = null;
		controller = null;
		teleportDelayAfter = teleportDelayBefore = 0;
	}

	public boolean moveTo(ZooCell cell) {
		return movables.moveTo(this, cell);
	}

	public boolean moveTo(ZooCell ... cells) {
		return movables.moveTo(this, cells);
	}
	
	public boolean moveTo(int x, int y) {
		ZooCell cell = movables.zoo.cells.get(x, y);
		return movables.moveTo(this, cell);
	}
	
	public boolean moveTo(PointFloat pos) {
		ZooCell cell = getZoo().cells.find(pos.x, pos.y);
		return moveTo(cell);
	}

	public void moveToRandomCell() {
		movables.moveToRandomCell(this);
	}
	
	public void moveToRandomCell(RectInt rect) {
		movables.moveToRandomCell(this, rect);
	}

	/**
	 * Clears the path and targets but leaves pos, cell and dir as they are, so the movable can
	 * stop mid-cell.
	 */
	public void stop() {
		speed = 0;
		moving.setFalse();
		path.clear();
		cellTo = null;
		cellFrom = null;
		cellToIndex = -1;
	}
	
	public void teleportTo(ZooCell cell) {
		movables.teleportTo(this, cell);
	}
	
	public boolean isTeleporting() {
		return this.teleportState.isNotNull();
	}

	public void setDir(Dir dir) {
		this.dir.set(dir);
	}

	/**
	 * If cellTo is still set after translateTo, a new move toward it starts from the new place.
	 */
	public void translateImmediately(ZooCell cell) {
		movables.translateTo(this, cell);
		if (cellTo != null) {
			movables.moveTo(this, cellTo);
		}
	}

	public void update(float delta) {
		if (moving.getBoolean()) {
			// Raises speed by acceleration*delta, capped at velocity: with velocity 2,
			// acceleration 4 and delta 0.1, speed goes 0.4, 0.8 and so on up to 2.
			if (acceleration != 0 && speed != velocity) {
				speed += acceleration * delta;
				if (speed > velocity) {
					speed = velocity; 
				}
			} else {
				speed = velocity;
			}
			
			Dir dir = this.dir.get();
			isTeleporting();

			// moves Movable to next cells

			boolean horz = dir.isHorz();

			float dirv = horz ? dir.vx : dir.vy;
			int posim = (int) (horz ? pos.x : pos.y);
			
			float v = speed * dirv * cell.getVelocityMultiplier() * delta;
			float diff = horz ? cellTo.getCx() - pos.x : cellTo.getCy() - pos.y;
			// The step reaches or passes the centre of cellTo when diff - v loses the sign of the
			// direction: moving +x with diff 0.3 and v 0.5 gives -0.2, so the movable snaps to the
			// centre.
			boolean atEndCell = Math.signum((diff - v)) != Math.signum(dirv);
			
			if (atEndCell) {
				pos.x = cellTo.getCx();
				pos.y = cellTo.getCy();
				obj.bounds.moveCenterTo(pos);
				obj.viewBounds.reset();
				
				cell = cellTo;
				
				++cellToIndex;

				// The final cell has been reached; the state is cleared before notifying, so
				// listeners see a stopped movable.
				if (cellToIndex == path.size) {
					cellFrom = cellTo = null;
					cellToIndex = -1;
					path.clear();
					moving.setFalse();
					
					// notify external controller
					if (controller != null) {
						controller.call(this, MovableEventType.movablePathEnd);
					}
					
					fireEvent(ZooEventType.movablePathEnd, this);
					return;
				}
				
				cellFrom = cellTo;
				cellTo = path.get(cellToIndex);

				Dir newDir = cellFrom.directionTo(cellTo);
				// The recursive call below spends the leftover part of delta in the new direction:
				// with diff 0.3 and v 0.5, that is 0.2/0.5, or 40% of delta.
				this.dir.set(newDir);
				
				// spend the remaining time moving toward the next cell
				update(delta * Math.abs(diff - v) / Math.abs(v));
				
			} else {
				if (horz) {
					pos.x += v;
				} else {
					pos.y += v;
				}
				obj.bounds.moveCenterTo(pos);
				obj.viewBounds.reset();
				

				int posip = (int) (horz ? pos.x : pos.y);
				
				/**
				 * if cell is changed...
				 */
				if (posim != posip) {
					// Only the coordinate on the moving axis changes: the new cell takes posip on
					// that axis and keeps the current cell's other coordinate.
					int cx = horz ? posip : (int) cell.getX();
					int cy = horz ? (int) cell.getY() : posip;
					cell = cell.get(cx, cy);

					// notify external controller
					if (controller != null) {
						controller.call(this, MovableEventType.movableCellChange);
					}
					
					movables.onMovableEvent(getUnit(), MovableEventType.movableCellChange);
				}
				
			}
		}
	}

	public void exit() {
		// Already standing on the visitors spot means a teleport to null; anywhere else means
		// walking to the spot.
		ZooCell zcell = getZoo().cells.getVisitorsSpot();
		if (cell == zcell) {
			teleportTo(null);
		} else {
			moveTo(zcell);
		}
	}

	public ZooCell findPathIntersection(RectInt r) {
		// Scans only the rest of the path from cellToIndex on; returns null when no path is
		// followed or when no remaining cell lies in r.
		for (int i = cellToIndex; i != -1 && i < path.size; i++) {
			ZooCell cell = path.get(i);
			if (r.contains(cell.getX(), cell.getY())) {
				return cell;
			}
		}
		return null;
	}

	static final RectFloat _rcf = new RectFloat();

	/**
	 * Finds the quadrant of the cell centre relative to the building, keeps only its horizontal
	 * part when it is diagonal, and inverts it before facing that way.
	 */
	public void turnToBuilding(Building building) {
		_rcf.set(building.bounds);
		// actually, diagonal components are not make sense
		Dir dir = _rcf.getQuadrant(cell.getCx(), cell.getCy(), null);
		// force primal
		if (!dir.isPrimary()) {
			dir = Dir.valueOf(dir.vx, 0);
		}
		dir = dir.inverse();
		
		setDir(dir);
	}

	public boolean moveTo(Building building) {
		ZooCell target = getZoo().cells.findTarget(building, this.cell);
		if (target != null) {
			return moveTo(target);
		}
		return false;
	}

	/**
	 * True only for a non-empty path with cellToIndex below its size, where every cell, including
	 * ones already passed, is traversable.
	 */
	public boolean isPathValid() {
		if (path.size != 0 && path.size > cellToIndex) {
			for (int i = 0; i < path.size; i++) {
				ZooCell cell = path.get(i);
				if (!cell.isTraversable()) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Only copies the cells and resets cellToIndex; it neither sets cellTo nor starts movement.
	 */
	public void setPath(List<ZooCell> path) {
		this.path.clear();
		cellToIndex = -1;

		for (int i = 0; i < path.size(); i++) {
			ZooCell cell = path.get(i);
			this.path.add(cell);
		}
	}

	public boolean move(List<ZooCell> q) {
		return movables.move(this, q);
	}

	/**
	 * Compares coordinates, not identity, and returns false for a null argument; this.cell must be
	 * non-null.
	 */
	public boolean isIn(ZooCell cell) {
		return cell != null && this.cell.getX() == cell.getX() && this.cell.getY() == cell.getY();
	}
	
}
