package lorvario.util.math.map2d;

import java.lang.reflect.Array;
import java.util.Iterator;

import lorvario.common.api.math.model.Randomizer;
import lorvario.util.lang.Callable;
import lorvario.util.math.Dir;
import lorvario.util.math.PointFloat;
import lorvario.util.math.PointInt;
import lorvario.util.math.RectFloat;
import lorvario.util.math.RectInt;
import lorvario.util.reflect.ReflectHelper;

/**
 * Cells and 2D-coordinates for 2D maps.
 */
public abstract class Map2D<T extends Cell2D> implements Iterable<T> {
    /**
     * Bounds with coordinates of the map.
     */
    public final RectInt bounds = new RectInt();

    public int width;
    public int height;
    /**
     * Cells are indexed cells[x][y], column first, and every cell stores its own x and y, which
     * create and extend keep in sync with its slot.
     */
    public T[][] cells;

    // work variable
    // buffer for rect for internal use
    final RectInt tmpRectInt = new RectInt();

    public Randomizer randomizer = new Randomizer();

    /**
     * One iterator instance serves iterator() and every iterate() call, so only one walk over this
     * map can be active at a time; starting another resets the first.
     */
    final Map2DIterator<T> iterator = new Map2DIterator<T>();

    /**
     * Given map coordinates pair check if these coordinates are valid for this map.
     *
     * @return <code>true</code> if valid ;
     * <code>false</code> otherwise
     */
    public boolean isValid(int x, int y) {
        return !(x < 0 || y < 0 || x >= width || y >= height);
    }

    /**
     * Convert 2D coordinates to 1D index.
     *
     * @return <code>width * y + x</code>
     */
    public int getLinearIndex(int x, int y) {
        // Row-major index: with width 10, (3, 2) gives 23, and getIndexX(23) = 3, getIndexY(23) =
        // 2.
        return width * y + x;
    }

    /**
     * Convert 1D index into 2D coordinates X value.
     *
     * @return <code>index % width</code>
     */
    public int getIndexX(int index) {
        return index % width;
    }

    /**
     * Convert 1D index into 2D coordinates Y value.
     *
     * @return <code>index / width</code>
     */
    public int getIndexY(int index) {
        return index / width;
    }

    public T randomCell() {
        return get(randomizer.randomInt(bounds.w), randomizer.randomInt(bounds.h));
    }

    public T randomCell(int x, int y, int width, int height) {
        if (x < 0) {
            x = 0;
        }
        if (y < 0) {
            y = 0;
        }

        // Negative x or y is clamped to 0, and the range is trimmed at the right and bottom edges:
        // with bounds.w 10, x 8 and width 5 the picked x lies in 8..9.
        int rangeWidth = x + width > bounds.w ? bounds.w - x : width;
        int rangeHeight = y + height > bounds.h ? bounds.h - y : height;

        Cell2D g = get(randomizer.randomInt(rangeWidth) + x, randomizer.randomInt(rangeHeight) + y);
        return (T) g;
    }


    public static int getLinearIndex(int x, int y, int width) {
        return y * width + x;
    }

    /**
     * Create blank map of specified size.
     */
    public void create(int width, int height) {
        // Builds a new array and a new cell for every slot; cells held before are dropped without
        // going through disposeCell.
        this.width = width;
        this.height = height;
        bounds.set(0, 0, width, height);
        this.cells = createCells(width, height);
        for (short x = 0; x < width; x++) {
            for (short y = 0; y < height; y++) {
                T cell = createCell();
                cells[x][y] = cell;
                cell.setXY(x, y);
            }
        }
    }

    private T[][] createCells(int width, int height) {
        return (T[][]) Array.newInstance(getCellType(), width, height);
    }

    public void extend(int x0, int y0, int x1, int y1) {
        // The map gains x0 + x1 columns and y0 + y1 rows, and negative values shrink it. Existing
        // cells move by (x1, y1), cells landing outside the new size go to disposeCell, and empty
        // slots get new cells.
        int newWidth = width + x0 + x1;
        int newHeight = height + y0 + y1;
        T[][] buffer = createCells(newWidth, newHeight);
        for (short x = 0, newX = (short) x1; x < width; x++, newX++) {
            for (short y = 0, newY = (short) y1; y < height; y++, newY++) {
                T g = cells[x][y];
                if (newX < 0 || newX >= newWidth || newY < 0 || newY >= newHeight) {
                    disposeCell(g);
                } else {
                    g.setXY(newX, newY);
                    buffer[newX][newY] = g;
                }
            }
        }
        for (short x = 0; x < newWidth; x++) {
            for (short y = 0; y < newHeight; y++) {
                if (buffer[x][y] == null) {
                    T cell = createCell();
                    buffer[x][y] = cell;
                    cell.setXY(x, y);
                }
            }
        }
        // Fields change only after both loops, because the copy loop still reads the old width and
        // height.
        width = newWidth;
        height = newHeight;
        cells = buffer;
        bounds.set(0, 0, width, height);
    }

    protected void disposeCell(T cell) {
    }

    protected T createCell() {
        return ReflectHelper.newInstance(getCellType());
    }

    protected abstract Class<T> getCellType();


    /**
     * Find cell by integer coordinates, return <code>null</code> if not found.
     */
    public T find(int x, int y, RectInt rect) {
        // Returns null outside the map or outside rect; a null rect sets no limit.
        Cell2D cell = null;
        if (x >= 0 && y >= 0 && x < width && y < height) {
            cell = cells[x][ y];
        }
        if (cell != null && rect != null && !rect.contains(x, y)) {
            cell = null;
        }
        return (T) cell;
    }

    public T find(int x, int y) {
        return find(x, y, null);
    }

