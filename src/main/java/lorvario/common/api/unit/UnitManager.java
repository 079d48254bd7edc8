/*
 * Keeps the live set of units for one bound Time model. Units come from a pool, get a numeric ref
 * and pass through the registered initializers, and are then indexed both in a registry and by
 * ref. Each Time update evicts units flagged for delayed removal, steps the units by the frame
 * delta, then evicts again. Removal fires events, cancels the unit's tasks, and returns its
 * components, messages, lock list and the unit itself to pools. Per-component-class lists are
 * built on first query and then kept in step as components come and go. Unit tasks are pooled
 * objects put on the game-time or the system-time task manager, chosen by whether the seconds
 * value is NaN.
 */
package lorvario.common.api.unit;

import static lorvario.util.lang.LangHelper.cast;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectMap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import lorvario.common.api.math.model.Randomizer;
import lorvario.common.api.pool.PoolApi;
import lorvario.common.api.pool.model.Pool;
import lorvario.common.api.time.model.SystemTimeTaskManager;
import lorvario.common.api.time.model.Time;
import lorvario.common.api.time.model.TimeTaskManager;
import lorvario.context.IContext;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.html.HtmlWriter;
import lorvario.util.html.easyui.EasyUI;
import lorvario.util.html.easyui.EasyUIDataGrid;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Filter;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.attributes.Attributes;
import lorvario.util.lang.attributes.impl.DefaultAttributes;
import lorvario.util.lang.event.GenericPayloadEventManager;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.impl.RegistryImpl;
import lorvario.util.net.http.HttpHandler;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;
import lorvario.util.reflect.ReflectHelper;

@SuppressWarnings({"rawtypes", "unchecked", "unused"})
public final
class UnitManager extends BindableImpl<Time> implements Time.Listener, HttpHandler {

    // Handed to the unit pool in init(). It only builds a blank Unit; ids, refs and flags are set
    // in createUnit.
    static final Callable.CR<Unit> UNIT_FACTORY = new Callable.CR<Unit>() {
        @Override
        public Unit call() {
            return new Unit();
        }
    };

    @Autowired
    public IContext context;

    @Autowired
    public GenericPayloadEventManager<UnitManagerEvent> events;

    @Autowired
    public PoolApi poolApi;

    // Next ref given out when createUnit receives -1. createUnit and setRef keep it above any
    // explicit ref they are passed, and clearUnits resets it to 0.
    int refSequence;

    @Bind
    @Autowired
    public SystemTimeTaskManager systemTimeTaskManager;

    @Bind
    @Autowired
    public TimeTaskManager timeTaskManager;

    public Pool<Unit> unitPool;

    boolean updating;

    // Called by validate() before each component query; may be null.
    public Callable.CP<UnitManager> validator;

    final Registry<Unit> units = new RegistryImpl<Unit>();

    // Built lazily from component class to the components of non-removed units. An entry exists
    // only after getComponents asked for that class, and componentAdded and componentRemoved
    // update only entries that already exist.
    final ObjectMap<Class<? extends AbstractUnitComponent>, Array<? extends AbstractUnitComponent>> componentMap = new
            ObjectMap<Class<? extends AbstractUnitComponent>, Array<? extends AbstractUnitComponent>>();

    List<UnitMessageListener> messageListeners = new ArrayList<UnitMessageListener>();

    // Each initializer runs on every unit in createUnit, before the unit is added.
    final Registry<Callable.CP<Unit>> initializers = new RegistryImpl<Callable.CP<Unit>>();

    // Maps ref to unit. It is filled by addUnit and setRef and cleared by removeUnit.
    final IntMap<Unit> unitRefMap = new IntMap<Unit>();

    final Attributes attrs = new DefaultAttributes();

    final Randomizer randomizer = new Randomizer();

    // Units flagged by setRemoved that wait for evictRemovedUnits. The array is unordered (first
    // argument false), so removals may reorder it.
    final Array<Unit> removedUnits = new Array<Unit>(false, 8);
    // Lock lists per unit, taken from the pool on a unit's first lock and put back to it on
    // removal or in clear().
    final ObjectMap<Unit, Array<Object>> locks = new ObjectMap<Unit, Array<Object>>();

    public
    UnitManager() {
    }

    @Override
    public
    void init() {
        super.init();
        // poolApi is an injected field and is not yet set while the constructor runs, so the pool
        // is fetched here.
        unitPool = poolApi.getPool(Unit.class, UNIT_FACTORY);
    }

    @Override
    public
    void destroy() {
        clear();
        super.destroy();
    }

