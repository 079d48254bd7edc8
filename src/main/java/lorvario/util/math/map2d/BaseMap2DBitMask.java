package lorvario.util.math.map2d;

import com.badlogic.gdx.utils.Array;

import lorvario.common.api.math.model.Randomizer;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Filter;
import lorvario.util.math.RectInt;

/**
 * Mask over the cells of the bound map. Subclasses say which cells are set; a set cell counts only
 * when every filter accepts it. Here the strict flag changes nothing: every query walks the cells.
 */
public abstract class BaseMap2DBitMask<T extends Cell2D> extends BindableImpl<Map2D<T>> implements Mask<T> {

	final Array<Filter<T>> filters = new Array<Filter<T>>(2);

	final RectInt walk = new RectInt();

	final Array<T> found = new Array<T>();

	protected abstract boolean isSetInternal(T cell);

	protected abstract boolean isSetInternal(short x, short y);

	@Override
	public void addFilter(Filter<T> f) {
		filters.add(f);
	}

	@Override
	public void removeFilter(Filter<T> f) {
		filters.removeValue(f, true);
	}

	boolean accept(T cell) {
		for (int i = 0; i < filters.size; i++) {
			if (!filters.get(i).accept(cell)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean isValidPos(short x, short y) {
		return model.isValid(x, y);
	}

	@Override
	public boolean isSet(T cell) {
		return isSetInternal(cell) && accept(cell);
	}

	@Override
	public boolean isSet(short x, short y) {
		return isValidPos(x, y) && isSetInternal(x, y) && accept(model.get(x, y));
	}

	/**
	 * Cells outside the map count as not set.
	 */
	@Override
	public boolean isAllSet(RectInt rect) {
		for (int x = rect.x; x < rect.getMaxX(); x++) {
			for (int y = rect.y; y < rect.getMaxY(); y++) {
				if (!isSet((short) x, (short) y)) {
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public boolean isAnySet(RectInt rect) {
		return getCount(false, rect) > 0;
	}

	@Override
	public boolean isCornersSet(RectInt rect) {
		short x0 = (short) rect.x, y0 = (short) rect.y, x1 = (short) (rect.getMaxX() - 1), y1 = (short) (rect.getMaxY() - 1);
		return isSet(x0, y0) && isSet(x1, y0) && isSet(x0, y1) && isSet(x1, y1);
	}

	/**
	 * rect clipped to the map; a null rect stands for the whole map.
	 */
	RectInt clip(RectInt rect) {
		return walk.set(rect == null ? model.getBounds() : rect).intersect(model.getBounds());
	}

	/**
	 * Adds the set cells of rect to list, when given, and returns their count.
	 */
	@Override
	public int writeCells(RectInt rect, boolean strict, Array<T> list) {
		RectInt r = clip(rect);
		int count = 0;
		for (int x = r.x, maxX = r.getMaxX(), maxY = r.getMaxY(); x < maxX; x++) {
			for (int y = r.y; y < maxY; y++) {
				T cell = model.get(x, y);
				if (isSet(cell)) {
					if (list != null) {
						list.add(cell);
					}
					count++;
				}
			}
		}
		return count;
	}

	@Override
	public int getCount(boolean strict) {
		return getCount(strict, null);
	}

	@Override
	public int getCount(boolean strict, RectInt rect) {
		return writeCells(rect, strict, null);
	}

	@Override
	public T getRandom(Randomizer rnd, boolean strict) {
		return getRandom(rnd, strict, null);
	}

	@Override
	public T getRandom(Randomizer rnd, boolean strict, RectInt rect) {
		writeCells(rect, strict, found);
		T cell = rnd.randomElement(found);
		found.clear();
		return cell;
	}

	@Override
	public T findClosest(float x, float y) {
		return findClosest(x, y, null);
	}

	@Override
	public T findClosest(float x, float y, RectInt zone) {
		RectInt r = clip(zone);
		T closest = null;
		float best = 0;
		for (int cx = r.x, maxX = r.getMaxX(), maxY = r.getMaxY(); cx < maxX; cx++) {
			for (int cy = r.y; cy < maxY; cy++) {
				T cell = model.get(cx, cy);
				if (isSet(cell)) {
					float r2 = cell.r2(x, y);
					if (closest == null || r2 < best) {
						closest = cell;
						best = r2;
					}
				}
			}
		}
		return closest;
	}

	/**
	 * The set area of width by height closest to (x, y); its bottom-left cell, or null.
	 */
	@Override
	public T findArea(int width, int height, int x, int y) {
		return findArea(width, height, model.find(x, y));
	}

	@Override
	public T findArea(int width, int height) {
		return findArea(width, height, null);
	}

	@SuppressWarnings("unchecked")
	T findArea(int width, int height, Cell2D target) {
		return (T) model.findFreeArea(width, height, target, new Map2D.AreaChecker() {
			@Override
			public Boolean call(RectInt rect) {
				return true;
			}

			@Override
			public boolean checkSingleCell(Cell2D cell) {
				return isSet((T) cell);
			}

			@Override
			public void getBoundsToSearchIn(RectInt rect) {
				rect.set(model.getBounds());
			}
		});
	}
}
