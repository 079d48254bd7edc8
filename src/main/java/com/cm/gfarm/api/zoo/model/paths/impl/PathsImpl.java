package com.cm.gfarm.api.zoo.model.paths.impl;

import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.paths.Paths;

import java.util.List;

import lorvario.common.api.math.MathApi;
import lorvario.common.api.math.impl.pathfinder.AStarPathFinder;
import lorvario.common.api.math.model.PathFinder;
import lorvario.common.api.unit.model.UnitManagerEvent;
import lorvario.context.annotations.Autowired;

/**
 * <p>
 * Finds paths between cells with an A* path finder, by default on {@link ZooGraph}.
 * 
 */
public class PathsImpl extends ZooAdapter implements Paths {

	@Autowired
	public ZooGraph graph;
	@Autowired
	public MathApi mathApi;

	@Autowired
	public AStarPathFinder<ZooCell> pathFinder;

	@Override
	public void clear() {
		super.clear();
		// Dropping the node lists makes the next findPath allocate them again at the current grid
		// size.
		pathFinder.open = pathFinder.closed = null;
	}

	@Override
	public List<ZooCell> findPath(ZooCell start, ZooCell end) {
		
		// The node lists are allocated lazily, sized to the number of cells in the map.
		if (pathFinder.open == null) {
			int size = zoo.cells.map.length;
			pathFinder.open = new FastZooCellNodeList(size);
			pathFinder.closed = new FastZooCellNodeList(size);
		}

		return pathFinder.findPath(graph, start, end);
	}
	
	@Override
	public List<ZooCell> findPath(PathFinder.Graph<ZooCell> g, int startX, int startY,
			int endX, int endY) {
		ZooCell start = zoo.cells.get(startX, startY);
		ZooCell end = zoo.cells.get(endX, endY);
		return pathFinder.findPath(g, start, end);
	}
	
	@Override
	public List<ZooCell> findPath(PathFinder.Graph<ZooCell> g, ZooCell start, ZooCell end) {
		
		if (pathFinder.open == null) {
			int size = zoo.cells.map.length;
			pathFinder.open = new FastZooCellNodeList(size);
			pathFinder.closed = new FastZooCellNodeList(size);
		}

		return pathFinder.findPath(g, start, end);
	}	

	@Override
	public List<ZooCell> getPath(ZooCell start, ZooCell end) {
		List<ZooCell> path = findPath(start, end);
		// Callers assume a path always exists; this is checked only when assertions are enabled.
		assert path != null;
		return path;
	}

	@Override
	public void init() {
		super.init();
		// Broadcasts must be received so that zooResize reaches onZooEvent.
		receiveBroadcasts = true;
	}

	@Override
	protected void onZooEvent(UnitManagerEvent event, ZooEventType type) {
		switch (type) {
		case zooResize:
			// A resize changes the cell count, so the old lists are dropped and the next search
			// allocates lists of the new size.
			pathFinder.open = pathFinder.closed = null;
			break;
		}
	}

}
