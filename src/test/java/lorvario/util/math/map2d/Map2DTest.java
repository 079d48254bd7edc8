package lorvario.util.math.map2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import lorvario.util.math.RectInt;

public class Map2DTest {

	@Test
	public void aFreeAreaHoldsNoBlockedCell() {
		Map2D<Cell2D> map = new Map2D<Cell2D>() {
			@Override
			protected Class<Cell2D> getCellType() {
				return Cell2D.class;
			}
		};
		map.create(4, 2);
		final Cell2D blocked = map.get(1, 0);
		Cell2D found = map.findFreeArea(2, 2, null, new Map2D.AreaChecker() {
			@Override
			public Boolean call(RectInt rect) {
				return true;
			}

			@Override
			public boolean checkSingleCell(Cell2D cell) {
				return cell != blocked;
			}

			@Override
			public void getBoundsToSearchIn(RectInt rect) {
				rect.set(0, 0, 4, 2);
			}
		});
		// columns 0 and 1 hold the blocked cell: the only 2x2 area left starts at column 2
		assertEquals(2, found.getX());
		assertEquals(0, found.getY());
	}

	@Test
	public void resizeKeepsCellsWhereExtendAtWestSouthMovesThem() {
		Map2D<Cell2D> map = new Map2D<Cell2D>() {
			@Override
			protected Class<Cell2D> getCellType() {
				return Cell2D.class;
			}
		};
		map.create(2, 2);
		Cell2D cell = map.get(1, 1);
		map.resize(4, 3);
		assertEquals(4, map.width);
		assertSame(cell, map.get(1, 1));
		// the zoo's expand passes west and south growth last: cells move by it, as objects do
		map.extend(0, 0, 2, 1);
		assertSame(cell, map.get(3, 2));
		assertEquals(3, cell.getX());
	}
}
