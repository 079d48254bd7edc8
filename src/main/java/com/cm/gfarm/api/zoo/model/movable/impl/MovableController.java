/*
 * Moves a Movable along its path of cells, one axis at a time: update steps the position toward
 * the centre of cellTo, and advancePath snaps to that centre and either targets the next path cell
 * or stops. Both share the Movable's pos, cell, cellTo, cellToIndex, dir and moving fields and
 * fire cell-change and path-end events.
 */
package com.cm.gfarm.api.zoo.model.movable.impl;

import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.movable.model.Movable;

import lorvario.common.api.unit.impl.ComponentAwareUnitController;
import lorvario.util.math.Dir;
import lorvario.util.math.PointFloat;

public class MovableController extends ComponentAwareUnitController<Movable> {

	@Override
	public void update(float dt) {
		Movable movable = component;

		// Invariant: the current cell is the one under the truncated position.
		assert (int) movable.pos.x == movable.cell.x;
		assert (int) movable.pos.y == movable.cell.y;

		if (movable.moving.getBoolean()) {
			Dir dir = movable.dir.get();
			assert dir.isPrimary();

			PointFloat pos = movable.pos;
			ZooCell cell = movable.cell;// from
			ZooCell cellTo = movable.cellTo;
			float togo;

			if (dir.isHorz()) { // horizontal move
				// togo is the signed distance left to the target centre; zero means already
				// arrived, so advance without moving.
				togo = cellTo.cx - pos.x;

				if (togo == 0) {
					advancePath(movable);
				} else {
					// Step scaled by the velocity multiplier of the cell being left; velocity 2,
					// multiplier 1, dt 0.1 and vx 1 give d = 0.2.
					float d = dir.vx * movable.velocity * cell.velocityMultiplier * dt;
					assert Math.signum(togo) == Math.signum(d);
					// Clamped so the position never passes the target centre.
					if (Math.abs(d) >= Math.abs(togo)) {
						// finished
						pos.x = cellTo.cx;
						advancePath(movable);
					} else {
						pos.x += d;
						// E.g. pos.x 3.9 + 0.2 = 4.1 truncates to 4, which differs from cell.x 3,
						// so cell moves one column.
						int i = (int) pos.x;
						if (i != cell.x) {
							movable.cell = cell.get(i, cell.y);
							movable.getUnit().getManager().fireEvent(ZooEventType.movableCellChange, movable);
						}
					}
				}
			} else { // vertical move
				togo = cellTo.cy - pos.y;

				if (togo == 0) {
					advancePath(movable);
				} else {
					float d = dir.vy * movable.velocity * cell.velocityMultiplier * dt;
					assert Math.signum(togo) == Math.signum(d);
					if (Math.abs(d) >= Math.abs(togo)) {
						// finished
						pos.y = cellTo.cy;
						advancePath(movable);
					} else {
						pos.y += d;
						int i = (int) pos.y;
						if (i != cell.y) {
							movable.cell = cell.get(cell.x, i);
							movable.getUnit().getManager().fireEvent(ZooEventType.movableCellChange, movable);
						}
					}
				}
			}

			// Keeps the object's bounds centred on the position.
			movable.obj.bounds.moveCenterTo(movable.pos);
		}
	}

	void advancePath(Movable movable) {
		// set position to cellTo, even it doesn't match 100%
		// they shouldn't differ more then dt frame delta but we don't care
		movable.pos.x = movable.cellTo.cx;
		movable.pos.y = movable.cellTo.cy;
		movable.cell = movable.cellTo;

		// Reaching path.size means cellTo was the last cell, so movement stops and the fields
		// return to their idle values.
		if (++movable.cellToIndex == movable.path.size) {
			movable.cellFrom = null;
			movable.cellTo = null;
			movable.cellToIndex = -1;
			// path end
			movable.moving.setFalse();
			movable.getUnit().getManager().fireEvent(ZooEventType.movablePathEnd, movable);
		} else {
			movable.cellFrom = movable.cellTo;
			movable.cellTo = movable.path.get(movable.cellToIndex);
			Dir dir = movable.cellFrom.directionTo(movable.cellTo);
			movable.dir.set(dir);
		}
	}
}
