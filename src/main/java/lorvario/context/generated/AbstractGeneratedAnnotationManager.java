/*
 * Serves as the base for generated annotation managers: it maps bean classes to integer ids and
 * routes each processed bean through one shared program, which calls the abstract process(Object,
 * int) with that id and skips classes whose lookup yields VOID_ID. It also offers helpers that
 * generated code can call. These cover pool-backed collections, lazy proxies for beans, values and
 * info, layout and preferences lookups, and truth tests for several holder types. Other helpers
 * bind or unbind a nested Bindable when a model holder changes. The layout and preferences APIs
 * are looked up on first use and then kept in fields.
 */
package lorvario.context.generated;

import com.badlogic.gdx.utils.ObjectMap;

import java.io.FileNotFoundException;

import lorvario.common.api.info.InfoApi;
import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.layout.LayoutApi;
import lorvario.common.api.pool.PoolApi;
import lorvario.common.api.pool.model.Pool;
import lorvario.common.api.preferences.PreferencesApi;
import lorvario.context.LazyProxy;
import lorvario.context.reflect.annot.AbstractAnnotationHandler;
import lorvario.context.reflect.annot.AbstractAnnotationManager;
import lorvario.context.reflect.annot.AbstractAnnotationProgram;
import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.AbstractPrefs;
import lorvario.util.lang.Bindable;
import lorvario.util.lang.Holder;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.array.PooledArray;
import lorvario.util.lang.map.ClassMap;
import lorvario.util.lang.registry.impl.PooledRegistry;
import lorvario.util.lang.registry.impl.PooledRegistryMap;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.lang.value.MFloatHolder;

