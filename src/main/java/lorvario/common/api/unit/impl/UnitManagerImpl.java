/*
 * Keeps the registry of units for a bound Time model, indexing them by integer ref and, on demand,
 * by component class, and drives their per-tick update. Units come from a pool: createUnit takes
 * one, assigns a ref and runs the initializers, then addUnit registers it and its components.
 * Removal is either immediate through removeUnit or deferred through setRemoved, whose queue is
 * drained before and after each update pass. Unit tasks are pooled UnitTaskImpl objects handed to
 * a system-time or game-time task manager; executeTask delivers their payload and cancelTask
 * aborts them, both pooling the action afterwards.
 */
package lorvario.common.api.unit.impl;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.SnapshotArray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import lorvario.common.api.math.model.Randomizer;
import lorvario.common.api.pool.PoolApi;
import lorvario.common.api.pool.model.Pool;
import lorvario.common.api.time.model.SystemTimeTaskManager;
import lorvario.common.api.time.model.Task;
import lorvario.common.api.time.model.Time;
import lorvario.common.api.time.model.TimeTaskManager;
import lorvario.common.api.unit.model.Unit;
import lorvario.common.api.unit.model.UnitData;
import lorvario.common.api.unit.model.UnitManager;
import lorvario.common.api.unit.model.UnitManagerEvent;
import lorvario.common.api.unit.model.UnitManagerEventListener;
import lorvario.common.api.unit.model.UnitMessageListener;
import lorvario.common.api.unit.model.UnitTask;
import lorvario.context.IContext;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.Configured;
import lorvario.util.html.HtmlWriter;
import lorvario.util.html.easyui.EasyUI;
import lorvario.util.html.easyui.EasyUIDataGrid;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Filter;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.attributes.Attributes;
import lorvario.util.lang.attributes.impl.DefaultAttributes;
import lorvario.util.lang.event.PayloadEnum;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.event.PayloadEventManager;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.impl.RegistryImpl;
import lorvario.util.net.http.HttpHandler;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;
import lorvario.util.reflect.ReflectHelper;

public class UnitManagerImpl extends BindableImpl<Time> implements Time.Listener, UnitManager, HttpHandler {

	/**
	 * Adapts a UnitManagerEventListener to the event manager's callback type; removeEventListener
	 * finds a listener again by scanning for the wrapper whose listener field matches.
	 */
	class UMEWrapper implements Callable.CP<PayloadEvent> {
		UnitManagerEventListener listener;

		@Override
		public void call(PayloadEvent param) {
			UnitManagerEventListener listener = this.listener;
			listener.unitManagerEvent(UnitManagerImpl.this, (UnitManagerEvent) param);
		}
	}

	/**
	 * Factory for the unit pool that init creates, so pooled units are built by plain
	 * construction.
	 */
	static final Callable.CR<UnitImpl> UNIT_FACTORY = new Callable.CR<UnitImpl>() {
		@Override
		public UnitImpl call() {
			return new UnitImpl();
		}
	};

	@Autowired
	public IContext context;

	@Autowired
	public PayloadEventManager events;

	@Autowired
	public PoolApi poolApi;

	/**
	 * Next ref handed out when createUnit gets -1. It is raised past every explicit ref passed to
	 * createUnit or setRef, and restarts at 0 on reaching Integer.MAX_VALUE.
	 */
	int refSequence;

	@Autowired
	@Bind
	public SystemTimeTaskManager systemTimeTaskManager;

	@Autowired
	@Bind
	public TimeTaskManager timeTaskManager;

	@Configured
	public Pool<UnitImpl> unitPool;

	/**
	 * True only while update runs; clear and a nested update assert it is false.
	 */
	boolean updating;

	final Registry<UnitImpl> units = new RegistryImpl<UnitImpl>();