    public T find(float x, float y, RectInt rect) {
        // The float cast truncates toward zero, so x = -0.5 maps to column 0 instead of returning
        // null.
        return find((int) x, (int) y, rect);
    }

    public T find(float x, float y) {
        return find(x, y, null);
    }

    public T find(PointInt pt) {
        return find(pt.x, pt.y);
    }

    public T find(PointFloat pt) {
        return find((int) pt.x, (int) pt.y);
    }

    public T get(int x, int y) {
        // No bounds check: coordinates outside the map throw ArrayIndexOutOfBoundsException.
        return cells[x][ y];
    }


    public T get(RectInt rect) {
        return get(rect.x, rect.y);
    }

    public T get(PointInt pt) {
        return get(pt.x, pt.y);
    }

    public T get(float x, float y) {
        return get((int) x, (int) y);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public RectInt getBounds() {
        return bounds;
    }

    public T getCenter(RectFloat rect) {
        return get(rect.getCenterX(), rect.getCenterY());
    }

    public void clear() {
        height = width = 0;
        cells = null;
        bounds.reset();
    }

    public Iterable<T> iterate(RectInt rect) {
        return iterator.iterate(this, rect);
    }

    public Iterable<T> iterate(RectFloat rect) {
        return iterator.iterate(this, rect);
    }

    public Iterable<T> iterate(int x, int y, int width, int height) {
        return iterator.iterate(this, x, y, width, height);
    }

    @Override
    public Iterator<T> iterator() {
        iterator.iterateAll(this);
        return iterator.iterator();
    }

    public boolean hasSibling(T cell, Dir dir) {
        return findSibling(cell, dir) != null;
    }

    public T findSibling(T cell, Dir dir) {
        return find(cell.getX() + dir.vx, cell.getY() + dir.vy);
    }


    public T findSibling(T cell, Dir dir, int range) {
        // Steps range cells along dir and returns null when that lands outside the map.
        return find(cell.getX() + dir.vx * range, cell.getY() + dir.vy * range);
    }

    public void resize(int width, int height) {
        // The size difference is passed as x0 and y0, so existing cells keep their coordinates
        // and the new columns and rows are added after them.
        extend(width - this.width, height - this.height, 0, 0);
    }

    /**
     * Find closest free area with specified width and height, the target cell parameter is anchor for searching
     * closest area. The {@link Map2D.AreaChecker} determines free areas and the bounds to search in.
     *
     * @return <code>null</code> if no area is found, otherwise top-left cell of the area.
     */
    public Cell2D findFreeArea(int width, int height, Cell2D target, AreaChecker checker) {
        RectInt bounds = new RectInt();
        RectInt rect = new RectInt();
        checker.getBoundsToSearchIn(bounds);
        // per-column counters of consecutive free rows
        int[] freeAreaColumns = this.freeAreaColumns;
        // The counter array is kept between calls and reallocated only when the map is wider than
        // it; it is zeroed on every call.
        if (freeAreaColumns == null || freeAreaColumns.length < getBounds().w) {
            freeAreaColumns = this.freeAreaColumns = new int[getBounds().w];
        }
        for (int i = 0; i < freeAreaColumns.length; i++) {
            freeAreaColumns[i] = 0;
        }

        int bestDistance = 0;
        Cell2D best = null;
        for (int y = bounds.y, maxY = bounds.getMaxY(); y < maxY; y++) {
            int inRowCounter = 0;
            // inRowCounter counts consecutive free cells in this row. Once it reaches width, a
            // window of width cells ends at x0; the counter drops by one so the next free cell
            // yields the next window, and x moves on to that window's slot.
            for (int x = bounds.x, x0 = bounds.x, maxX = bounds.getMaxX(); x0 < maxX; x0++) {
                Cell2D cell = get(x0, y);
                if (checker.checkSingleCell(cell)) {
                    inRowCounter++;
                    if (inRowCounter >= width) {
                        inRowCounter--;
                        freeAreaColumns[x]++;

                        // freeAreaColumns[x] counts consecutive rows in which this window slot was
                        // free. At height rows the window closes a full area, e.g. width 3, height
                        // 2, x0 5, y 4 gives top-left (3, 3).
                        if (freeAreaColumns[x] >= height) {
                            int x1 = x0 - width + 1;
                            int y1 = y - height + 1;
                            rect.set(x1, y1, width, height);
                            // The checker decides on the whole rectangle after the per-cell test.
                            if (checker.call(rect)) {
                                Cell2D candidate = get(x1, y1);
                                // Without a target the first area in scan order is returned.
                                if (target == null) {
                                    return candidate;
                                }

                                int dx = target.getX() - candidate.getX();
                                int dy = target.getY() - candidate.getY();
                                // Squared distance between top-left cells; only a strictly shorter
                                // one replaces best, so ties keep the earlier area.
                                int distance = dx * dx + dy * dy;
                                if (best == null || bestDistance > distance) {
                                    bestDistance = distance;
                                    best = candidate;
                                }
                            }
                        }
                        x++;
                    }
                } else {
                    // A blocked cell resets every slot from the current window slot up to x0 and
                    // restarts the run for this row, whose next window slot is after x0.
                    for (int xC = x; xC <= x0; xC++) {
                        freeAreaColumns[xC] = 0;
                    }
                    inRowCounter = 0;
                    x = x0 + 1;
                }
            }
        }
        return best;
    }

    public int getCellsCount() {
        return width * height;
    }

    public interface AreaChecker extends Callable.CRP<Boolean, RectInt> {
        /**
         * Check if single cell is free or not.
         */
        boolean checkSingleCell(Cell2D cell);

        /**
         * Set rectangular bounds to search in with the map.
         */
        void getBoundsToSearchIn(RectInt rect);
    }

    private int[] freeAreaColumns;


}