public abstract class AbstractGeneratedAnnotationManager extends
		AbstractAnnotationManager<AbstractAnnotationHandler> {
	/**
	 * Id of a class that is excluded from
	 * {@link AbstractGeneratedAnnotationManager#process(Object, int)}
	 */
	public static final int VOID_ID = -1;

	/**
	 * Class-to-id table filled by register and read by the shared program, where a class without
	 * an entry yields VOID_ID.
	 */
	final ClassMap classIdMap = new ClassMap();
	LayoutApi layoutApi;
	PreferencesApi preferencesApi;

	/**
	 * Remembers the listener the holder-based bindBindable added for each nested bindable, so the
	 * unbind call can remove that same listener from the holder.
	 */
	public final ObjectMap<Bindable, HolderListener> holderBindings = new ObjectMap<Bindable, HolderListener>();
	final AbstractAnnotationProgram program = new AbstractAnnotationProgram() {
		@Override
		public void process(Object o) throws Exception {
			Class<?> clazz = o.getClass();
			// VOID_ID doubles as the not-found default, so a class registered under -1 is skipped
			// just like an unregistered one.
			int id = classIdMap.findId(clazz, VOID_ID);
			if (id != VOID_ID) {
				AbstractGeneratedAnnotationManager.this.process(o, id);
			}
		}

		@Override
		public String toString() {
			return getSimpleName() + ":program";
		}

	};

	/**
	 * Id is used to delegate concrete processing till concrete implementation
	 */
	protected void register(Class<?> clazz, int id) {
		// The id given here is later passed to process(Object, int) for beans whose class resolves
		// to it.
		classIdMap.register(clazz, id);
	}

	protected int getId(Class<?> clazz) {
		return classIdMap.getId(clazz);
	}

	public abstract Object getTransformedValue(final Object value,
			final int conversionId);

	/**
	 * Called when the model of the bindable is bound or unbound.
	 * @see {@link #addBindListener(Bindable, int)}
	 */
	protected abstract void onBindUnbind(Bindable bindable,
			int bindId, Object value, boolean bind);

	/**
	 * All classes share the single program that dispatches by registered id
	 */
	@Override
	public AbstractAnnotationProgram getProgram(Class<?> annot) {
		return program;
	}

	protected <T> Pool<T> getPool(Class<T> clazz) {
		return context.getBean(PoolApi.class).getPool(clazz);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public <T> PooledRegistry<T> getPooledRegistry(Class<T> clazz) {
		// Each call builds a new registry tied to the context's pool for the class, so registries
		// from separate calls share only the pool.
		PooledRegistry r = new PooledRegistry();
		r.pool = getPool(clazz);
		return r;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public <T, K> PooledRegistryMap<T, K> getPooledRegistryMap(Class<T> clazz) {
		PooledRegistryMap r = new PooledRegistryMap();
		r.pool = getPool(clazz);
		return r;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public <T> PooledArray<T> getPooledArray(Class<T> clazz) {
		PooledArray r = new PooledArray();
		r.pool = getPool(clazz);
		return r;
	}

	protected <T> T getValue(Class<T> valueClass, String key) {
		return context.getValue(valueClass, key);
	}

	public <T> T getBean(Class<T> clazz) {
		return context.getBean(clazz);
	}

	protected <T> LazyProxy<T> createBeanProxy(final Class<T> clazz) {
		return new LazyProxy.Adapter<T>() {
			@Override
			protected T create() {
				return getBean(clazz);
			}
		};
	}

	protected <T> LazyProxy<T> createValueProxy(final Class<T> clazz,
			final String key) {
		return new LazyProxy.Adapter<T>() {
			@Override
			protected T create() {
				return getValue(clazz, key);
			}

		};
	}

	@SuppressWarnings("unchecked")
	protected <T> T loadInfo(Class<?> infoClass, String name, boolean allowVoid) {
		T info = null;
		try {
			// On failure info stays null; a FileNotFoundException anywhere in the cause chain is
			// tolerated only when allowVoid is set, and any other failure, or that one without
			// allowVoid, goes to handle.
			info = (T) getBean(InfoApi.class).loadInfo(infoClass, name);
		} catch (Exception e) {
			FileNotFoundException cause = LangHelper
					.findCause(FileNotFoundException.class, e);
			if (cause == null || !allowVoid) {
				handle(e, "loadInfo(%s, %s, %s) failed", infoClass.getName(),
						name, allowVoid);
			}
		}
		return info;
	}

	protected <T extends AbstractIdEntity> InfoSet<T> getInfoSet(String infoName,
			boolean allowVoid) {
		@SuppressWarnings("unchecked")
		InfoSet<T> info = getBean(InfoSet.class);
		info.name = infoName;
		info.optional = allowVoid;
		return info;
	}

	protected <T> LazyProxy<T> createInfoProxy(final Class<?> infoClass,
			final String name, final boolean allowVoid) {
		return new LazyProxy.Adapter<T>() {
			@Override
			protected T create() {
				// The info is loaded only on the proxy's first create, with the same allowVoid
				// tolerance as loadInfo.
				return loadInfo(infoClass, name, allowVoid);
			}
		};
	}

	public static boolean isEmpty(String var) {
		return StringHelper.isEmpty(var);
	}

	public void createLayout(Object target, String layoutId) {
		// Looked up once and kept; preferencesApi below follows the same pattern.
		if (layoutApi == null) {
			layoutApi = getBean(LayoutApi.class);
		}
		layoutApi.createLayout(target, layoutId);
	}

	@SuppressWarnings("unchecked")
	public <T extends AbstractPrefs> T getPreferences(Class<T> klass, String name) {
		if (preferencesApi == null) {
			preferencesApi = getBean(PreferencesApi.class);
		}
		return preferencesApi.get(klass, name);
	}

	/**
	 * Simple add listener to model holder.
	 * 
	 * @see #addBindListener(Bindable, int)
	 */
	public void addListener(Bindable bindable, HolderListener listener) {
		bindable.getModelHolder().addListener(listener);
	}

	/**
	 * Non-generic listener binding, for the case when binding type is
	 * unimportant
	 * 
	 * @param obj view/model to notify when modelHolder is changed
	 * @param eventId id passed to onBindUnbind
	 */
	public void addBindListener(final Bindable obj, final int eventId) {
		HolderListener listener = new HolderListener.Adapter() {
			@Override
			public void afterSet(HolderView holder, Object value, Object oldValue) {
				// A non-null value means bind with that value, while null means unbind and passes
				// the old value so onBindUnbind still sees which model went away; for example
				// setting the holder from m to null calls onBindUnbind(obj, eventId, m, false).
				boolean v = (value != null);
				Object newValue = v ? value : oldValue;
				onBindUnbind(obj, eventId, newValue, v);
			}

		};
		obj.getModelHolder().addListener(listener);
	}

	public boolean getBoolean(HolderView<Boolean> var) {
		Boolean bool = var.get();
		// A null Boolean counts as false.
		return bool == null ? false : (boolean) bool;
	}

	public boolean getBoolean(MBooleanHolder var) {
		return var.getBoolean();
	}

	public boolean getBoolean(Holder<String> var) {
		// True when the held string is non-empty per StringHelper, including when it holds null.
		return !StringHelper.isEmpty(var.get());
	}

	public boolean getBoolean(MFloatHolder var) {
		float x = var.getFloat();
		// Zero and NaN are false; any other float, negatives and infinities included, is true, so
		// -0.5 gives true and 0 gives false.
		return x != 0 && !Float.isNaN(x);
	}

	public boolean getBoolean(CharSequence var) {
		return !StringHelper.isEmpty(var);
	}

	/**
	 * Binds the bindable to the given model, or unbinds it
	 * 
	 * @param model model to bind
	 * @param bindable view/model to bind
	 */
	public <M, V extends Bindable<M>, X extends M> void bindBindable(X model,
			V bindable, boolean bind) {
		if (bind) {
			bindable.bind(model);
		} else {
			bindable.unbindSafe();
		}
	}

	/**
	 * This method is used when model holder of view is nullable (IE: changes
	 * from not null to null)
	 * 
	 * @param hv higher-level view, holder of bindable view/model
	 * @param bindable view/model nested, to bind or unbind
	 */
	public <M, V extends Bindable<M>, X extends M> void bindBindable(
			final HolderView<X> hv, final V bindable, boolean bind) {
		if (bind) {
			// The listener tracks the holder: a non-null value binds the nested bindable to it,
			// null unbinds it.
			HolderListener<X> listener = new HolderListener.Adapter<X>() {
				@Override
				public void afterSet(HolderView<X> var, X value, X oldValue) {
					if (value != null) {
						bindable.bind(value);
					} else {
						bindable.unbindSafe();
					}
				}
			};
			hv.addListener(listener, true);
			// Stored so a later unbind call for the same bindable can find this listener; binding
			// the same bindable again replaces the stored entry.
			this.holderBindings.put(bindable, listener);
		} else {
			// Unbinds first, then takes the stored listener out of the map and off the holder.
			bindable.unbindSafe();
			hv.removeListener(this.holderBindings.remove(bindable));
		}
	}

	/**
	 * Processes a bean whose class was registered with the given id.
	 */
	protected abstract void process(Object o, int id);
}