    @Override
    protected
    void onBind(Time t) {
        super.onBind(t);
        // Registering as a listener makes update(Time) run on each tick of the bound Time.
        t.addListener(this);
    }

    @Override
    protected
    void onUnbind(Time t) {
        t.removeListener(this);
        super.onUnbind(t);
    }

    // -----------------------------------------------------------------------
    // API
    // -----------------------------------------------------------------------


    public
    void validate() {
        if (validator != null) {
            validator.call(this);
        }
    }

    public
    Attributes attrs() {
        return attrs;
    }


    public
    Time getTime() {
        return getModel();
    }

    public
    TimeTaskManager getTimeTaskManager() {
        return timeTaskManager;
    }

    public
    Registry<Callable.CP<Unit>> initializers() {
        return initializers;
    }

    public
    Registry<Unit> getUnits() {
        return cast(units);
    }

    // Takes a pooled unit and assigns its id and ref, but does not add it. For example, with
    // refSequence 5, createUnit("a", 9) gives ref 9 and raises refSequence to 10, and a following
    // createUnit("b") gets ref 10.
    public
    Unit createUnit(String id, int ref) {
        Unit unit = unitPool.get();
        unit.id = id;
        if (ref == -1) {
            unit.ref = refSequence++;
        } else {
            unit.ref = ref;

            refSequence = Math.max(refSequence, ref + 1);
        }
        // When the sequence reaches Integer.MAX_VALUE it restarts at 0.
        if (refSequence == Integer.MAX_VALUE) {
            refSequence = 0;
        }
        unit.manager = this;
        unit.created = true;

        // initialized firstly, then added by Unit.add()
        for (Callable.CP<Unit> i : initializers) {
            // The unit is not yet added here, so componentAdded ignores components that
            // initializers attach; addUnit(Unit) indexes them later.
            i.call(unit);
        }
        if (log.isDebugEnabled()) {
            log.debug("Created unit: " + unit.toShortString());
        }
        return unit;
    }

    public
    Unit createUnit(String id) {
        return createUnit(id, -1);
    }

    public
    Unit addUnit(String id, int ref) {
        Unit unit = createUnit(id, ref);
        unit.add();
        return unit;
    }

    public
    Unit addUnit(String id) {
        return addUnit(id, -1);
    }


    // Marks the unit as added and stamps it with the current game time. It then indexes it and
    // replays componentAdded for components attached before adding, so cached lists and
    // unitComponentAdded events cover them.
    Unit addUnit(Unit u) {
        u.added = true;
        u.timeAdded = getTimeValue();

        // The ref is captured before the callbacks so that a ref change made during them can be
        // detected. In that case null is returned and no unitAdded event fires.
        int ref = u.getRef();

        unitRefMap.put(ref, u);
        units.add(u);

        // call componentAdded for all
        for (AbstractUnitComponent c : u.components.values()) {
            componentAdded(u, c);
        }

        if (u.getRef() != ref) {
            u = null;
        }

        if (u != null) {
            events.fireEvent(UnitManagerEvent.unitAdded, u);
        }
        return u;
    }

    void removeUnit(Unit u) {
        // The lock list is read first because the map entry is dropped near the end.
        Array<Object> lcks = locks.get(u);
        // A unit already flagged by setRemoved is only taken out of removedUnits, which lets the
        // evictRemovedUnits loop advance. Any other unit is flagged here.
        if (u.isRemoved()) {
            removedUnits.removeValue(u, true); // pending delayed removal
        } else {
            u.removed = true;
        }

        // The event and the remove listeners run before tasks, registry entries and components are
        // torn down, so they still see a complete unit.
        events.fireEvent(UnitManagerEvent.unitRemove, u);
        if (!u.removeListeners.isEmpty()) {
            for (Callable.CP<Unit> l : u.removeListeners) {
                l.call(u);
            }
        }


        // remove all unit tasks
        for (int i = u.tasks.size - 1; i >= 0; i--) {
            UnitTaskImpl task = u.tasks.get(i);
            task.cancel();
        }

        units.remove(u);
        int ref = u.ref;

        unitRefMap.remove(ref);
        // call componentRemoved for all
        for (AbstractUnitComponent c : u.components.values()) {
            // Takes each component out of the cached per-class lists. No unitComponentRemove event
            // is fired here.
            componentRemoved(u, c, false);
        }

        // remove all unit tasks
        for (int i = u.tasks.size - 1; i >= 0; i--) {
            UnitTaskImpl task = u.tasks.get(i);
            task.cancel();
        }

        u.removeListeners.clear();
        u.eventListeners.clear();

        // Components and messages go back to their pools only after every callback above has run.
        if (u.components.size > 0) {
            for (AbstractUnitComponent c : u.components.values()) {
                poolPut(c);
            }
            u.components.clear();
        }
        u.controllers.clear();
        u.handlers.clear();

        if (u.messages.size > 0) {
            for (AbstractUnitMessage m : u.messages) {
                poolPut(m);
            }
            u.messages.clear();
        }
        if (lcks != null) {
            locks.remove(u);
            lcks.clear();
            poolApi.put(lcks);
        }
        // The unit is returned to the pool last. Any reference still held elsewhere then points to
        // an object that the next createUnit may reuse.
        unitPool.put(u);
    }

