/*
 * Callbacks for a data store's saves and loads, given the id, entity and raw bytes; Adapter has
 * empty bodies, so a subclass overrides only the callbacks it needs.
 */
package lorvario.common.api.preferences;

public interface DataStoreListener {

	public static class Adapter implements DataStoreListener {
		@Override
		public <T> void onLoad(String id, T entity, byte[] data,
				Class<T> entityClass) {
		}

		@Override
		public <T> void onSave(String id, T entity, byte[] data) {
		}
	}

	public <T> void onSave(String id, T entity, byte[] data);

	public <T> void onLoad(String id, T entity, byte[] data,
			Class<T> entityClass);
}
