package lorvario.common.api.info;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lorvario.common.api.AbstractApi;
import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.time.model.TimeLog;
import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.BeanFactory;
import lorvario.util.lang.Callable;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.event.GenericPayloadEventManager;

/**
 * Loads info objects through the bean factory and caches one instance per type.
 */
public class InfoApi extends AbstractApi {
	public static final String DEFAULT_RESOURCE_PREFIX = "info/";

	/**
	 * Set by the launcher before the context starts.
	 */
	public static BeanFactory beanFactory;

	public final GenericPayloadEventManager<InfoApiEvent> events = new GenericPayloadEventManager<InfoApiEvent>();

	private final Map<Class<?>, Object> cache = new HashMap<Class<?>, Object>();

	@SuppressWarnings("unchecked")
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

	public <T> void setInfo(T info) {
		// Keyed by the runtime class, so a subclass instance does not replace the entry for its
		// supertype.
		cache.put(info.getClass(), info);
	}

	public <T> T loadInfo(Class<T> type) {
		String resource = type.getSimpleName();
		return loadInfo(type, resource);
	}

	public <T> T loadInfo(Class<T> type, String resource) {
		Object result = null;
		TimeLog.Event event = TimeLog.begin("InfoApi.loadInfo", resource);
		try {
			if (log.isDebugEnabled()) {
				log.debug("Loading data from " + resource);
			}
			// Listeners of loadInfoBegin may change the resource; those of loadInfoEnd may patch
			// the loaded info.
			LoadInfoEvent payload = new LoadInfoEvent();
			payload.resource = resource;
			events.fireEvent(InfoApiEvent.loadInfoBegin, payload);
			// Resource "Foo" becomes "info/Foo"; the bean factory takes it without an extension.
			payload.info = result = beanFactory.getBean(type, DEFAULT_RESOURCE_PREFIX + payload.resource);
			events.fireEvent(InfoApiEvent.loadInfoEnd, payload);
		} finally {
			TimeLog.end(event);
		}
		return (T) result;
	}

	public <T> List<T> loadEntityList(String resource) {
		return (List<T>) loadInfo(ArrayList.class, resource);
	}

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

	/**
	 * Raw, so the caller's type decides the infos'.
	 */
	@SuppressWarnings("rawtypes")
	public InfoSet loadEntityInfoSet(String resource) {
		InfoSet result = getBean(InfoSet.class);
		result.name = resource;
		return result;
	}

	public Map<Class<?>, Object> getCache() {
		return cache;
	}

	public <T> InfoCache<T> createCachingProxy(final Class<T> type, final Callable.CRP<String, String> resourceFactory) {
		InfoCache<T> infoCache = new InfoCache<T>() {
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
		return infoCache;
	}

	public <T> InfoCache<T> createCachingProxy(final Class<T> type, final String resourcePrefix, final String resourceSuffix) {
		return createCachingProxy(type, new Callable.CRP<String, String>() {
			final StringBuilder sb = new StringBuilder();

			@Override
			public String call(String id) {
				// With both prefix and suffix null, the id is used as the resource unchanged.
				if (resourcePrefix != null || resourceSuffix != null) {
					String result = StringHelper.clear(sb).append(resourcePrefix == null ? "" : resourcePrefix).append(id)
					        .append(resourceSuffix == null ? "" : resourceSuffix)
					        .toString();
					id = result;
				}
				return id;
			}
		});
	}

	public <T> InfoCache<T> createCachingProxy() {
		// This proxy is untyped, works over AbstractEntity, and takes raw ids as resources.
		InfoCache<AbstractEntity> result = createCachingProxy(AbstractEntity.class, null, null);
		return (InfoCache<T>) cast(result);
	}
}
