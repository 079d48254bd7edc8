/*
 * Checks the integer and float rectangles' containment, overlap, intersection, union and moving,
 * reading the results through booleans or toString.
 */
package lorvario.util.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RectTest {

	@Test
	public void cellRectContainsItsCellsOnly() {
		// A 4x2 rect at (2, 3) holds cells x 2..5 and y 3..4, so x + width and y + height fall
		// outside it.
		RectInt r = new RectInt(2, 3, 4, 2);
		assertTrue(r.contains(2, 3));
		assertTrue(r.contains(5, 4));
		assertFalse(r.contains(6, 4));
		assertFalse(r.contains(5, 5));
		assertTrue(r.contains(new RectInt(3, 3, 3, 2)));
		// Starting at x 3 with width 4, this rect ends at 7, past r's end at 6.
		assertFalse(r.contains(new RectInt(3, 3, 4, 2)));
	}

	@Test
	public void touchingRectsDoNotOverlap() {
		RectInt a = new RectInt(0, 0, 2, 2);
		// Rects that only share the edge at x 2, or at y 2 for the float rects, do not count as
		// overlapping.
		assertFalse(a.overlaps(new RectInt(2, 0, 2, 2)));
		assertTrue(a.overlaps(new RectInt(1, 1, 2, 2)));
		assertFalse(new RectFloat(0, 0, 2, 2).intersects(new RectFloat(0, 2, 2, 2)));
		assertTrue(new RectFloat(0, 0, 2, 2).intersects(new RectFloat(1.5f, 1.5f, 2, 2)));
	}

	@Test
	public void intersectClipsAndEmptiesWithoutCommonPart() {
		RectInt r = new RectInt(-2, 1, 5, 5).intersect(new RectInt(0, 0, 10, 4));
		// x runs from max(-2, 0) = 0 to min(3, 10) = 3, and y from 1 to min(6, 4) = 4, which gives
		// 3x3.
		assertEquals("x=0 y=1 w=3 h=3", r.toString());
		assertTrue(new RectInt(0, 0, 2, 2).intersect(new RectInt(5, 5, 1, 1)).isEmpty());
	}

	@Test
	public void unionGrowsToCoverBoth() {
		// Together the rects span x 0..5 and y -1..3.
		assertEquals("x=0 y=-1 w=5 h=4", new RectInt(0, 0, 2, 3).add(new RectInt(3, -1, 2, 1)).toString());
		// an empty rectangle takes the other as it is
		assertEquals("x=3 y=4 w=1 h=1", new RectInt().add(new RectInt(3, 4, 1, 1)).toString());
		// a zero-size rect at the first point grows by points
		RectFloat f = new RectFloat(1, 1, 0, 0).add(-1, 3);
		assertEquals("x=-1.0 y=1.0 w=2.0 h=2.0", f.toString());
	}

	@Test
	public void moveInsideShiftsIntoArea() {
		// x 8 plus width 3 overhangs 10 by 1, and y -1 lies above 0, so the rect shifts to (7, 0)
		// and keeps its size.
		RectInt r = new RectInt(8, -1, 3, 3).moveInside(new RectInt(0, 0, 10, 10));
		assertEquals("x=7 y=0 w=3 h=3", r.toString());
	}
}
