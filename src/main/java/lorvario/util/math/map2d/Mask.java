/*
 * Declares operations over a set of map cells: testing whether a cell, a position, or all, any or
 * the corners of a rectangle are set, counting them, and picking a random or the closest one. It
 * also covers finding an area by radius and count, writing cells into a list, and adding or
 * removing filters.
 */
package lorvario.util.math.map2d;

import com.badlogic.gdx.utils.Array;

import lorvario.common.api.math.model.Randomizer;
import lorvario.util.lang.Filter;
import lorvario.util.math.RectInt;

public interface Mask<T extends Cell2D> {
    public void addFilter(Filter<T> f);

    public T findArea(int radius, int minCount);

    T findArea(int radius, int minCount, int radius0, int radius1);

    public T findClosest(float x, float y);

    T findClosest(float x, float y, RectInt zone);

    public int getCount(boolean isCasual);

    int getCount(boolean isCasual, RectInt rect);

    public T getRandom(Randomizer rnd, boolean isCasual);

    public T getRandom(Randomizer rnd, boolean isCasual, RectInt rect);

    public boolean isAllSet(RectInt rect);

    public boolean isAnySet(RectInt rect);

    public boolean isCornersSet(RectInt rect);

    public boolean isSet(T cell);

    public boolean isSet(short x, short y);

    boolean isValidPos(short x, short y);

    public void removeFilter(Filter<T> f);

    int writeCells(RectInt rect, boolean isCasual, Array<T> list);
}
