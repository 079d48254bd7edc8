package com.cm.gfarm.api.zoo.model.paths.impl;

import com.cm.gfarm.api.zoo.model.cells.ZooCell;

import lorvario.common.api.math.model.PathFinder;
import lorvario.util.math.Dir;

/**
 * The zoo's cells as a graph for visitors and characters: the four primary siblings, where
 * traversable.
 */
public class ZooGraph implements PathFinder.Graph<ZooCell> {

	@Override
	public int getSiblingCount(ZooCell cell) {
		return Dir.PRIMARY_COUNT;
	}

	@Override
	public ZooCell getSibling(ZooCell cell, int index) {
		ZooCell sibling = cell.findSibling(Dir.PRIMARY[index]);
		return sibling != null && sibling.isTraversable() ? sibling : null;
	}

	@Override
	public int distance(ZooCell from, ZooCell to) {
		return from.distanceTo(to);
	}
}
