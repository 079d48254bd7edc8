/*
 * Path component storing its points as flat x, y pairs, alongside the cells walked, with index
 * marking the current point. For example, index 2 reads array slots 4 and 5.
 */
package com.cm.gfarm.api.zoo.model.creatures;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.ZooUnitComponent;

import lorvario.common.api.unit.Unit;

public class Path extends ZooUnitComponent {

	public final FloatArray points = new FloatArray();
	public final Array<ZooCell> cells = new Array<ZooCell>();
	public int index;

	@Override
	public void reset() {
		super.reset();
		points.clear();
		cells.clear();
		index = 0;
	}

	public float getCurrentX() {
		return points.get(index * 2);
	}

	public float getCurrentY() {
		return points.get(index * 2 + 1);
	}

	public boolean isFinished() {
		// With 3 pairs (size 6), index 3 gives 6 ≥ 6, so the path is finished.
		return index * 2 >= points.size;
	}

	public int getPointCount() {
		return points.size / 2;
	}
	
	public float getX(int index) {
		return points.get(index * 2);
	}

	public float getY(int index) {
		return points.get(index * 2 + 1);
	}

	@Override
	public void assertState(Unit unit) {
		// The index may equal the point count, meaning finished, but never go beyond it.
		assert index * 2 <= points.size;
	}
	
	public ZooCell getLastCell() {
		// Requires at least one cell.
		return cells.get(cells.size - 1);
	}
}