    float getTimeValue() {
        return getTime().getTime();
    }

    // Removes units with the given id at once rather than flagging them. Units already flagged are
    // handled by removeUnit's first branch.
    public
    void removeUnits(String unitId) {
        for (Unit u : units) {
            if (u.getId().equals(unitId)) {
                removeUnit(u);
            }
        }
    }

    public
    Unit getUnit(int ref) {
        return findUnit(ref);
    }

    public
    Unit findUnit(int ref) {
        return unitRefMap.get(ref);
    }

    public
    boolean containsUnit(int ref) {
        return findUnit(ref) != null;
    }

    // Scans from the end of the registry and skips flagged units. It returns the match nearest the
    // end, or null.
    public
    Unit findUnit(String id) {
        for (int i = units.size() - 1; i >= 0; i--) {
            Unit u = units.get(i);
            if (!u.isRemoved() && u.getId().equals(id)) {
                return u;
            }
        }
        return null;
    }

    // The first call for a class builds the list from non-removed units, and later calls return
    // the same cached array. That array can still hold components flagged removed, and changing it
    // changes the cache.
    public
    <C extends AbstractUnitComponent> Array<C> getComponents(Class<C> componentId) {
        validate();

        Array<C> components = cast(componentMap.get(componentId));
        if (components == null) {
            components = new Array<C>();
            componentMap.put(componentId, components);
            for (Unit u : units) {
                if (u.removed) {
                    continue;
                }
                C component = u.find(componentId);
                if (component != null) {
                    components.add(component);
                }
            }
        }
        return components;
    }

    public
    <C extends AbstractUnitComponent> int countComponents(Class<C> componentId) {
        Array<C> components = getComponents(componentId);
        int counter = 0;
        // Counts only entries not flagged removed, since the cached list can include them.
        for (int i = components.size - 1; i >= 0; i--) {
            C c = components.get(i);
            if (!c.isRemoved()) {
                counter++;
            }
        }
        return counter;
    }

    public
    void clearUnits() {
        // Each removeUnit call shrinks the registry, so the loop ends. The sequence reset makes
        // the next automatic ref 0.
        while (!units.isEmpty()) {
            removeUnit(units.getLast());
        }
        refSequence = 0;
    }

    /**
     * Releases pending locks, drops all units, message listeners and initializers, and clears time tasks.
     */
    public
    void clear() {
        // release pending locks
        for (Array<Object> lcks : locks.values()) {
            lcks.clear();
            poolApi.put(lcks);
        }
        locks.clear();
        // Units are dropped without removeUnit. No unitRemove events or remove listeners run, and
        // neither the units nor their components go back to pools.
        units.removeAll();
        unitRefMap.clear();
        componentMap.clear();
        removedUnits.clear();

        messageListeners.clear();
        initializers.removeAll();

        // Only game-time tasks are cleared here; clearTasks() also clears system-time tasks.
        timeTaskManager.clearTasks();
    }

    public
    void addMessageListener(UnitMessageListener l) {
        messageListeners.add(l);
    }

    public
    void removeMessageListener(UnitMessageListener l) {
        messageListeners.remove(l);
    }

    void unitMessageArrived(Unit u, AbstractUnitMessage message) {
        // The length is captured first, so listeners added during dispatch are skipped in this
        // pass. The second bound stops the loop if listeners are removed.
        int len = messageListeners.size();
        for (int i = 0; i < len && i < messageListeners.size(); i++) {
            UnitMessageListener ml = messageListeners.get(i);
            ml.unitMessageArrived(u, message);
        }
    }

    public
    Randomizer getRandomizer() {
        return randomizer;
    }

    public
    int getRefSequence() {
        return refSequence;
    }

