/*
 * Tracks one focus target, which may be an object, an obstacle or a cell. Each focus call first
 * empties all three holders, so at most one of them is set afterwards. Clearing the adapter also
 * drops the focus.
 */
package com.cm.gfarm.api.zoo.model.focus;

import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;

import lorvario.util.lang.Holder;

public class Focus extends ZooAdapter {
	
	public final Holder<Obj> obj = Holder.Impl.create();
	public final Holder<Obstacle> obstacle = Holder.Impl.create();
	public final Holder<ZooCell> cell = Holder.Impl.create();
	
	@Override
	public void clear() {
		super.clear();
		clearFocus();
	}
	
	/**
	 * Empties all three holders; the focus methods call this before setting their own holder.
	 */
	public void clearFocus() {
		obj.setNull();
		obstacle.setNull();
		cell.setNull();
	}
	
	public void focusObj(Obj o) {
		clearFocus();
		obj.set(o);
	}
	
	public void focusObstacle(Obstacle o) {
		clearFocus();
		obstacle.set(o);
	}
	
	public void focusCell(ZooCell cell) {
		clearFocus();
		this.cell.set(cell);
	}
	
	
}
