/*
 * Keeps a stack of idle objects of one type so callers can reuse them instead of allocating new
 * ones. get pops the last free object or, when none is free, makes one through the factory or by
 * reflection. put unbinds Bindable objects, resets Poolable ones and pushes them back, unless the
 * static destruction flag is set. Each putAll variant feeds its elements through put, and clear
 * and destroy empty the free list.
 */
package lorvario.common.api.pool.model;

import com.badlogic.gdx.utils.Array;

import java.util.List;

import lorvario.util.lang.Bindable;
import lorvario.util.lang.Callable;
import lorvario.util.reflect.ReflectHelper;

/**
 * Optimized for speed.
 */
public class FastPool<T> implements Pool<T> {

	/**
	 * Set while the context is destroyed: objects put back are dropped.
	 */
	public static boolean destruction;

	public String name;

	/**
	 * Unordered Array with initial capacity 16; get only ever removes the last element, so the
	 * list works as a LIFO stack with no shifting.
	 */
	protected final Array<T> free = new Array<T>(false, 16);

	final Class<T> type;

	final Callable.CR<T> factory;

	public FastPool(Class<T> type, Callable.CR<T> factory) {
		super();
		assert type != null;
		assert factory != null;
		this.type = type;
		this.factory = factory;
	}

	public static <T> FastPool<T> create(Class<T> type, Callable.CR<T> factory) {
		return new FastPool<T>(type, factory);
	}

	@Override
	public synchronized T get() {
		T result;
		int n = free.size;
		if (n > 0) {
			// With three free objects, n is 3, index 2 is removed and size drops to 2.
			result = free.removeIndex(n - 1);
		} else {
			result = create();
		}
		return result;
	}

	T create() {
		T result;
		if (factory != null) {
			result = factory.call();
		} else {
			result = ReflectHelper.newInstance(type);
		}
		return result;
	}

	@Override
	public synchronized void put(T t) {
		// While destruction is set, the object is neither unbound, reset nor stored, so the pool
		// forgets it.
		if (destruction) {
			return;
		}
		if (t instanceof Bindable) {
			Bindable bindable = (Bindable) t;
			bindable.unbindSafe();
		}

		// Reset comes after unbinding, so the object sits in the free list already cleared.
		if (t instanceof Poolable) {
			((Poolable) t).reset();
		}
		free.add(t);
	}

	@Override
	public synchronized void putAll(List<T> list) {
		// The loop runs backwards and the list is cleared afterwards, so the caller's list is
		// empty on return; unlike the array and Array overloads, a null list throws.
		for (int i = list.size() - 1; i >= 0; i--) {
			T t = list.get(i);
			put(t);
		}
		list.clear();
	}

	@Override
	public synchronized void putAll(T[] list) {
		if (list != null) {
			for (T t : list) {
				put(t);
			}
		}
	}

	@Override
	public synchronized void putAll(Array<T> array) {
		if (array != null) {
			for (T t : array) {
				put(t);
			}
			array.clear();
		}
	}

	@Override
	public synchronized void putAll(Iterable<T> iterable) {
		// Unlike the List and Array overloads, the source is left as it is.
		for (T t : iterable) {
			put(t);
		}
	}

	@Override
	public synchronized boolean contains(T t) {
		// The true argument compares by identity, so an equal but distinct object does not count
		// as contained.
		return free.contains(t, true);
	}

	@Override
	public synchronized void clear() {
		free.clear();
	}

	@Override
	public int getSize() {
		return free.size;
	}

	@Override
	public synchronized void destroy() {
		free.clear();
	}

	@Override
	public synchronized void addFree() {
		// Pre-fills one free object without handing it out.
		T result = create();
		free.add(result);
	}

	@Override
	public Class<T> getId() {
		return type;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Callable.CR<T> getFactory() {
		return factory;
	}
}
