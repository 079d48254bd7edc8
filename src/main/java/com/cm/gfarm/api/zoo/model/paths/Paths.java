package com.cm.gfarm.api.zoo.model.paths;

import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.paths.impl.ZooGraph;

import java.util.List;

import lorvario.common.api.math.impl.pathfinder.AStarPathFinder;
import lorvario.common.api.math.model.PathFinder;
import lorvario.context.annotations.Autowired;

/**
 * <p>
 * Finds paths between cells with an A* path finder, by default on {@link ZooGraph}.
 * 
 */
public class Paths extends ZooAdapter {

	@Autowired
	public ZooGraph graph;

	@Autowired
	public AStarPathFinder<ZooCell> pathFinder;

	public List<ZooCell> findPath(ZooCell start, ZooCell end) {
		return pathFinder.findPath(graph, start, end);
	}
	
	public List<ZooCell> findPath(PathFinder.Graph<ZooCell> g, int startX, int startY,
			int endX, int endY) {
		ZooCell start = zoo.cells.get(startX, startY);
		ZooCell end = zoo.cells.get(endX, endY);
		return pathFinder.findPath(g, start, end);
	}
	
	public List<ZooCell> findPath(PathFinder.Graph<ZooCell> g, ZooCell start, ZooCell end) {
		return pathFinder.findPath(g, start, end);
	}

	public List<ZooCell> getPath(ZooCell start, ZooCell end) {
		List<ZooCell> path = findPath(start, end);
		// Callers assume a path always exists; this is checked only when assertions are enabled.
		assert path != null;
		return path;
	}
}
