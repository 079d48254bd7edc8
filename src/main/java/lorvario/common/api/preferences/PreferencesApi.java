package lorvario.common.api.preferences;

import com.badlogic.gdx.utils.IdentityMap;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lorvario.common.api.AbstractApi;
import lorvario.common.api.info.InfoApi;
import lorvario.common.api.pool.model.Pool;
import lorvario.common.api.preferences.impl.SaveEntityTask;
import lorvario.common.api.system.SystemApi;
import lorvario.common.api.time.model.TimeTaskManager;
import lorvario.context.annotations.Autowired;
import lorvario.util.concurrent.PrefixedThreadFactory;
import lorvario.util.io.VersionedDataSerializer;
import lorvario.util.io.datastore.DataStore;
import lorvario.util.io.datastore.TransientDataStore;
import lorvario.util.lang.AbstractPrefs;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.reflect.ReflectHelper;

/**
 * Keeps preference beans in the data store, one entry per bean named after its class.
 */
public class PreferencesApi extends AbstractApi {
	@Autowired
	InfoApi infoApi;
	@Autowired
	Pool<SaveEntityTask> saveEntityTaskPool;
	@Autowired
	SystemApi systemApi;

	public TimeTaskManager timeTaskManager;

	public DataStore dataStore = new TransientDataStore();

	/**
	 * Saves one at a time, off the calling thread.
	 */
	public final ExecutorService asyncExecutor = Executors.newSingleThreadExecutor(new PrefixedThreadFactory("preferences-save-"));

	@Override
	public void destroy() {
		// a save scheduled on a change and not yet run is done now, so that a restart keeps the change
		for (Object entity : saveEntityMap.keys()) {
			save(entity);
		}
		asyncExecutor.shutdown();
		super.destroy();
	}

	String getPreferencesName(Class<?> type) {
		return type.getSimpleName();
	}

	String getPreferencesName(Object entity) {
		Class<? extends Object> type = entity.getClass();
		return getPreferencesName(type);
	}

	final IdentityMap<Object, SaveEntityTask> saveEntityMap = new IdentityMap<Object, SaveEntityTask>();

	public <T> void scheduleSave(T entity, float timeout) {
		SaveEntityTask task = saveEntityMap.get(entity);
		if (task == null) {
			task = saveEntityTaskPool.get();
			saveEntityMap.put(entity, task);
			task.api = this;
			task.entity = entity;
		} else {
			// pending task is cancelled and rescheduled with the new timeout
			assert task.task.isPending();
			task.task.cancel();
		}
		task.task = timeTaskManager.addAfter(task, timeout);
	}

	public <E> void scheduleSaveOnChange(final E entity, HolderView<?>... holders) {
		HolderListener listener = new HolderListener.Adapter() {
			@Override
			public void afterSet(HolderView holder, Object value, Object oldValue) {
				scheduleSave(entity, 1f);
			}
		};
		for (HolderView<?> holder : holders) {
			holder.getListeners().add(listener);
		}
	}

	public void execute(SaveEntityTask task) {
		assert saveEntityMap.containsKey(task.entity);
		assert task.task.isRunning();

		save(task.entity);

		saveEntityMap.remove(task.entity);
		saveEntityTaskPool.put(task);
	}

	public <T> T get(Class<T> type) {
		return get(type, getPreferencesName(type));
	}

	/**
	 * A bean missing from the store is created; preference beans are told whether they were.
	 */
	public <T> T get(Class<T> type, String name) {
		T result = dataStore.get(type, name);
		boolean created = result == null;
		if (created) {
			result = ReflectHelper.newInstance(type);
			dataStore.put(result, name);
		}
		if (result instanceof AbstractPrefs) {
			AbstractPrefs prefs = (AbstractPrefs) result;
			prefs.preferencesApi = this;
			// a bean made in this run stays created for each caller, e.g. GdxDebugSettings for
			// GeneratedAtlasManager's @Preferences, then for GdxContextGame
			prefs.created |= created;
		}
		return result;
	}

	public <T> void save(T entity) {
		dataStore.save(entity, getPreferencesName(entity));
	}

	public <T> void saveAsync(final T entity) {
		asyncExecutor.execute(new Runnable() {
			@Override
			public void run() {
				save(entity);
			}
		});
	}

	public void saveVersioned(VersionedDataSerializer serializer, String name) {
		dataStore.saveVersionedData(serializer, name);
	}

	public boolean loadVersioned(VersionedDataSerializer serializer, String name) {
		return dataStore.loadVersionedData(serializer, name);
	}
}
