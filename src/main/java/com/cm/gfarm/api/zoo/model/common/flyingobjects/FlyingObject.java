/*
 * Moves a flying unit toward a target point each frame: moveTo records the start and target and
 * sets the moving flag, and update changes speed, steps pos, keeps the Obj bounds centred on it
 * and tracks the map cell. The listener from getMovableListener hears about cell changes and the
 * path end, and stop clears all motion. update does nothing while getInfo returns null.
 */
package com.cm.gfarm.api.zoo.model.common.flyingobjects;

import com.badlogic.gdx.math.Vector2;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.MovableEventType;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ZooUnitComponent;

import lorvario.common.api.unit.UnitTimeTaskWrapper;
import lorvario.util.lang.Callable;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.math.Dir;
import lorvario.util.math.PointFloat;

/**
 * Base class for flying game components
 */
public abstract class FlyingObject extends ZooUnitComponent {

	public final MBooleanHolder moving = new MBooleanHolder(false);
	
	public final PointFloat pos = new PointFloat();
	public final PointFloat posFrom = new PointFloat();
	public final PointFloat posTo = new PointFloat();
	public final Vector2 moveVec = new Vector2();
	
	public final MBooleanHolder moveFlip = new MBooleanHolder(false);
	
	public float speed;
	public ZooCell cell;
	
	public final UnitTimeTaskWrapper nextFlightTask = new UnitTimeTaskWrapper(this);
	
	@Override
	public void reset() {
		super.reset();

		pos.reset();
		moving.reset();
		moveFlip.reset();
		moveVec.setZero();
		
		nextFlightTask.reset();
	}
	
	/**
	 * Speed is left as it is, so update ramps up from the current speed.
	 */
	public void moveTo(PointFloat to) {
		posFrom.set(pos);
		posTo.set(to);
		
		Vector2 v = new Vector2(to.x - pos.x, to.y - pos.y);
		float deg = v.angle();
		
		// Set only for headings strictly between the Dir NE and SW angles, as measured by
		// Vector2.angle in degrees counterclockwise from the x axis.
		boolean moveFlip = deg > Dir.NE.angleDeg && deg < Dir.SW.angleDeg;
		
		moving.setTrue();
		this.moveFlip.setBoolean(moveFlip);
	}
	
	public void stop() {
		speed = 0;
		
		moving.setFalse();
		
		moveVec.setZero();
		posFrom.reset();
		posTo.reset();
	}
	
	public void update(float xpf) {
		FlyingObjectInfo info = getInfo();
		
		if (moving.getBoolean() && info != null) {
			float dx = posTo.x - pos.x;
			float dy = posTo.y - pos.y;
			
			float speedToStopDistance = 0;
			if (info.deceleration != 0) {
				// Stopping distance is v²/(2a): at speed 4 with deceleration 2 it is 16/4 = 4.
				speedToStopDistance = speed * speed / (2 * info.deceleration);
			}
			
			// Both sides are squared, so a stopping distance of 4 with 3 left gives 16 >= 9 and
			// the unit brakes. With zero deceleration the left side is 0, so braking starts only
			// once dx and dy are both 0.
			if (speedToStopDistance * speedToStopDistance >= dx * dx + dy * dy) {
				// time to put the breaks on
				float speedUpdate = info.deceleration * xpf;
				speed -= speedUpdate;
				if (speed < 0) {
					speed = 0;
				}
			} else {
				// time to pick up the speed
				if (info.acceleration == 0) {
					speed = info.velocity;
				} else {
					if (speed != info.velocity) {
						float speedUpdate = info.acceleration * xpf;
						speed += speedUpdate;
						if (speed > info.velocity) {
							speed = info.velocity;
						}
					}
				}
			}

			float newSpeed = speed * xpf;
			
			moveVec.set(dx, dy);
			// The step is capped at one frame's travel, so the unit never overshoots posTo.
			moveVec.limit(newSpeed);
			pos.moveBy(moveVec.x, moveVec.y);
			
			Obj obj = get(Obj.class);
			// update bounds
			obj.bounds.moveCenterTo(pos);
			obj.viewBounds.reset();
			
			Callable.CP2<FlyingObject, MovableEventType> listener = getMovableListener();
			
			// A step shorter than about 95% of the full step means the target was nearer than one
			// step. For example, speed 2 and xpf 0.5 give a step of 1, and 0.6 left gives 0.36 <
			// 0.9.
			boolean pathEnd = Math.signum(speed) == 0 || (moveVec.len2() < newSpeed * newSpeed * .9);
			
			// path end?
			if (pathEnd) {
			
				// Snaps exactly onto the target before clearing the flag and notifying the
				// listener.
				pos.set(posTo);
				moving.setFalse();

				// update bounds
				obj.bounds.moveCenterTo(pos);
				obj.viewBounds.reset();

				if (listener != null) {
					listener.call(this, MovableEventType.movablePathEnd);
				}
				
			} else {
				// changed the cell?
				if ((int) pos.x != cell.getX() || (int) pos.y != cell.getY()) {
					// adjust pos to the map bounds
					int x = Math.max(cell.cells.map.bounds.x, Math.min(cell.cells.map.bounds.x + cell.cells.map.bounds.w - 1, (int)pos.x));
					// The cell comes from the truncated pos, clamped into the inclusive map range;
					// bounds x 0 and w 10 keep x within 0..9.
					int y = Math.max(cell.cells.map.bounds.y, Math.min(cell.cells.map.bounds.y + cell.cells.map.bounds.h - 1, (int)pos.y));
					
					// change cell
					cell = cell.get(x, y);
					
					if (listener != null) {
						listener.call(this, MovableEventType.movableCellChange);
					}
				}
			}
		}
	}
	

	public abstract FlyingObjectInfo getInfo();
	
	public abstract Callable.CP2<FlyingObject, MovableEventType> getMovableListener();
	
	
}
