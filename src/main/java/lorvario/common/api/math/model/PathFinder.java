package lorvario.common.api.math.model;

import java.util.List;

public interface PathFinder<C> {

	/**
	 * Cells and their siblings; distance serves both as the cost of a step and as the estimate to the
	 * goal.
	 */
	interface Graph<C> {

		int getSiblingCount(C element);

		/**
		 * null where there is no passable sibling.
		 */
		C getSibling(C element, int index);

		int distance(C from, C to);
	}

	/**
	 * @return the cells from start to end, both included, or null when end cannot be reached
	 */
	List<C> findPath(Graph<C> graph, C start, C end);
}
