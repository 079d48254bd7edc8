/*
 * Walks each border cell of bounds once, in four legs that start at the bounds origin heading N
 * and turn clockwise after each leg. iterator() computes the leg lengths and resets the cursor;
 * next() returns the current cell and advances. After a leg's last cell it turns and steps onto
 * the next leg, so corners are not repeated. With find set, cells come from model.find, which
 * yields null off the map, instead of from model.get.
 */
package lorvario.util.math.map2d;

import com.badlogic.gdx.utils.Array;

import java.util.Iterator;

import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.LangHelper;
import lorvario.util.math.Dir;
import lorvario.util.math.RectInt;

/**
 * Iterates over perimeter of the bounds within the model.
 */
public class Map2DPerimeterIterator<T extends Cell2D> extends BindableImpl<Map2D<T>> implements Iterable<T>,
        Iterator<T> {
    public final RectInt bounds = new RectInt();
    public boolean find;
    boolean hasNext;
    Dir dir;
    final int[] steps = new int[Dir.PRIMARY.length];
    int x;
    int y;
    int stepsIndex;
    int step;
    final Array<T> perimeterCells = new Array<T>();

    @Override
    public Iterator<T> iterator() {
        // Leg lengths h, w-1, h-1 and w-2 cover 2w+2h-4 cells; for w=3, h=2 that is 2+2+1+1 = 6. A
        // rectangle one cell wide or high gets zero-length legs, which nextSteps skips.
        steps[0] = bounds.h;
        steps[1] = bounds.w - 1;
        steps[2] = bounds.w > 1 ? bounds.h - 1 : 0;
        steps[3] = bounds.h > 1 ? Math.max(bounds.w - 2, 0) : 0;
        stepsIndex = 0;
        step = 0;
        x = bounds.x;
        y = bounds.y;
        hasNext = !bounds.isEmpty();
        dir = Dir.N;
        return this;
    }

    @Override
    public boolean hasNext() {
        return hasNext;
    }

    @Override
    public T next() {
        if (!hasNext) {
            throw new IllegalStateException();
        }
        Cell2D result = find ? model.find(x, y) : model.get(x, y);
        step++;
        if (step >= steps[stepsIndex]) {
            hasNext = nextSteps();
            if (hasNext) {
                x += dir.vx;
                y += dir.vy;
            }
        } else {
            x += dir.vx;
            y += dir.vy;
        }
        return (T) result;
    }

    private boolean nextSteps() {
        stepsIndex++;
        if (stepsIndex > 3) {
            return false;
        }
        step = 0;
        dir = dir.rotateCw();
        if (steps[stepsIndex] == 0) {
            return nextSteps();
        }
        return true;
    }

    @Override
    public void remove() {
        LangHelper.throwNotImplemented();
    }

    public Iterable<T> iterate(Map2D<T> model, RectInt bounds) {
        bind(model);
        this.bounds.set(bounds);
        return this;
    }

    public Iterable<T> iterate(Map2D<T> model) {
        bind(model);
        return this;
    }

    /**
     * Iterates with the bounds already set; the returned Array is reused and is overwritten by the
     * next call.
     */
    public Array<T> getPerimeterCells(Map2D<T> model) {
        perimeterCells.clear();
        for (final T c : iterate(model)) {
            perimeterCells.add(c);
        }
        return perimeterCells;
    }
}
