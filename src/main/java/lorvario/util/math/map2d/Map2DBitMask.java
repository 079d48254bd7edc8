/*
 * Stores a mask over a bound Map2D as a sorted IntArray of packed cell coordinates: x in the low
 * bits and y shifted up by BIT_SHIFT_Y. Membership tests and updates are binary searches, and
 * memory grows only with the number of set cells. Single-cell and rectangle setters all go through
 * the packed-index set, which inserts at the binary-search insertion point so the list stays
 * sorted. Queries unpack entries back into cells through the model. Binding to a model empties the
 * mask, and a model must be bound before any method that reads its size or cells.
 */
package lorvario.util.math.map2d;

import com.badlogic.gdx.utils.IntArray;

import java.util.Arrays;

import lorvario.common.api.math.model.Randomizer;
import lorvario.util.math.RectFloat;
import lorvario.util.math.RectInt;

/**
 * Set of cells attached to particular model, stored as a sorted list of packed coordinates.
 */
public class Map2DBitMask<T extends Cell2D> extends BaseMap2DBitMask<T> {

    /**
     * Packing x=3, y=2 gives 3 | (2 << 16) = 131075; with non-negative coordinates the sorted
     * order is by y, then by x.
     */
    public static final int BIT_SHIFT_Y = 16;

    /**
     * Unpacking keeps 15 bits per axis, so coordinates are expected in 0..32767.
     */
    public static final int INDEX_MASK_X = 0x00007fff;
    public static final int INDEX_MASK_Y = 0x7fff0000;

    final IntArray bits = new IntArray();

    /**
     * Scratch rectangle shared by both rectangle setters to avoid allocating on each call.
     */
    final RectInt rc = new RectInt();


    @Override
    protected void onBind(Map2D<T> model) {
        super.onBind(model);
        setAll(false);
    }

    @Override
    protected void onUnbind(Map2D<T> model) {
        super.onBind(model);
        setAll(false);
        bits.shrink();
    }

    @Override
    protected boolean isSetInternal(T cell) {
        return isSet(cell.getX(), cell.getY());
    }

    @Override
    protected boolean isSetInternal(short x, short y) {
        return Arrays.binarySearch(bits.items, 0, bits.size, x | (y << BIT_SHIFT_Y)) >= 0;
    }

    private void set(short x, short y, boolean value) {
        set((x | (y << BIT_SHIFT_Y)), value);
    }

    private void set(int index, boolean value) {
        // binarySearch returns -(insertionPoint) - 1 when the value is absent, so -bitsIndex - 1
        // is the slot that keeps the list sorted; setting a cell that is already set, or clearing
        // one that is not, changes nothing.
        int bitsIndex = Arrays.binarySearch(bits.items, 0, bits.size, index);
        if (value) {
            if (bitsIndex < 0) {
                bits.insert(-bitsIndex - 1, index);
            }
        } else {
            if (bitsIndex >= 0) {
                bits.removeIndex(bitsIndex);
            }
        }
    }

    public void set(T cell, boolean value) {
        set(cell.getX(), cell.getY(), value);
    }

    public void setAll(boolean value) {
        if (value) {
            for (short x = 0; x < model.width; x++) {
                for (short y = 0; y < model.height; y++) {
                    set(x, y, true);
                }
            }
        } else {
            bits.clear();
        }
    }

    public void set(RectInt rect, boolean value) {
        // Clipping to the model bounds first keeps model.get inside the cell array when the
        // rectangle reaches past the map.
        rc.set(rect).intersect(model.getBounds());
        for (int x = rc.getMaxX(); --x >= rc.x; ) {
            for (int y = rc.getMaxY(); --y >= rc.y; ) {
                T cell = model.get(x, y);
                set(cell, value);
            }
        }
    }

    public void set(RectFloat rect, boolean value) {
        rc.set(rect).intersect(model.getBounds());
        for (int x = rc.getMaxX(); --x >= rc.x; ) {
            for (int y = rc.getMaxY(); --y >= rc.y; ) {
                T cell = model.get(x, y);
                set(cell, value);
            }
        }
    }

    public void set(Map2DBitMask<T> m) {
        // Copies the whole backing array, not only the first size entries, then takes the other
        // mask's size; ensureCapacity after clear makes room for src.length items.
        int[] src = m.bits.items;
        bits.clear();
        bits.ensureCapacity(src.length);
        System.arraycopy(src, 0, bits.items, 0, src.length);
        bits.size = m.bits.size;
    }

