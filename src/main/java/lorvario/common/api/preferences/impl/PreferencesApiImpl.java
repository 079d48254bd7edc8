package lorvario.common.api.preferences.impl;

import com.badlogic.gdx.utils.IdentityMap;

import java.io.InputStream;
import java.util.Map;

import lorvario.common.api.AbstractApi;
import lorvario.common.api.debug.DebugApi;
import lorvario.common.api.info.InfoApi;
import lorvario.common.api.pool.model.Pool;
import lorvario.common.api.preferences.DataStore;
import lorvario.common.api.preferences.DataStoreListener;
import lorvario.common.api.preferences.PreferencesApi;
import lorvario.common.api.system.SystemApi;
import lorvario.common.api.time.model.TimeTaskManager;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.annotations.Configured;
import lorvario.context.impl.annotations.LazyProxy;
import lorvario.context.impl.annotations.Preset;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.Listeners;
import lorvario.util.lang.SerializableEntity;

public class PreferencesApiImpl extends AbstractApi implements PreferencesApi {
	@Autowired
	DebugApi debugApi;

	NamedData namedData;
	@Autowired
	LazyProxy<PreferencesHtmlAdapter> htmlAdapter;
	@Autowired
	InfoApi infoApi;
	@Autowired
	Pool<SaveEntityTask> saveEntityTaskPool;
	@Preset
	Settings settings;
	@Autowired
	SystemApi systemApi;
	@Configured
	TimeTaskManager timeTaskManager;

	@Configured
	DataStore dataStore = new TransientDataStore();

	@Override
	public void init() {
		super.init();
		debugApi.addDebugHttpHandler(htmlAdapter, "/preferences");
	}

	String getPreferencesName(Class<?> type) {
		return type.getSimpleName();
	}

	String getPreferencesName(Object entity) {
		Class<? extends Object> type = entity.getClass();
		return getPreferencesName(type);
	}

	@Override
	public Settings getSettings() {
		return settings;
	}

	final IdentityMap<Object, SaveEntityTask> saveEntityMap = new IdentityMap<Object, SaveEntityTask>();

	@Override
	public Map<String, Object> getEntityCache() {
		return dataStore.getEntityCache();
	}

	@Override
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

	@Override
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

	void execute(SaveEntityTask task) {
		assert saveEntityMap.containsKey(task.entity);
		assert task.task.isRunning();

		save(task.entity);

		saveEntityMap.remove(task.entity);
		saveEntityTaskPool.put(task);
	}

	@Override
	public <T> T load(Class<T> type, String name) {
		return dataStore.load(type, name);
	}

	@Override
	public <T> T load(Class<T> type) {
		return dataStore.load(type);
	}

	@Override
	public <T> T load(Class<T> type, InputStream is) {
		return dataStore.load(type, is);
	}

	@Override
	public <T> T load(Class<T> type, byte[] data) {
		return dataStore.load(type, data);
	}

	@Override
	public <T> T get(Class<T> type, String name) {
		return dataStore.get(type, name);
	}

	@Override
	public <T> T get(Class<T> type, boolean create) {
		return dataStore.get(type, create);
	}

	@Override
	public <T> T get(Class<T> type) {
		return dataStore.get(type);
	}
	
	@Override
	public <T> void save(T entity, String name) {
		dataStore.save(entity, name);
	}
		
	@Override
	public <T> void save(T entity) {
		dataStore.save(entity);
	}

	@Override
	public <T> void delete(String name) {
		dataStore.delete(name);
	}

	@Override
	public <T> void delete(T entity) {
		dataStore.delete(entity);
	}

	@Override
	public <P, E extends SerializableEntity<P>> P loadEntity(E entity) {
		return dataStore.loadEntity(entity);
	}

	@Override
	public <P, E extends SerializableEntity<P>> P saveEntity(E entity) {
		return dataStore.saveEntity(entity);
	}

	@Override
	public Listeners<DataStoreListener> getListeners() {
		return dataStore.getListeners();
	}

	@Override
	public <T> T get(Class<T> type, String name, boolean create) {
		return dataStore.get(type, name, create);
	}
	

	@Override
	public void clearCache() {
		dataStore.clearCache();
	}

	
	@Override
	public void setDataStore(DataStore dataStore) {
		this.dataStore = dataStore;

		namedData = dataStore.get(NamedData.class);

		flushNamedData();
	}

	void flushNamedData() {
		if (namedData != null && namedData.names != null) {
			int n = namedData.names.length;
			for (int i = 0; i < n; i++) {
				String name = namedData.names[i];
				byte[] value = namedData.values[i];
				save(value, name);
			}
			namedData.names = null;
			namedData.values = null;
			save(namedData);
		}
	}

	@Override
	public void setTimeTaskManager(TimeTaskManager timeTaskManager) {
		this.timeTaskManager = timeTaskManager;
	}
	
	@Override
	public void saveAtomic(TransientDataStore transientDS) {
		namedData = transientDS.exportNamedData();
		save(namedData);

		flushNamedData();
	}

}
