/*
 * Finds a lowest-cost path with A*. Queue entries are ordered by cost plus the graph's distance
 * estimate to the end, and each node links to its parent. A cell can be queued again with a
 * cheaper cost, and the costs map lets the older, dearer entries be skipped.
 */
package lorvario.common.api.math.impl.pathfinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

import lorvario.common.api.math.model.PathFinder;

/**
 * A* search over a PathFinder.Graph.
 */
public class AStarPathFinder<C> implements PathFinder<C> {

	static class Node<C> implements Comparable<Node<C>> {
		final C cell;
		final Node<C> parent;
		final int cost, estimate;

		Node(C cell, Node<C> parent, int cost, int estimate) {
			this.cell = cell;
			this.parent = parent;
			this.cost = cost;
			this.estimate = estimate;
		}

		@Override
		public int compareTo(Node<C> o) {
			// Orders nodes by cost plus estimate.
			return Integer.compare(cost + estimate, o.cost + o.estimate);
		}
	}

	@Override
	public List<C> findPath(Graph<C> graph, C start, C end) {
		PriorityQueue<Node<C>> open = new PriorityQueue<Node<C>>();
		// best known cost per cell; a cell is done once it leaves the queue with that cost
		Map<C, Integer> costs = new HashMap<C, Integer>();
		open.add(new Node<C>(start, null, 0, graph.distance(start, end)));
		costs.put(start, 0);
		while (!open.isEmpty()) {
			Node<C> node = open.poll();
			// When start equals end, the result is the one-cell path [start].
			if (node.cell.equals(end)) {
				List<C> path = new ArrayList<C>();
				for (Node<C> n = node; n != null; n = n.parent) {
					path.add(n.cell);
				}
				Collections.reverse(path);
				return path;
			}
			// A stale entry: a cheaper node for this cell was queued later. For example, the cell
			// is queued at 7, then again at 5, so the entry at 7 is skipped.
			if (node.cost > costs.get(node.cell)) {
				continue;
			}
			for (int i = 0, n = graph.getSiblingCount(node.cell); i < n; i++) {
				C sibling = graph.getSibling(node.cell, i);
				if (sibling == null) {
					continue;
				}
				int cost = node.cost + graph.distance(node.cell, sibling);
				Integer known = costs.get(sibling);
				// Improving a known cost adds a new node rather than updating the old one.
				if (known == null || cost < known) {
					costs.put(sibling, cost);
					open.add(new Node<C>(sibling, node, cost, graph.distance(sibling, end)));
				}
			}
		}
		// The queue ran empty without reaching end.
		return null;
	}
}