	/**
	 * cache of components typified by getComponents method
	 */
	final ObjectMap<Class<? extends AbstractUnitComponent>, Array<? extends AbstractUnitComponent>> componentMap = new ObjectMap<Class<? extends AbstractUnitComponent>, Array<? extends AbstractUnitComponent>>();
	List<UnitMessageListener> messageListeners = new ArrayList<UnitMessageListener>();
	final Registry<Callable.CP<Unit>> initializers = new RegistryImpl<Callable.CP<Unit>>();
	/**
	 * Ref-to-unit index for registered units, filled by addUnit, re-keyed by setRef and emptied by
	 * removeUnit.
	 */
	final IntMap<Unit> unitRefMap = new IntMap<Unit>();
	final Attributes attrs = new DefaultAttributes();
	final Randomizer randomizer = new Randomizer();
	/**
	 * Units flagged by setRemoved but still registered, drained by evictRemovedUnits; the array is
	 * unordered, so removing an entry may move others.
	 */
	final Array<UnitImpl> removedUnits = new Array<UnitImpl>(false, 8);
	/**
	 * Lock descriptors per unit; removeUnit asserts none are outstanding, and clear returns the
	 * lists to the pool.
	 */
	final ObjectMap<UnitImpl, Array<Object>> locks = new ObjectMap<UnitImpl, Array<Object>>();

	@Override
	public void addEventListener(UnitManagerEventListener listener) {
		UMEWrapper wrap = new UMEWrapper();
		wrap.listener = listener;
		events.addListener(wrap);
	}

	@Override
	public void addMessageListener(UnitMessageListener listener) {
		assert !messageListeners.contains(listener);
		messageListeners.add(listener);
	}

	@Override
	public Unit addUnit(String id) {
		// A ref of -1 asks createUnit for the next value from refSequence.
		return addUnit(id, -1);
	}

	@Override
	public Unit addUnit(String id, int ref) {
		Unit unit = createUnit(id, ref);
		unit.add();
		return unit;
	}

	/**
	 * Registers a created unit: marks it added, stamps the current time, indexes it by ref and
	 * adds its components to any component caches already built. Returns null when the unit's ref
	 * after the component loop differs from the one it was indexed under.
	 */
	Unit addUnit(UnitImpl unit) {
		// Must precede the component loop, because componentAdded ignores components of units not
		// yet marked added.
		unit.added = true;
		unit.timeAdded = getTimeValue();

		int ref = unit.getRef();
		unitRefMap.put(ref, unit);
		units.add(unit);

		for (AbstractUnitComponent c : unit.components.values()) {
			componentAdded(unit, c);
		}

		// verify the ref changing
		if (unit.getRef() != ref) {
			return null;
		}

		return unit;
	}

	@Override
	public Attributes attrs() {
		return attrs;
	}

	/**
	 * Reached through UnitTaskImpl.cancel: cancels the underlying task, detaches the action from
	 * its unit and pools it along with any event and message it still holds.
	 */
	void cancelTask(UnitTaskImpl<?> action) {

		UnitImpl unit = action.unit;
		assert unit.tasks.contains(action, true);

		assert unit.isCreated() : unit.createdError();

		action.task.cancel();

		unit.tasks.removeValue(action, true);
		diposeTask(action);
	}

	@Override
	public void clear() {
		for (Array c : locks.values()) {
			c.clear();
			poolApi.put(c);
		}
		locks.clear();

		events.clear();

		assert !updating;
		units.removeAll();
		unitRefMap.clear();
		removedUnits.clear();
		componentMap.clear();
		messageListeners.clear();
		initializers.removeAll();

		timeTaskManager.clearTasks();
	}

	@Override
	public void clearTasks() {
		systemTimeTaskManager.clearTasks();
		timeTaskManager.clearTasks();
	}

	@Override
	public void clearUnits() {
		while (!units.isEmpty()) {
			removeUnit(units.getLast());
		}
		refSequence = 0;
		assert unitRefMap.size == 0;
	}

