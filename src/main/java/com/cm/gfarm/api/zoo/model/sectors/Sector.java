/*
 * Describes one rectangular sector by id and bounds, with bought and connected flags and an
 * activation task. Fence, price and cell lookups go through the transient sectors reference, which
 * has to be set before those methods are called.
 */
package com.cm.gfarm.api.zoo.model.sectors;

import com.cm.gfarm.api.zoo.model.cells.ZooCell;

import lorvario.common.api.time.model.SystemTimeTask;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.math.RectInt;

/**
 * persisted
 */
public class Sector {

	public int id;

	public final RectInt bounds = new RectInt();

	public final MBooleanHolder bought = new MBooleanHolder();

	public final MBooleanHolder connected = new MBooleanHolder();
	
	public transient Sectors sectors;

	public SystemTimeTask activateTask;

	/**
	 * An unbought sector shows its own fence; a bought one hides whatever temporary fence is
	 * currently shown.
	 */
	public void showFence() {
		if (!bought.getBoolean()) {
			sectors.showFence(this);
		} else {
			sectors.hideFence();
		}
	}

	public float calculateBuyPrice() {
		return sectors.parseExpressionBuyPrice();
	}
	
	public RectInt getBounds() {
		return bounds;
	}
	
	/**
	 * Scans the bounds column by column from the origin and returns the first traversable cell, or
	 * null if none is traversable.
	 */
	public ZooCell getTraversibleCell() {
		for (int i = bounds.x; i < bounds.x + bounds.w; i++) {
			for (int j = bounds.y; j < bounds.y + bounds.h; j++) {
				ZooCell cell = sectors.zoo.cells.get(i, j);
				if (cell.isTraversable()) {
					return cell;
				}
			}
		}
		return null;
	}
}