    public
    void setRefSequence(int refSequence) {
        this.refSequence = refSequence;
    }

    public
    void clearTasks() {
        systemTimeTaskManager.clearTasks();
        timeTaskManager.clearTasks();
    }

    // -----------------------------------------------------------------------
    // Time.Listener
    // -----------------------------------------------------------------------

    @Override
    public
    void update(Time t) {
        updating = true;

        float dt = t.getDt();

        // do not update removed units and components
        evictRemovedUnits();

        // Units flagged during this loop are still stepped until the loop ends.
        for (Unit unit : units) {
            unit.update(dt);
        }

        // The second pass evicts units flagged during the step, so they do not carry over into the
        // next tick.
        evictRemovedUnits();

        updating = false;
    }



    // -----------------------------------------------------------------------
    // Listener methods
    // -----------------------------------------------------------------------


    void componentAdded(Unit u, AbstractUnitComponent c) {
        // Components of units not yet added are ignored; addUnit replays them.
        if (u.added) {
            Class id = c.getId();
            Array<AbstractUnitComponent> components = cast(componentMap.get(id));
            if (components != null) {
                components.add(c);
            }
            events.fireEvent(UnitManagerEvent.unitComponentAdded, c);
        }
    }


    void componentRemoved(Unit u, AbstractUnitComponent c, boolean onRemove) {
        Class id = c.getId();
        Array<AbstractUnitComponent> components = cast(componentMap.get(id));
        if (components != null) {
            // Removal is by identity, not by equals.
            components.removeValue(c, true);
        }
    }

    // -----------------------------------------------------------------------
    // inner impl
    // -----------------------------------------------------------------------

    void poolPut(UnitData d) {
        poolApi.put(d);
    }

    <T extends AbstractUnitData> T poolGet(final Class<T> type, Unit unit) {
        // On the first request for a type, creates a pool that builds instances by reflection. It
        // then takes an instance and binds it to the unit.
        if (poolApi.findPool(type) == null) {
            Callable.CR<T> factory = new Callable.CR<T>() {
                @Override
                public T call() {
                    return ReflectHelper.newInstance(type);
                }
            };
            poolApi.getPool(type, factory);
        }

        T result = poolApi.get(type);
        result.unit = unit;
        return result;
    }

    <T extends UnitTask<?>> T schedule(Unit unit, float secs, long time, AbstractUnitMessage message,
                                       AbstractUnitEvent event, Runnable runnable, Callable.CP<?> callback, Object param) {

        // delayed -> normalized to system time
        return schedule(unit, secs, Float.isNaN(secs) ? Math.max(0, time - systime()) : (long) (secs * 1000),
                time, message, event, runnable, callback, param);
    }

    <T extends UnitTask<?>> T schedule(Unit unit, float secs, long durationMillis, long systemTimeMillis,
                                       AbstractUnitMessage message, AbstractUnitEvent event, Runnable runnable,
                                       Callable.CP<?> callback, Object param) {
        // A NaN secs selects the system-time manager. The first overload derives durationMillis:
        // with NaN it is the target time minus now, floored at 0, so a target 1500 ms ahead gives
        // 1500. Otherwise it is secs*1000, and 2.5 gives 2500.
        boolean system = Float.isNaN(secs);
        UnitTaskImpl t;
        if (system) {
            t = poolGet(UnitSystemTimeTaskImpl.class, unit);
        } else {
            t = poolGet(UnitTimeTaskImpl.class, unit);
        }
        t.unit = unit;
        t.message = message;
        t.event = event;

        t.runnable = runnable;
        t.callable = callback;
        t.param = param;

        // The manager's handle is kept so that cancelTask can cancel it.
        t.task = cast(system
                ? systemTimeTaskManager.add(t, durationMillis, systemTimeMillis)
                : timeTaskManager.add(t, secs));

        // add to unit
        unit.tasks.add(t);

        return cast(t);
    }

    // Unlinks the task from its unit, then fires the event, sends the message, runs the runnable
    // and calls the callback, in that order.
    void executeTask(UnitTaskImpl<?> task) {
        Unit u = task.unit;
        u.tasks.removeValue(task, true);
        if (task.event != null) {
            u.fireEvent(task.event);
            // Nulling after hand-off keeps diposeTask from pooling an event or message the unit
            // has already taken.
            task.event = null;
        }
        if (task.message != null) {
            u.sendMessage(task.message);
            task.message = null;
        }
        if (task.runnable != null) {
            task.runnable.run();
        }
        if (task.callable != null) {
            task.callable.call(task.param);
        }
        diposeTask(task);
    }