	/**
	 * Appends to the cached list for the component's class only when the unit is added and a cache
	 * for that class exists; classes with no cache are built later by getComponents.
	 */
	void componentAdded(UnitImpl unit, AbstractUnitComponent c) {
		if (unit.added) {
			Class id = c.getId();
			Array list = componentMap.get(id);
			if (list != null) {
				assert !list.contains(c, true);
				list.add(c);
			}
		}
	}

	/**
	 * Drops the component from the cached list for its class, if that class has a cache.
	 */
	void componentRemoved(UnitImpl unit, AbstractUnitComponent c, boolean remove) {

		Class id = c.getId();
		Array cl = componentMap.get(id);
		if (cl != null) {
			assert cl.contains(c, true);
			cl.removeValue(c, true);
		}
	}

	@Override
	public boolean containsUnit(int ref) {
		return findUnit(ref) != null;
	}

	@Override
	public <C extends AbstractUnitComponent> int countComponents(Class<C> id) {
		int count = 0;
		Array<C> components = getComponents(id);
		for (int i = components.size - 1; i >= 0; i--) {
			C c = components.get(i);
			if (!c.isRemoved()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Counts registered units with this id, skipping those flagged removed but not yet evicted.
	 */
	public int countUnits(String id) {
		int count = 0;
		for (UnitImpl unit : units) {
			if (!unit.isRemoved()) {
				if (unit.getId().equals(id)) {
					count++;
				}
			}
		}
		return count;
	}

	public int countUnits(Filter<Unit> filter) {
		int count = 0;
		for (UnitImpl unit : units) {
			if (!unit.isRemoved()) {
				if (filter.accept(unit)) {
					count++;
				}
			}
		}
		return count;
	}

	@Override
	public Unit createUnit(String id) {
		return createUnit(id, -1);
	}

	@Override
	public Unit createUnit(final String id, int ref) {
		assert id != null;

		UnitImpl unit = unitPool.get();
		unit.id = id;

		if (ref == -1) {
			unit.ref = refSequence++;
		} else {
			unit.ref = ref;
			refSequence = Math.max(refSequence, ref + 1);
		}
		// After this restart, refs issued from the sequence can repeat values used earlier.
		if (refSequence == Integer.MAX_VALUE) {
			refSequence = 0;
		}
		unit.manager = this;
		unit.created = true;

		for (Callable.CP<Unit> p : initializers) {
			p.call(unit);
		}

		if (log.isDebugEnabled()) {
			log.debug("Created unit: " + unit.toShortString());
		}
		return unit;
	}

	@Override
	public void destroy() {
		clear();
		super.destroy();
	}

	/**
	 * Pools the action, plus its event and message when they are still set. executeTask nulls both
	 * after delivering them, so delivered payloads are not pooled here.
	 */
	void diposeTask(UnitTaskImpl<?> action) {
		if (action.event != null) {
			poolPut(action.event);
		}
		if (action.message != null) {
			poolPut(action.message);
		}
		poolPut(action);
	}

	void evictRemovedUnits() {
		// Always reads index 0 and relies on removeUnit taking that unit out of removedUnits, so
		// the loop ends once the queue is empty.
		while (removedUnits.size > 0) {
			UnitImpl unit = removedUnits.get(0);
			removeUnit(unit);
		}
	}

	/**
	 * Runs when the task fires: detaches the action, then in order fires its event on the unit,
	 * sends its message, runs the runnable and calls the callable with param, and finally pools
	 * the action.
	 */
	void executeTask(UnitTaskImpl<?> action) {
		UnitImpl unit = action.unit;
		assert action.task.isRunning();
		assert unit.tasks.contains(action, true);
		assert unit.isCreated() : unit.createdError();

		// Detached before any payload is delivered, so code run by the payload sees unit.tasks
		// without this action.
		unit.tasks.removeValue(action, true);

		if (action.event != null) {
			unit.fireEvent(action.event);
			action.event = null;
		}
		if (action.message != null) {
			unit.sendMessage(action.message);
			action.message = null;
		}
		if (action.runnable != null) {
			action.runnable.run();
		}
		if (action.callable != null) {
			action.callable.call(action.param);
		}

		diposeTask(action);
	}

	@Override
	public Unit findUnit(int ref) {
		return unitRefMap.get(ref);
	}

	@Override
	public Unit findUnit(String id) {

		// Scans from the last index and returns the first unit not flagged removed whose id
		// matches; the cost is linear in the unit count.
		for (int i = units.size() - 1; i >= 0; i--) {
			Unit u = units.get(i);
			assert u != null;
			assert u.getId() != null;
			if (!u.isRemoved()) {
				if (u.getId().equals(id)) {
					return u;
				}
			}
		}
		return null;
	}

	@Override
	public void fireEvent(PayloadEnum id, Object payload) {
		events.fireEvent(id, payload);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <C extends AbstractUnitComponent> Array<C> getComponents(Class<C> id) {
		// Builds the list for this class on first request from every registered unit's find result
		// and caches it; componentAdded and componentRemoved then keep it current. The returned
		// array is the cached one itself, so changes made by callers alter the index.
		Array<C> components = cast(componentMap.get(id));
		if (components == null) {
			components = new Array<C>();
			componentMap.put(id, components);
			for (Unit unit : units) {
				C c = unit.find(id);
				if (c != null) {
					components.add(c);
				}
			}

		}
		return components;
	}

	@Override
	public PayloadEventManager getEventManager() {
		return events;
	}

	@Override
	public Randomizer getRandomizer() {
		return randomizer;
	}

	@Override
	public int getRefSequence() {
		return refSequence;
	}

	@Override
	public Time getTime() {
		return getModel();
	}

	@Override
	public TimeTaskManager getTimeTaskManager() {
		return timeTaskManager;
	}

	float getTimeValue() {
		return getTime().getTime();
	}

	@Override
	public Unit getUnit(int ref) {
		Unit unit = findUnit(ref);
		assert unit != null : "Unit not found by ref " + ref;
		return unit;
	}

	@Override
	@SuppressWarnings("unchecked")
	public Registry<Unit> getUnits() {
		return LangHelper.cast(units);
	}

	/**
	 * Clears list, then fills it with every registered unit of this id, including units flagged
	 * removed but not yet evicted.
	 */
	public void getUnits(String id, Array<Unit> list) {
		list.clear();
		for (UnitImpl unit : units) {
			if (id.equals(unit.getId())) {
				list.add(unit);
			}
		}

	}

	@Override
	public void handle(HttpRequest request, HttpResponse response) throws IOException {
		HtmlWriter w = HtmlWriter.create(response.getOutputStream());
		EasyUI easyUI = new EasyUI(w);
		EasyUIDataGrid grid = easyUI.dataGrid().title("units").fitColumns().rownumbers();
		grid.addColumn("id");
		grid.addColumn("ref");
		grid.addColumn("components").callback(new Callable.CRP<Object, Unit>() {
			@Override
			public Object call(Unit param) {
				StringBuilder sb = StringHelper.clearSB();
				for (AbstractUnitComponent c : param.getComponents().values()) {
					if (sb.length() > 0) {
						sb.append(", ");
					}
					sb.append(c.getClass().getSimpleName());
				}
				return sb.toString();

			}
		});
		grid.render(w);
		grid.renderDataScript(w, units);
		w.close();
	}

	@Override
	public void init() {
		super.init();

		unitPool = poolApi.getPool(UnitImpl.class, UNIT_FACTORY);
		events.eventPool.factory = new Callable.CR<PayloadEvent>() {
			@Override
			public PayloadEvent call() {
				UnitManagerEvent e = new UnitManagerEvent();
				e.manager = UnitManagerImpl.this;
				return e;
			}
		};
	}

	@Override
	public Registry<Callable.CP<Unit>> initializers() {
		return initializers;
	}

	/**
	 * Records a lock descriptor, taking a pooled list on the unit's first lock. A descriptor may
	 * be held only once per unit, and removeUnit expects all of them released through unlockUnit.
	 */
	public void lockUnit(UnitImpl unit, Object desc) {
		Array<Object> list = locks.get(unit);
		if (list == null) {
			list = poolApi.get(Array.class);
			locks.put(unit, list);
		}

		assert !list.contains(desc, true);
		list.add(desc);
	}

	@Override
	protected void onBind(Time nv) {
		super.onBind(nv);
		nv.addListener(this);
	}

	@Override
	protected void onUnbind(Time ov) {
		ov.removeListener(this);
		super.onUnbind(ov);
	}

	@SuppressWarnings("unchecked")
	<T extends AbstractUnitData> T poolGet(final Class<T> id, UnitImpl unit) {
		assert UnitData.class.isAssignableFrom(id);
		Pool pool = poolApi.findPool(id);
		if (pool == null) {
			Callable.CR<T> factory = new Callable.CR<T>() {
				@Override
				public T call() {
					return ReflectHelper.newInstance(id);
				}
			};
			poolApi.getPool(id, factory);
		}
		AbstractUnitData obj = (T) poolApi.get(id);
		obj.unit = unit;
		return (T) obj;
	}

	void poolPut(UnitData obj) {
		poolApi.put(obj);
	}

	@Override
	public void removeEventListener(UnitManagerEventListener listener) {
		SnapshotArray listeners = events.listeners;
		for (int i = events.listeners.size - 1; i >= 0; i--) {
			Callable.CP p = (Callable.CP) listeners.get(i);
			if (p instanceof UMEWrapper) {
				UMEWrapper w = (UMEWrapper) p;
				if (w.listener == listener) {
					events.removeListener(w);
					return;
				}
			}
		}
	}

	@Override
	public void removeMessageListener(UnitMessageListener listener) {
		assert messageListeners.contains(listener);
		messageListeners.remove(listener);
	}

	/**
	 * Remove unit from registry and clear its resources
	 * 
	 * @param unit
	 */
	void removeUnit(UnitImpl unit) {
		Array<Object> locks = this.locks.get(unit);
		assert locks == null || locks.size == 0;

		if (unit.isRemoved()) {
			boolean b = removedUnits.removeValue(unit, true);
			assert b;
		} else {
			unit.removed = true;
		}
		assert !removedUnits.contains(unit, true);
		assert units.contains(unit);
		assert unit.added;

		if (!unit.removeListeners.isEmpty()) {
			for (Callable.CP<Unit> p : unit.removeListeners) {
				p.call(unit);
			}
		}

		// cancel all tasks
		for (int i = unit.tasks.size - 1; i >= 0; i--) {
			// The loop runs backwards because cancel removes the task from unit.tasks through
			// cancelTask, which shifts later entries.
			UnitTaskImpl<? extends Task> action = unit.tasks.get(i);
			action.cancel();
		}

		assert units.contains(unit);
		units.remove(unit);

		int ref = unit.ref;
		assert unitRefMap.get(ref) == unit;
		unitRefMap.remove(ref);

		for (AbstractUnitComponent c : unit.components.values()) {
			componentRemoved(unit, c, false);
		}

		// cancel all tasks again
		for (int i = unit.tasks.size - 1; i >= 0; i--) {
			UnitTaskImpl<? extends Task> action = unit.tasks.get(i);
			action.cancel();
		}

		unit.removeListeners.clear();
		unit.eventListeners.clear();

		if (unit.components.size > 0) {
			for (AbstractUnitComponent c : unit.components.values()) {
				poolPut(c);
			}
			unit.components.clear();
		}

		unit.controllers.clear();
		unit.handlers.clear();

		if (unit.messages.size > 0) {
			for (AbstractUnitMessage m : unit.messages) {
				poolPut(m);
			}
			unit.messages.clear();
		}

		// From here the pool can hand this object to a later createUnit, so references held past
		// removal may point at a different unit.
		unitPool.put(unit);
	}

	@Override
	public void removeUnits(String id) {
		for (UnitImpl unit : units) {
			if (unit.getId().equals(id)) {
				removeUnit(unit);
			}
		}
	}

	@SuppressWarnings("unchecked")
	<T extends UnitTask<?>> T schedule(UnitImpl unit, float delay, long msec, AbstractUnitMessage msg, AbstractUnitEvent event, Runnable runnable,
			Callable.CP<?> callable, Object param) {

		assert unit.isCreated() : unit.createdError();
		assert msg == null || msg.unit == unit;
		assert event == null || event.unit == unit;
		assert !Float.isNaN(delay) || msec > 0;

		// NaN delay means the task is scheduled in system time (msec)
		boolean system = Float.isNaN(delay);
		UnitTaskImpl<?> action;
		if (system) {
			action = poolGet(UnitSystemTimeTaskImpl.class, unit);
		} else {
			action = poolGet(UnitTimeTaskImpl.class, unit);
		}
		action.unit = unit;
		action.message = msg;
		action.event = event;
		action.runnable = runnable;
		action.callable = callable;
		action.param = param;
		action.task = cast(system ? systemTimeTaskManager.add(action, msec) : timeTaskManager.add(action, delay));

		// Tracked on the unit so that cancelTask, executeTask and removeUnit can find and detach
		// it.
		unit.tasks.add(action);

		return (T) action;
	}

	@Override
	public void setEventsDisabled(boolean b) {
		events.disabled = b;
	}

	/**
	 * Re-indexes a registered unit under a new ref, asserting the ref is free, and raises
	 * refSequence past it. For example, moving to ref 20 with a sequence of 12 sets the sequence
	 * to 21.
	 */
	void setRef(UnitImpl unit, int ref) {
		if (unit.ref != ref) {
			assert findUnit(ref) == null;
			assert unitRefMap.get(unit.ref) == unit;
			unitRefMap.remove(unit.ref);
			unit.ref = ref;
			unitRefMap.put(ref, unit);
			refSequence = Math.max(refSequence, ref + 1);
		}
	}

	@Override
	public void setRefSequence(int refSequence) {
		this.refSequence = refSequence;
	}

	/**
	 * Deferred removal: flags the unit and queues it, leaving it registered until the next
	 * evictRemovedUnits, so it can be called while update iterates the units. The count and find
	 * methods already skip such units.
	 */
	void setRemoved(UnitImpl unit) {
		assert !unit.removed : fmt("Already removed %s", this);
		assert !removedUnits.contains(unit, true);
		unit.removed = true;
		removedUnits.add(unit);
	}

	void unitMessageArrived(UnitImpl target, AbstractUnitMessage msg) {
		// The loop stops at the smaller of the size at entry and the current size. Listeners added
		// during dispatch are therefore not called this time, and the index stays in range if
		// listeners are removed.
		for (int i = 0, listenersSize = messageListeners.size(); i < listenersSize && i < messageListeners.size(); i++) {
			messageListeners.get(i).unitMessageArrived(target, msg);
		}
	}

	/**
	 * Removes one descriptor. The emptied list stays in locks until clear, and removeUnit's size
	 * check accepts an empty list.
	 */
	public void unlockUnit(UnitImpl unit, Object desc) {
		Array<Object> list = locks.get(unit);
		assert list != null;

		assert list.contains(desc, true);
		list.removeValue(desc, true);
	}

	@Override
	public void update(Time model) {
		assert !updating;
		updating = true;

		float dt = model.getDt();

		evictRemovedUnits();

		for (UnitImpl unit : units) {
			unit.update(dt);
		}

		evictRemovedUnits();

		updating = false;
	}
}
