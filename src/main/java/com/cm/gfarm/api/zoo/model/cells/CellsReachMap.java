/*
 * Splits the traversable cells of the bound Cells map into connected regions, each stored as a
 * pooled CellsMask, and answers reachability by checking whether two cells share a region. The
 * visited grid maps each cell to the index of its region in masks, or -1 while unassigned.
 * findMask fills it lazily with one flood fill per newly queried region. invalidate and unbinding
 * clear that cache and return the masks to the pool, so any change in traversability needs
 * invalidate before the next query.
 */
package com.cm.gfarm.api.zoo.model.cells;

import com.badlogic.gdx.utils.Array;

import java.util.Arrays;

import lorvario.common.api.pool.model.Pool;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.BindableImpl;
import lorvario.util.math.Dir;
import lorvario.util.math.RectInt;

public class CellsReachMap extends BindableImpl<Cells> {
	@Autowired
	public Pool<CellsMask>	maskPool;			

	int[][]					visited;
	
	final Array<CellsMask>	masks				= new Array<CellsMask>();
	
	final CellIterator		cellIterator		= new CellIterator();
	
	final Array<ZooCell>	buildMaskCells		= new Array<ZooCell>(false, 8);

	@Override
	protected void onUnbind(Cells model) {
		super.onUnbind(model);
		visited = null;
		disposeMasks();
	}

	private void disposeMasks() {
		for (int i=0; i<masks.size; i++) {
			masks.get(i).unbindSafe();
		}
		maskPool.putAll(masks);
		masks.clear();
	}

	/**
	 * Flood fill over the primary directions. Neighbours are marked when queued, not when taken,
	 * so no cell enters the work list twice; the order cells are taken in does not change the
	 * resulting region.
	 */
	void buildMask(ZooCell start, CellsMask mask, int maskId) {
		buildMaskCells.clear();
		buildMaskCells.add(start);
		while (buildMaskCells.size > 0) {
			ZooCell cell = buildMaskCells.removeIndex(0);
			visited[cell.getX()][cell.getY()] = maskId;
			mask.set(cell, true);
			for (Dir dir : Dir.PRIMARY) {
				ZooCell sibling = cell.findSibling(dir);
				if (sibling != null) {
					short x = sibling.getX();
					short y = sibling.getY();
					if (visited[x][y] < 0 && sibling.isTraversable()) {
						visited[x][y] = maskId;
						buildMaskCells.add(sibling);
					}
				}
			}
		}
		mask.shrink();
		buildMaskCells.clear();
	}

	public void invalidate() {
		if (visited != null) {
			for (int row = 0; row < visited.length; row++) {
				Arrays.fill(visited[row], -1);
			}
		}
		disposeMasks();
	}

	/**
	 * is {@code to} cell reachable from {@code from} by movement via traversable cells.
	 * @return true if cells connected via traversable path of cells.
	 * @see ZooCell#isTraversable()
	 */
	public boolean isReachable(ZooCell from, ZooCell to) {
		// Both cells must resolve to the same mask instance; an untraversable cell or an unbound
		// map gives null and so false.
		CellsMask mask = findMask(from);
		return mask != null && mask == findMask(to);
	}

	public CellsMask findMask(ZooCell cell) {
		if (!isBound()) {
			return null;
		}
		if (!cell.isTraversable()) {
			return null;
		}
		if (model.map.width == 0 || model.map.height == 0) {
			return null;
		}
		// Reallocated and reset to -1 when the grid is narrower than the map or its height
		// differs.
		if (visited == null || visited.length < model.map.width || visited[0].length != model.map.height) {
			int[] dim = new int[] { model.map.width, model.map.height };
			visited = (int[][]) java.lang.reflect.Array.newInstance(int.class, dim);
			for (int row = 0; row < visited.length; row++) {
				Arrays.fill(visited[row], -1);
			}
		}
		
		int maskId = visited[cell.getX()][cell.getY()];
		if (maskId < 0) {
			CellsMask mask = maskPool.get();
			mask.bind(model.map);
			// The new region takes the next index in masks, and buildMask writes that index into
			// visited.
			maskId = masks.size;
			masks.add(mask);
			buildMask(cell, mask, maskId);
		}
		if (maskId >= 0 && maskId < masks.size) {
			return masks.get(maskId);
		}
		return null;
	}
	
	public ZooCell findClosestCell(ZooCell source, CellsMask mask, RectInt acceptableArea) {
		ZooCell cellMin = null;
		int dist = 0;
		
		for (ZooCell cell : cellIterator.iterate(source.cells.map, acceptableArea)) {
			if (mask.isSet(cell)) {
				int dist2 = source.distanceTo(cell);
				// The strict comparison keeps the earlier cell on ties: from (5,5), (6,5) at
				// distance 1 beats (5,7) at distance 2.
				if (cellMin == null || dist > dist2) {
					cellMin = cell;
					dist = dist2;
				}
			}
		}
		return cellMin;
	}
}
