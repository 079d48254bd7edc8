package lorvario.common.api.pool;

import com.badlogic.gdx.utils.Array;

import java.util.HashMap;
import java.util.Map;

import lorvario.common.api.AbstractApi;
import lorvario.common.api.pool.model.FastPool;
import lorvario.common.api.pool.model.debug.DebugPool;
import lorvario.common.api.pool.model.Pool;
import lorvario.util.lang.Callable;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.RegistryView;
import lorvario.util.lang.registry.impl.RegistryImpl;

public class PoolApi extends AbstractApi {

	/**
	 * Pools cached per exact class. Pools made by createPool are only registered and never cached
	 * here.
	 */
	final Map<Class<?>, Pool<?>> sharedPools = new HashMap<Class<?>, Pool<?>>();

	final Map<String, Pool<?>> beanIdPools = new HashMap<String, Pool<?>>();

	final Registry<Pool<?>> pools = new RegistryImpl<Pool<?>>();

	public RegistryView<Pool<?>> pools() {
		return (RegistryView<Pool<?>>) cast(pools);
	}

	/*
	 * debug pool when assertions are enabled, fast pool otherwise
	 */
	public <T> Pool<T> createPool(Class<T> type, Callable.CR<T> factory, String name) {
		FastPool pool;
		if (LangHelper.isAssert()) {
			pool = new DebugPool(type, factory);
		} else {
			pool = new FastPool(type, factory);
		}
		pool.name = name;
		pools.add(pool);
		return pool;
	}

	public <T> Pool<T> createPool(Class<T> type, Callable.CR<T> factory) {
		return createPool(type, factory, null);
	}

	/**
	 * The factory is used only when the shared pool for this type is first created. Later calls
	 * return the existing pool and ignore it.
	 */
	public <T> Pool<T> getPool(Class<T> type, Callable.CR<T> factory) {
		Pool<T> result = (Pool<T>) sharedPools.get(type);
		if (result == null) {
			// Without a factory, the context's type factory for the class is used.
			result = createPool(type, factory == null ? context
					.typeFactory(type) : factory);
			sharedPools.put(type, result);
		}
		return result;
	}

	/**
	 * The shared pool of the type, null if there is none yet.
	 */
	public <T> Pool<T> findPool(Class<T> type) {
		return (Pool<T>) sharedPools.get(type);
	}

	public <T> Pool<T> getPool(Class<T> type) {
		return getPool(type, null);
	}

	public <T> T get(Class<T> type) {
		Pool<T> pool = getPool(type);
		return pool.get();
	}

	/**
	 * Looks up the pool by the runtime class, so a subclass instance goes to the subclass pool and
	 * not to the pool of a supertype.
	 */
	public <T> void put(T element) {
		Class<T> type = (Class<T>) element.getClass();
		Pool<T> pool = getPool(type);
		pool.put(element);
	}

	public <T> Callable.CR<T> createPooledFactory(final Class<T> type) {
		final Pool<T> pool = getPool(type);
		Callable.CR<T> result = new Callable.CR<T>() {

			@Override
			public T call() {
				return pool.get();
			}
		};
		return result;
	}

	public <T> Callable.CP<T> createPooledDestructor(final Class<T> type) {
		final Pool<T> pool = getPool(type);
		Callable.CP<T> result = new Callable.CP<T>() {

			@Override
			public void call(T element) {
				pool.put(element);
			}
		};
		return result;
	}

	public <T> void reset(Array<T> array) {
		for (T e : array) {
			put(e);
		}
		array.clear();
	}

	/**
	 * Walks from the end so removing by index never shifts an entry that has not been visited yet.
	 */
	public <T> void reset(Registry<T> registry) {
		for (int i = registry.size() - 1; i >= 0; i--) {
			T e = registry.remove(i);
			put(e);
		}
	}

	public <T> Array<T> getArray() {
		return cast(get(Array.class));
	}

	public void putArray(Array<?> array) {
		array.clear();
		put(array);
	}

	/**
	 * Puts back the elements and removes them from the registry.
	 */
	public <T> void putAll(Registry<T> registry) {
		reset(registry);
	}
}
