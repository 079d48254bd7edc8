/*
 * Walks a rectangle of a Map2D row by row, taking cells from model.get. One shared instance acts
 * as both Iterable and Iterator, so starting a new iteration resets the cursor of any iteration in
 * progress. The iterate methods bind the model and set bounds, iterator() loads the cursor from
 * bounds, and the final next() unbinds the model.
 */
package lorvario.util.math.map2d;

import java.util.Iterator;

import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.LangHelper;
import lorvario.util.math.RectFloat;
import lorvario.util.math.RectInt;

public class Map2DIterator<T extends Cell2D> extends BindableImpl<Map2D<T>> implements Iterable<T>,
        Iterator<T> {
    public final RectInt bounds = new RectInt();
    int x;
    int y;
    int maxX;
    int maxY;
    boolean hasNext;

    @Override
    public Iterator<T> iterator() {
        x = bounds.x;
        y = bounds.y;
        // maxX and maxY are the last column and row inside bounds, one below getMaxX and getMaxY.
        maxX = bounds.getMaxX() - 1;
        maxY = bounds.getMaxY() - 1;
        hasNext = !bounds.isEmpty();
        return this;
    }

    public void resetIterator() {
        hasNext = false;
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
        Cell2D result = model.get(x, y);
        x++;
        // Past the last column the cursor wraps to the next row; for example, bounds x=2, w=3
        // visits x=2, 3 and 4 before y advances.
        if (x > maxX) {
            x = bounds.x;
            y++;
            if (y > maxY) {
                hasNext = false;
                unbind();
            }
        }
        return (T) result;
    }

    @Override
    public void remove() {
        LangHelper.throwNotImplemented();
    }

    public Iterable<T> iterate(Map2D<T> model) {
        bind(model);
        return this;
    }

    public Iterable<T> iterateAll(Map2D<T> model) {
        bind(model);
        bounds.set(model.getBounds());
        return this;
    }

    public Iterable<T> iterate(Map2D<T> model, RectInt bounds) {
        // Unlike the float and int overloads, this one does not clip to the model bounds, so the
        // rectangle must lie inside the map.
        this.bounds.set(bounds);
        return iterate(model);
    }

    public Iterable<T> iterate(Map2D<T> model, RectFloat bounds) {
        this.bounds.set(bounds).intersect(model.bounds);
        return iterate(model);
    }

    public Iterable<T> iterate(Map2D<T> model, int x, int y, int w, int h) {
        this.bounds.set(x, y, w, h).intersect(model.bounds);
        return iterate(model);
    }
}
