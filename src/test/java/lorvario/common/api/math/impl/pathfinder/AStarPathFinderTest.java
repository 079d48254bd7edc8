/*
 * Runs AStarPathFinder over a 5x5 grid graph given as a 25-character plan. Every cell offers four
 * neighbour slots, and getSibling returns null for a slot that is off the grid or on a wall.
 * Distance is the Manhattan distance between two cells.
 */
package lorvario.common.api.math.impl.pathfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Test;

import lorvario.common.api.math.model.PathFinder;

public class AStarPathFinderTest {

	/**
	 * Cells of a 5x5 grid as y * 5 + x, with walls where the plan has '#'.
	 */
	static class Grid implements PathFinder.Graph<Integer> {
		final String plan;

		Grid(String plan) {
			this.plan = plan;
		}

		@Override
		public int getSiblingCount(Integer cell) {
			return 4;
		}

		@Override
		public Integer getSibling(Integer cell, int index) {
			// Slot 0 is right, 1 left, 2 down and 3 up. For example, cell 7 (x 2, y 1) with slot 3
			// gives x 2, y 0, which is cell 2.
			int x = cell % 5 + (index == 0 ? 1 : index == 1 ? -1 : 0), y = cell / 5 + (index == 2 ? 1 : index == 3 ? -1 : 0);
			return x < 0 || y < 0 || x > 4 || y > 4 || plan.charAt(y * 5 + x) == '#' ? null : y * 5 + x;
		}

		@Override
		public int distance(Integer from, Integer to) {
			return Math.abs(from % 5 - to % 5) + Math.abs(from / 5 - to / 5);
		}
	}

	@Test
	public void findsShortestWayAroundWalls() {
		Grid grid = new Grid(
			  ".#..."
			+ ".#.#."
			+ ".#.#."
			+ ".#.#."
			+ "...#.");
		List<Integer> path = new AStarPathFinder<Integer>().findPath(grid, 0, 4);
		// down the first column, over, up the middle one and over: 12 steps
		assertEquals(13, path.size());
		assertEquals(0, (int) path.get(0));
		// The seventh cell, 22 (x 2, y 4), is where the path turns from the bottom row into the
		// middle column: 0, 5, 10, 15, 20, 21, 22, then 17, 12, 7, 2, 3, 4.
		assertEquals(22, (int) path.get(6));
		assertEquals(4, (int) path.get(12));
	}

	@Test
	public void unreachableGivesNull() {
		// Column 2 is a wall in every row (cells 2, 7, 12, 17, 22), so cell 4 cannot be reached
		// from cell 0 and findPath returns null.
		assertNull(new AStarPathFinder<Integer>().findPath(new Grid("..#....#....#....#....#.."), 0, 4));
	}
}