    void diposeTask(UnitTaskImpl<?> task) {
        // Only a task that never ran still holds its event or message, so only those are pooled
        // here.
        if (task.event != null) {
            poolPut(task.event);
        }
        if (task.message != null) {
            poolPut(task.message);
        }
        poolPut(task);
    }

    void cancelTask(UnitTaskImpl<?> t) {
        Unit u = t.unit;
        t.task.cancel();
        u.tasks.removeValue(t, true);
        diposeTask(t);
    }

    // Moves the ref-map entry and bumps the sequence so automatic refs cannot collide; setting ref
    // 20 leaves refSequence at 21 or more.
    void setRef(Unit u, int ref) {
        if (u.ref == ref) {
            return;
        }
        unitRefMap.remove(u.ref);
        u.ref = ref;
        unitRefMap.put(ref, u);
        refSequence = Math.max(refSequence, ref + 1);
    }

    // Delayed removal. The unit stays in the registry and the ref map until the next
    // evictRemovedUnits, but the id lookups and counts skip it. A second call does nothing.
    void setRemoved(Unit unit) {
        if (!unit.isRemoved()) {
            unit.removed = true;
            removedUnits.add(unit);
        }
    }

    public
    int countUnits(String id) {
        int counter = 0;

        for (Unit unit : units) {
            if (unit.isRemoved()) { // remove logically
                continue;
            }
            if (unit.getId().equals(id)) {
                counter++;
            }
        }
        return counter;
    }

    public
    int countUnits(Filter<Unit> filter) {
        int counter = 0;

        for (Unit unit : units) {
            if (unit.isRemoved()) { // remove logically
                continue;
            }
            if (filter.accept(unit)) {
                counter++;
            }
        }
        return counter;
    }

    public
    void getUnits(String id, Array<Unit> result) {
        // The result is cleared first. Unlike countUnits, flagged-removed units are included.
        result.clear();
        for (Unit u : units) {
            if (id.equals(u.getId())) {
                result.add(u);
            }
        }
    }

    @Override
    public
    void handle(HttpRequest req, HttpResponse res) throws IOException {
        // Writes an HTML data grid listing each registry unit's id, its ref and its component
        // class names joined with ", ".
        final HtmlWriter html = HtmlWriter.create(res.getOutputStream());


        EasyUI easyUI = new EasyUI(html);
        EasyUIDataGrid dataGrid = easyUI.dataGrid().title("units").fitColumns().rownumbers();

        dataGrid.addColumn("id");
        dataGrid.addColumn("ref");
        dataGrid.addColumn("components").callback(new Callable.CRP<Object, Unit>() {
            @Override
            public Object call(Unit param) {
                StringBuilder components = StringHelper.clearSB();
                for (AbstractUnitComponent c : param.getComponents().values()) {
                    if (components.length() > 0) {
                        components.append(", ");
                    }
                    String simpleName = c.getClass().getSimpleName();
                    components.append(simpleName);
                }
                return components.toString();
            }
        });

        dataGrid.render(html);

        dataGrid.renderDataScript(html, units);

        html.close();

    }

    /**
     * Registers a lock object for the $unit.
     *
     * @param lock lock object to register
     */
    public
    void lockUnit(Unit unit, Object lock) {
        // The lock list comes from the pool on the first lock for the unit and goes back to it when
        // the unit is removed or in clear().
        Array<Object> lcks = locks.get(unit);
        // The lock list is taken from the pool on the unit's first lock.
        if (lcks == null) {
            lcks = poolApi.get(Array.class);
            locks.put(unit, lcks);
        }
        lcks.add(lock);
    }

    /**
     * @param lock same entry as on #lockUnit() call
     */
    public
    void unlockUnit(Unit unit, Object lock) {
        // Removal is by identity, so the same object given to lockUnit must be passed.
        locks.get(unit).removeValue(lock, true);
    }

    void evictRemovedUnits() {
        // The size is checked again on each pass, so units flagged during an eviction, for example
        // by remove listeners, are evicted in the same call.
        while (removedUnits.size > 0) {
            Unit u = removedUnits.get(0);
            removeUnit(u); // removeUnit takes the unit out of removedUnits
        }

    }


    public
    <T extends AbstractUnitComponent> T findComponent(Class<T> id, String unitId) {
        // Looks the unit up by id, which skips flagged-removed units, and returns null when none
        // matches.
        Unit u = findUnit(unitId);
        return u != null ? u.find(id) : null;
    }

}
