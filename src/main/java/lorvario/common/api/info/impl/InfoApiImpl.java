package lorvario.common.api.info.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lorvario.common.api.AbstractApi;
import lorvario.common.api.info.InfoApi;
import lorvario.common.api.io.IOApi;
import lorvario.common.api.time.model.TimeLog;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.annotations.Preset;
import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.Callable;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.impl.RegistryImpl;
import lorvario.util.system.GenericSettings;

/**
 * Loads info objects through a chain of loaders and caches one instance per type.
 */
public class InfoApiImpl extends AbstractApi implements InfoApi {
	public static final String DEFAULT_RESOURCE_PREFIX = "info/";
	public static class Settings extends GenericSettings {
		String resourceLocationPrefix = DEFAULT_RESOURCE_PREFIX;
	}

	private final Map<Class<?>, Object> cache = new HashMap<Class<?>, Object>();

	final Registry<InfoLoader> loaders = new RegistryImpl<InfoLoader>();

	final InfoLoader defaultLoader = new InfoLoader() {
		@Override
		public <T> T load(Class<T> type, String resource) {
			assert type != null;
			assert resource != null;
			// Resource "Foo" becomes "info/Foo" with the default prefix. IOApi then appends "."
			// and the format.
			String location = settings.resourceLocationPrefix + resource;
			T result = ioApi.readBean(type, location);
			return result;
		}
	};

	@Autowired
	public IOApi ioApi;

	@Preset
	Settings settings;

	@Override
	public void init() {
		super.init();
		loaders.add(defaultLoader);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T getInfo(Class<T> type) {
		T result = (T) cache.get(type);
		// A null result is stored but still reads as a miss, so a failed load is retried on every
		// call.
		if (result == null) {
			result = loadInfo(type);
			cache.put(type, result);
		}
		return result;
	}

	@Override
	public <T> void setInfo(T info) {
		// Keyed by the runtime class, so a subclass instance does not replace the entry for its
		// supertype.
		cache.put(info.getClass(), info);
	}

	@Override
	public <T> T loadInfo(Class<T> type) {
		String resource = type.getSimpleName();
		return loadInfo(type, resource);
	}

	@Override
	public <T> T loadInfo(Class<T> type, String resource) {
		Object result = null;
		TimeLog.Event event = TimeLog.begin("InfoApi.loadInfo", resource);
		try {
			if (log.isDebugEnabled()) {
				log.debug("Loading data from " + resource);
			}
			// Loaders are asked in registry order and the first non-null result wins. If every
			// loader returns null, the result is null. The TimeLog event ends even on an early
			// return or an exception.
			int n = loaders.size();
			for (int i = 0; i < n; i++) {
				InfoLoader loader = loaders.get(i);
				result = loader.load(type, resource);
				if (result != null) {
					return (T) result;
				}
			}
		} finally {
			TimeLog.end(event);
		}
		return (T) result;
	}

	@Override
	public <T> List<T> loadEntityList(String resource) {
		return (List<T>) loadInfo(ArrayList.class, resource);
	}

	@Override
	public <T extends AbstractIdEntity> Map<String, T> loadEntityMap(String resource) {
		List<T> list = loadEntityList(resource);
		int n = list.size();
		Map<String, T> map = new HashMap<String, T>(n);
		// Iterating backwards means the earliest list entry wins when ids repeat.
		for (int i = n - 1; i >= 0; i--) {
			T entity = list.get(i);
			map.put(entity.getId(), entity);
		}
		return map;
	}

	@Override
	public Registry<InfoLoader> loaders() {
		return loaders;
	}

	@Override
	public Map<Class<?>, Object> getCache() {
		return cache;
	}

	@Override
	public <T> CachingProxy<T> createCachingProxy(final Class<T> type, final Callable.CRP<String, String> resourceFactory) {
		CachingProxy<T> cachingProxy = new CachingProxy<T>() {
			// Keyed by id only. The customType passed on the first load of an id decides what is
			// cached for it.
			final Map<String, T> cache = new HashMap<String, T>();

			@Override
			public T call(String id) {
				return getInfo(id);
			}

			@Override
			public <X extends T> X getInfo(Class<X> customType, String id) {
				X result =  (X) cast(cache.get(id));
				if (result == null) {
					String resource = resourceFactory.call(id);
					result = loadInfo(customType, resource);
					cache.put(id, result);
				}
				return result;
			}

			@Override
			public T getInfo(String id) {
				return getInfo(type, id);
			}
		};
		return cachingProxy;
	}

	@Override
	public <T> CachingProxy<T> createCachingProxy(final Class<T> type, final String resourcePrefix, final String resourceSuffix) {
		return createCachingProxy(type, new Callable.CRP<String, String>() {
			final StringBuilder sb = new StringBuilder();

			@Override
			public String call(String id) {
				// With both prefix and suffix null, the id is used as the resource unchanged.
				if (resourcePrefix != null || resourceSuffix != null) {
					String result = StringHelper.clear(sb).append(resourcePrefix).append(id).append(resourceSuffix)
					        .toString();
					id = result;
				}
				return id;
			}
		});
	}

	@Override
	public <T> CachingProxy<T> createCachingProxy() {
		// This proxy is untyped, works over AbstractEntity, and takes raw ids as resources.
		CachingProxy<AbstractEntity> result = createCachingProxy(AbstractEntity.class, null, null);
		return (CachingProxy<T>) cast(result);
	}
}
