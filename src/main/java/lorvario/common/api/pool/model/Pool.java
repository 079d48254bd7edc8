package lorvario.common.api.pool.model;

import com.badlogic.gdx.utils.Array;

import java.util.List;

import lorvario.util.lang.Callable;

/**
 * Recycles objects: get hands out a free one or creates it, put takes it back.
 */
public interface Pool<T> {

	T get();

	void put(T t);

	void putAll(List<T> list);

	void putAll(T[] list);

	void putAll(Array<T> array);

	void putAll(Iterable<T> iterable);

	/**
	 * True when t is free in this pool.
	 */
	boolean contains(T t);

	void clear();

	int getSize();

	void destroy();

	void addFree();

	Class<T> getId();

	String getName();

	Callable.CR<T> getFactory();
}
