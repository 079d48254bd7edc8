/*
 * Turns abstract byte storage into typed entities: subclasses supply readBytes, writeBytes and
 * deleteInternal, while this class converts bytes with beanIO, keeps a name-keyed entityCache and
 * notifies listeners. Reads run get, cache lookup, load by name, readBytes, then beanIO.read;
 * writes run save, cache put, getBytes, writeBytes, then listeners. Names default to the class's
 * simple name, and failures go through wrap with the name and type in the message.
 */
package lorvario.common.api.preferences.impl;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import lorvario.common.api.io.BeanIO;
import lorvario.common.api.io.impl.gson.GsonBeanIO;
import lorvario.common.api.preferences.DataStore;
import lorvario.common.api.preferences.DataStoreListener;
import lorvario.common.api.time.model.TimeLog;
import lorvario.context.annotations.Configured;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.Listeners;
import lorvario.util.lang.SerializableEntity;
import lorvario.util.reflect.ReflectHelper;

public abstract class AbstractDataStore extends GenericBean implements DataStore {
	/**
	 * Simulates IO delay
	 */
	@Configured
	public long delay;

	@Configured
	public BeanIO beanIO = GsonBeanIO.instance;

	/**
	 * Maps names to decoded objects or raw byte arrays; a null value counts as a miss in get.
	 */
	protected final Map<String, Object> entityCache = new HashMap<String, Object>();
	final Listeners<DataStoreListener> listeners = Listeners.create();

	/**
	 * Two classes with the same simple name in different packages share one entry, e.g. a.Settings
	 * and b.Settings both map to "Settings".
	 */
	String getEntityName(Class<?> type) {
		return type.getSimpleName();
	}

	String getEntityName(Object entity) {
		assert entity != null;
		Class<? extends Object> type = entity.getClass();
		return getEntityName(type);
	}

	public abstract byte[] readBytes(Class<?> type, String name) throws Exception;

	public abstract void writeBytes(String name, byte[] bytes) throws Exception;

	@Override
	public final <T> T load(Class<T> type, String name) {
		T o = null;
		TimeLog.Event event =
				TimeLog.begin("load", name);
		try {
			if (delay > 0) {
				Thread.sleep(delay);
			}

			// Null means nothing is stored under the name; o then stays null and listeners are
			// still called.
			byte[] bytes = readBytes(type, name);
			if (bytes != null) {
				o = load(type, bytes);
			}
			// Listeners are called by descending index.
			for (int i = listeners.size() - 1; i >= 0; i--) {
				DataStoreListener l = listeners.get(i);
				l.onLoad(name, o, bytes, type);
			}
		} catch (Exception e) {
			wrap(e, "Failed to load entity named '%s' of type %s", name, type);
		} finally {
			TimeLog.end(event);
		}
		return o;
	}

	@Override
	public <T> T load(Class<T> type) {
		String name = getEntityName(type);
		return load(type, name);
	}

	@Override
	public <T> T load(Class<T> type, InputStream is) {
		assert beanIO != null;
		assert type != null;
		assert is != null;
		T entity = null;
		try {
			entity = beanIO.read(type, is);
		} catch (Exception ex) {
			wrap(ex, "load failed, type=%s", type);
		}
		return entity;
	}

	public void wrap(Exception ex, String message, Object... args) {
		String txt = String.format(message, args);
		LangHelper.throwRuntime(txt, ex);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T load(Class<T> type, byte[] bs) {
		T o = (T) bs;
		if (type != byte[].class) {
			InputStream is = new ByteArrayInputStream(bs);
			T entity = load(type, is);
			o = entity;
		}
		return o;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T get(Class<T> type, String name, boolean create) {
		assert type != null;
		if (name == null) {
			name = getEntityName(type);
		}
		// Only non-null results are cached, so a missing entity without create is read from
		// storage again next time; the cached value is cast unchecked, so the type must match what
		// was stored under that name.
		Object cached = entityCache.get(name);
		T result;
		if (cached == null) {
			result = load(type, name);
			if (result == null && create) {
				result = ReflectHelper.newInstance(type);
			}
			if (result != null) {
				entityCache.put(name, result);
			}
		} else {
			result = (T) cached;
		}
		return result;
	}

	@Override
	public <T> T get(Class<T> type, String name) {
		return get(type, name, false);
	}

	@Override
	public <T> T get(Class<T> type, boolean create) {
		return get(type, null, create);
	}

	@Override
	public <T> T get(Class<T> type) {
		return get(type, null, false);
	}

	@Override
	public final <T> void save(T entity, String name) {
		assert name != null;
		TimeLog.Event event =
				TimeLog.begin("save", name);
		try {

			if (delay > 0) {
				Thread.sleep(delay);
			}
			// The cache is updated before serializing, so a failed write still leaves the new
			// entity cached; a null entity writes null bytes and caches null, which get treats as
			// absent.
			entityCache.put(name, entity);

			byte[] bytes;
			if (entity == null) {
				bytes = null;
			} else {
				bytes = getBytes(entity);
			}
			writeBytes(name, bytes);
			for (int i = listeners.size() - 1; i >= 0; i--) {
				DataStoreListener l = listeners.get(i);
				l.onSave(name, entity, bytes);
			}
		} catch (Exception ex) {
			wrap(ex, "save failed, name='%s', entity=%s", name, entity);
		} finally {
			TimeLog.end(event);
		}

	}

	@Override
	public <T> void save(T entity) {
		String name = getEntityName(entity);
		save(entity, name);
	}

	protected <T> byte[] getBytes(T entity) throws IOException {
		byte[] result;
		if (entity instanceof byte[]) {
			result = (byte[]) entity;
		} else {
			result = beanIO.write(entity);
		}
		return result;
	}

	public abstract void deleteInternal(String name);

	@Override
	public <T> void delete(String name) {
		entityCache.remove(name);
		deleteInternal(name);
	}

	@Override
	public <T> void delete(T entity) {
		String name = getEntityName(entity);
		delete(name);
	}

	@Override
	public Map<String, Object> getEntityCache() {
		return entityCache;
	}

	@Override
	public <P, E extends SerializableEntity<P>> P loadEntity(E entity) {
		// Loads under the persistent type's simple name and copies into the entity only when
		// something was found.
		Class<P> persistentType = entity.getPersistentType();
		P persistent = load(persistentType);
		if (persistent != null) {
			entity.load(persistent);
		}
		return persistent;
	}

	@Override
	public <P, E extends SerializableEntity<P>> P saveEntity(E entity) {
		assert entity != null;

		// The persistent form is stored under its own simple class name, the slot loadEntity
		// reads.
		P persistent = entity.save();
		save(persistent);
		return persistent;
	}

	@Override
	public Listeners<DataStoreListener> getListeners() {
		return listeners;
	}

	@Override
	public void clearCache() {
		entityCache.clear();
	}

}