    public void clear() {
        setAll(false);
    }

    public void copyFrom(Map2DBitMask<T> other) {
        // Binding comes first; the bits are then cleared and refilled from the other mask's list.
        bind(other.getModel());
        bits.clear();
        bits.addAll(other.bits);
    }

    /**
     * Keep only the cells that are also set in the other mask (both lists are sorted).
     */
    public void intersect(Map2DBitMask<T> other) {
        // Merge-style walk: j advances through the other mask's sorted list until it reaches or
        // passes the current item, and an item is kept only when j lands exactly on it. Example:
        // this {1,4,7}, other {4,5}: 1 is dropped (j=4), 4 is kept, and 7 is dropped because the
        // other list runs out at j=5.
        int index = 0;
        int j = -1;
        for (int i = 0; i < bits.size; i++) {
            int item = bits.get(i);
            while (j < item && index < other.bits.size) {
                j = other.bits.get(index);
                index++;
            }
            if (j != item) {
                bits.removeIndex(i);
                i--;
            }
        }
    }

    public void intersect(RectInt rect) {
        // Walks backward, so removing an entry through set(index, false) does not shift entries
        // still to be visited.
        for (int i = bits.size; --i >= 0; ) {
            int index = bits.items[i];
            T cell = getCellByIndex(index);
            if (!rect.contains(cell.getX(), cell.getY())) {
                set(index, false);
            }
        }
    }

    private T getCellByIndex(int index) {
        // Masks each half and shifts y back down, the inverse of the packing in set.
        return model.get((short) (index & INDEX_MASK_X), (short) ((index & INDEX_MASK_Y) >>> BIT_SHIFT_Y));
    }


    /**
     * Return random set cell of linear count.
     */
    @Override
    public T getRandom(Randomizer rnd, boolean strict, RectInt rect) {
        // Strict mode picks uniformly among the set cells inside rect. When every set cell counts
        // (rect is null or covers them all), the random index addresses bits directly; otherwise
        // the scan counts index down over in-rect cells only. Example: with 5 set cells, 3 of them
        // in rect, index 1 selects the second in-rect cell met when walking from the end.
        if (strict) {
            Cell2D cell = null;
            int setCount = getCount(strict, rect);
            if (setCount > 0) {
                int index = rnd.randomInt(setCount);
                if (setCount == bits.size) {
                    cell = getCellByIndex(bits.get(index));
                } else {
                    int[] items = bits.items;
                    for (int i = bits.size; --i >= 0; ) {
                        int bit = items[i];
                        T cand = getCellByIndex(bit);
                        if (rect.contains(cand.getX(), cand.getY())) {
                            if (index == 0) {
                                cell = cand;
                                break;
                            }
                            index--;
                        }
                    }
                }
            }
            return (T) cell;
        } else {
            return super.getRandom(rnd, strict, rect);
        }
    }

    /**
     * Return count of set bits.
     */
    @Override
    public int getCount(boolean strict, RectInt rect) {
        if (strict) {
            // Starts from the total and subtracts each set cell outside rect; a null rect counts
            // them all.
            int result = bits.size;
            if (rect != null) {
                for (int i = bits.size; --i >= 0; ) {
                    int bit = bits.get(i);
                    T cell = getCellByIndex(bit);
                    if (!rect.contains(cell.getX(), cell.getY())) {
                        result--;
                    }
                }
            }
            return result;
        } else {
            return super.getCount(strict, rect);
        }
    }

    public void shrink() {
        bits.shrink();
    }

    /**
     * Find cell set 1 in bits closest to specified point.
     */
    @Override
    public T findClosest(float x, float y, RectInt rect) {
        // Linear scan over the set cells. The test !(r2 < bestR2) keeps the first cell found on a
        // tie, and because the scan runs from the end, that is the cell with the larger packed
        // index. Returns null when no set cell lies in rect.
        Cell2D cell = null;
        float bestR2 = 0;
        for (int i = bits.size; --i >= 0; ) {
            int bit = bits.items[i];
            T candidate = getCellByIndex(bit);
            if (rect != null && !rect.contains(candidate.getX(), candidate.getY())) {
                continue;
            }
            float r2 = candidate.r2(x, y);
            if (cell != null && !(r2 < bestR2)) {
                continue;
            }
            bestR2 = r2;
            cell = candidate;
        }
        return (T) cell;
    }
}
