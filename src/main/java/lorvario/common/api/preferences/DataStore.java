/*
 * Declares a store that loads, saves and deletes entities by type and optional string id, from
 * streams or byte arrays, with an entity cache exposed as a map and listeners for load and save
 * events.
 */
package lorvario.common.api.preferences;

import java.io.InputStream;
import java.util.Map;

import lorvario.util.lang.Listeners;
import lorvario.util.lang.SerializableEntity;

/**
 * The store to save. Where binary data save/load plus cache management
 * (memory-like)
 */
public interface DataStore {

	/*
	 * preferences api
	 */
	public <P, E extends SerializableEntity<P>> P loadEntity(E entity);

	public <P, E extends SerializableEntity<P>> P saveEntity(E entity);

	/*
	 * Cached
	 */

	public <T> T get(Class<T> type);

	public <T> T get(Class<T> type, String id);

	public <T> T get(Class<T> type, String id, boolean cached);

	public <T> T get(Class<T> type, boolean cached);

	public <T> T load(Class<T> type, InputStream stream);

	public <T> T load(Class<T> type, byte[] data);

	public <T> T load(Class<T> type);

	public <T> T load(Class<T> type, String id);

	public <T> void save(T entity);

	public <T> void save(T entity, String id);

	public <T> void delete(T entity);

	public <T> void delete(String id);

	public Map<String, Object> getEntityCache();

	public void clearCache();

	/**
	 * Listeners receive the id, entity and raw bytes on each save and load.
	 */
	public Listeners<DataStoreListener> getListeners();
}
