/*
 * Holds the movement state of a zoo unit that MovableController advances each frame: position,
 * current and target cells, direction, speed, and the path with the index of its current target.
 */
package com.cm.gfarm.api.zoo.model.movable.model;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ZooUnitComponent;
import com.cm.gfarm.api.zoo.model.movable.Movables;

import lorvario.util.lang.Holder;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.math.Dir;
import lorvario.util.math.PointFloat;

public class Movable extends ZooUnitComponent {

	public ZooCell cell;
	public ZooCell cellFrom;
	public ZooCell cellTo;
	public transient Movables movables;
	public transient Obj obj;
	public float velocity;

	/**
	 * current direction
	 */
	public final Holder<Dir> dir = new Holder.Impl<Dir>(Dir.N);
	public final MBooleanHolder moving = new MBooleanHolder(false);
	public final PointFloat pos = new PointFloat();
	public final transient Array<ZooCell> path = new Array<ZooCell>();
	/**
	 * -1 while no path is being followed; otherwise the index of cellTo in path.
	 */
	public int cellToIndex = -1;

	@Override
	public void reset() {
		super.reset();
		dir.reset();
		moving.reset();
		velocity = 0;
		path.clear();
		movables = null;
		obj = null;
	}

	public void moveTo(ZooCell target) {
		// Needs movables to be set; reset clears it to null.
		movables.moveTo(this, target);
	}
}
