package lorvario.common.api.pool.impl;

import com.badlogic.gdx.utils.Array;

import java.util.HashMap;
import java.util.Map;

import lorvario.common.api.AbstractApi;
import lorvario.common.api.debug.DebugApi;
import lorvario.common.api.pool.PoolApi;
import lorvario.common.api.pool.impl.debug.PoolsHtmlAdapter;
import lorvario.common.api.pool.model.Pool;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.annotations.LazyProxy;
import lorvario.util.lang.Callable;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.RegistryView;
import lorvario.util.lang.registry.impl.RegistryImpl;

public class PoolApiImpl extends AbstractApi implements PoolApi {

	@Autowired
	DebugApi debugApi;

	@Autowired
	LazyProxy<PoolsHtmlAdapter> poolsHtmlAdapter;

	/**
	 * Pools cached per exact class. Pools made by createPool are only registered and never cached
	 * here.
	 */
	final Map<Class<?>, Pool<?>> sharedPools = new HashMap<Class<?>, Pool<?>>();

	final Map<String, Pool<?>> beanIdPools = new HashMap<String, Pool<?>>();

	final Registry<Pool<?>> pools = new RegistryImpl<Pool<?>>();

	@Override
	public void init() {
		super.init();
		debugApi.addDebugHttpHandler(poolsHtmlAdapter, "/pools");
	}


	@Override
	public RegistryView<Pool<?>> pools() {
		return (RegistryView<Pool<?>>) cast(pools);
	}

	/*
	 * debug pool when assertions are enabled, fast pool otherwise
	 */
	@Override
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

	@Override
	public <T> Pool<T> createPool(Class<T> type, Callable.CR<T> factory) {
		return createPool(type, factory, null);
	}

	/**
	 * The factory is used only when the shared pool for this type is first created. Later calls
	 * return the existing pool and ignore it.
	 */
	@Override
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

	@Override
	public <T> Pool<T> getPool(Class<T> type) {
		return getPool(type, null);
	}

	@Override
	public <T> T get(Class<T> type) {
		Pool<T> pool = getPool(type);
		T result = pool.get();
		return result;
	}

	/**
	 * Looks up the pool by the runtime class, so a subclass instance goes to the subclass pool and
	 * not to the pool of a supertype.
	 */
	@Override
	public <T> void put(T element) {
		Class<T> type = (Class<T>) element.getClass();
		Pool<T> pool = getPool(type);
		pool.put(element);
	}

	@Override
	public <T> Callable.CR<T> createPooledFactory(final Class<T> type) {
		final Pool<T> pool = getPool(type);
		Callable.CR<T> result = new Callable.CR<T>() {

			@Override
			public T call() {
				T result = pool.get();
				return result;
			}
		};
		return result;
	}

	@Override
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

	@Override
	public <T> void reset(Array<T> array) {
		for (T e : array) {
			put(e);
		}
		array.clear();
	}

	/**
	 * Walks from the end so removing by index never shifts an entry that has not been visited yet.
	 */
	@Override
	public <T> void reset(Registry<T> registry) {
		for (int i = registry.size() - 1; i >= 0; i--) {
			T e = registry.remove(i);
			put(e);
		}
	}
}
