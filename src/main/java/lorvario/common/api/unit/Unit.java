/*
 * Holds one unit's components keyed by class, its ordered controllers, its message handlers keyed
 * by message class, a queue of posted messages and its event listeners, and hands pooling,
 * scheduling, refs, locking and adding or removing to its UnitManager. Messages, events and
 * components are taken from the manager's pool through poolGet, which links them back to this
 * unit, and are returned through poolPut once handled, fired or removed. Each update first drains
 * the posted messages in order, then runs every controller, and stops early once the unit is no
 * longer marked created.
 */
package lorvario.common.api.unit;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.Callable;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.impl.RegistryImpl;

/**
 * Right after creation unit is not valid and can be populated, but then added as soon as possible
 * 
 */
public final class Unit extends AbstractIdEntity {

	/**
	 * A unit holds this ref until one is set; isVoid tests for it and reset restores it.
	 */
	public static final int VOID_REF = -1;

	public transient final Registry<UnitEventListener> eventListeners = new RegistryImpl<UnitEventListener>();

	/**
	 * At most one component per id, since addComponent puts under component.getId() and a second
	 * component with the same id replaces the first entry.
	 */
	public transient final ObjectMap<Class<? extends AbstractUnitComponent>, AbstractUnitComponent> components =
		new ObjectMap<Class<? extends AbstractUnitComponent>, AbstractUnitComponent>(8, 0.81f);

	public transient final Array<UnitTaskImpl<?>> tasks = new Array<UnitTaskImpl<?>>(false, 4);

	final transient Array<UnitController> controllers = new Array<UnitController>(4);

	final transient Registry<Callable.CP<Unit>> removeListeners = LangHelper.registry();

	final transient Map<Class, List> handlers = new HashMap<Class, List>();

	/**
	 * Kept ordered so that removeIndex(0) in update hands messages out first-in, first-out.
	 */
	final transient Array<AbstractUnitMessage> messages = new Array<AbstractUnitMessage>(
		true, 4);

	boolean added;

	boolean created;

	int ref = VOID_REF;

	boolean removed;

	transient UnitManager manager;

	/**
	 * NaN until the unit is added, and reset sets it back to NaN.
	 */
	float timeAdded = Float.NaN;

	@Override
	public String toShortString() {
		return String.format("Unit{id=%s, ref=%s}", id, ref);
	}

	public Registry<Callable.CP<Unit>> removeListeners() {
		return removeListeners;
	}

	public UnitManager getManager() {
		return manager;
	}

	public int getRef() {
		return ref;
	}

	/**
	 * Unit was added on that time
	 */
	public float getTimeAdded() {
		return timeAdded;
	}

	public float getTime() {
		return manager.getTimeValue();
	}

	// COMPONENT
	@SuppressWarnings("unchecked")
	public <T extends AbstractUnitComponent> T createComponent(Class<T> componentId) {
		return poolGet(componentId);
	}

	@SuppressWarnings("unchecked")
	public <T extends AbstractUnitComponent> T find(Class<T> componentId) {
		return (T) components.get(componentId);
	}

	public <T extends AbstractUnitComponent> boolean containsComponent(Class<T> componentId) {
		return components.containsKey(componentId);
	}

	@SuppressWarnings("unchecked")
	public <T extends AbstractUnitComponent> T get(Class<T> componentId) {
		return (T) components.get(componentId);
	}

	/**
	 * A second call finds the component stored by the first and returns that same instance instead
	 * of creating another.
	 */
	public <T extends AbstractUnitComponent> T getOrCreate(Class<T> componentId) {
		T component = find(componentId);
		if (component == null) {
			component = createComponent(componentId);
			addComponent(component);
		}
		return component;
	}

	public <T extends AbstractUnitComponent> T addComponent(Class<T> componentId) {
		T component = createComponent(componentId);
		addComponent((AbstractUnitComponent) component);
		return component;
	}

	/**
	 * Needs a manager; the map is updated before the manager is told, so componentAdded can
	 * already find the component on the unit.
	 */
	public void addComponent(AbstractUnitComponent component) {
		Class<? extends AbstractUnitComponent> id = component.getId();
		this.components.put(id, component);
		this.manager.componentAdded(this, component);
	}

	/**
	 * The remove event fires while the component is still in the map, and the component goes back
	 * to the pool last, so callers must not keep using it afterwards.
	 */
	public void removeComponent(AbstractUnitComponent component) {
		Class<? extends AbstractUnitComponent> id = component.getId();
		manager.events.fireEvent(UnitManagerEvent.unitComponentRemove, component);
		this.components.remove(id);
		manager.componentRemoved(this, component, true);
		poolPut(component);
	}

	public void removeComponent(Class<? extends AbstractUnitComponent> componentId) {
		// An absent id makes find return null, and the overload above then throws
		// NullPointerException at getId().
		removeComponent(find(componentId));
	}

	// CONTROLLER

	public <T extends UnitController> T addController(Class<T> controllerId) {
		T controller = manager.context.getBean(controllerId);
		addController(controller);
		return controller;
	}

	/**
	 * Scans from the last added controller backwards and matches subclasses too, so with
	 * controllers [A, B extends A], getController(A.class) returns B. When nothing matches it
	 * throws instead of returning null.
	 */
	@SuppressWarnings("unchecked")
	public <T extends UnitController> T getController(Class<T> controllerId) {
		T controller = null;
		for (int i = controllers.size - 1; controller == null && i >= 0; --i) {
			UnitController contr = controllers.get(i);
			if (controllerId.isAssignableFrom(contr.getClass())) {
				controller = (T) contr;
			}
		}
		if (controller == null) {
			throw new NullPointerException("No controller of type " + controllerId);
		}
		return controller;
	}

	/**
	 * Duplicates are allowed; removeController drops only the first identical entry each call.
	 */
	public void addController(UnitController controller) {
		this.controllers.add(controller);
	}

	public void removeController(UnitController controller) {
		this.controllers.removeValue(controller, true);
	}

	public void removeController(Class<? extends UnitController> controllerId) {
		removeController(getController(controllerId));
	}

	public boolean containsController(UnitController controller) {
		return this.controllers.contains(controller, true);
	}

	public boolean containsController(Class<? extends UnitController> controllerId) {
		for (int i = controllers.size - 1; i >= 0; --i) {
			UnitController contr = controllers.get(i);
			if (controllerId.isAssignableFrom(contr.getClass())) {
				return true;
			}
		}
		return false;
	}

	// HANDLER

	public <T extends AbstractUnitMessage> void addHandler(UnitMessageHandler<T> handler) {
		// The handler list for a message type is created on first use, keyed by the type the
		// handler reports.
		getMessageHandlers(handler).add(handler);
	}

	public <T extends UnitMessageHandler<?>> T addHandler(Class<T> handlerId) {
		T handler = manager.context.getBean(handlerId);
		addHandler((UnitMessageHandler) handler);
		return handler;
	}

	public <T extends AbstractUnitMessage> void removeHandler(UnitMessageHandler<T> handler) {
		// When no handler was ever added for that type, the lookup gives null and the next line
		// throws NullPointerException.
		List<UnitMessageHandler<T>> list = this.handlers.get(handler.getMessageType());
		list.remove(handler);
	}

	/**
	 * Matches only the exact message class key, not its superclasses.
	 */
	public boolean containsHandler(Class<? extends AbstractUnitMessage> messageType) {
		List<?> handlers = getMessageHandlers(messageType);
		return handlers != null && !handlers.isEmpty();
	}

	public boolean containsHandlerOfType(Class<? extends UnitMessageHandler<?>> handlerId) {
		for (List<UnitMessageHandler<?>> list : this.handlers.values()) {
			for (UnitMessageHandler<?> handler : list) {
				if (handlerId.isAssignableFrom(handler.getClass())) {
					return true;
				}
			}
		}
		return false;
	}

	// MESSAGES

	@SuppressWarnings("unchecked")
	public <T extends AbstractUnitMessage> T createMessage(Class<T> messageType) {
		return poolGet(messageType);
	}

	/**
	 * Dispatches only to handlers registered for the message's exact runtime class; with none it
	 * throws, and the message is then not returned to the pool.
	 */
	void handleMessage(AbstractUnitMessage message) {
		manager.unitMessageArrived(this, message);
		List<UnitMessageHandler<?>> list = this.handlers.get(message.getClass());
		if (list == null || list.size() <= 0) {
			String text = String
				.format("No handlers installed to handle message of type '%s' for unit id '%s'",
					message.getClass(), getId());
			throw new IllegalArgumentException(text);
		}
		for (int i = 0; i < list.size(); i++) {
			UnitMessageHandler<?> handler = list.get(i);
			@SuppressWarnings("unchecked")
			UnitMessageHandler<AbstractUnitMessage> handler0 = (UnitMessageHandler<AbstractUnitMessage>) handler;
			handler0.handleUnitMessage(this, message);
			// A handler that removes the unit ends dispatch for the remaining handlers.
			if (removed) {
				break;
			}
			// If a handler removed itself, the next handler has shifted into slot i, so i is
			// stepped back to run it. With [h0, h1, h2] and h1 removing itself at i=1, the list
			// becomes [h0, h2], get(1) is h2, i drops to 0 and the loop's i++ runs h2.
			if (i >= list.size() || list.get(i) != handler) {
				i--;
			}
		}
		// Handlers must not keep the message, because it goes back to the pool here.
		poolPut(message);
	}

	public void sendMessage(AbstractUnitMessage message) {
		handleMessage(message);
	}

	/**
	 * Shortcut
	 * 
	 * <pre>
	 * unit.sendMessage(unit.createMessage(messageType));
	 * </pre>
	 */
	public <T extends AbstractUnitMessage> void sendMessage(Class<T> messageType) {
		sendMessage(createMessage(messageType));
	}

	/**
	 * Queued until the next update; sendMessage handles it at once instead.
	 */
	public void postMessage(AbstractUnitMessage message) {
		messages.add(message);
	}

	/**
	 * Shortcut
	 * 
	 * <pre>
	 * unit.postMessage(unit.createMessage(messageType));
	 * </pre>
	 */
	public <T extends AbstractUnitMessage> T postMessage(Class<T> messageType) {
		AbstractUnitMessage message = createMessage(messageType);
		postMessage(message);
		return (T) message;
	}

	public <T extends AbstractUnitMessage> boolean containsMessage(Class<T> messageType) {
		return findMessage(messageType) != null;
	}

	@SuppressWarnings("unchecked")
	public <T extends AbstractUnitMessage> T findMessage(Class<T> type) {
		// Searches from the newest queued message backwards and matches subclasses, so it returns
		// the latest matching message.
		for (int i = messages.size - 1; i >= 0; --i) {
			AbstractUnitMessage message = messages.get(i);
			if (type.isAssignableFrom(message.getClass())) {
				return (T) messages.get(i);
			}
		}
		return null;
	}

	// EVENTS

	/*
	 * EVENTS (from mempool)
	 */

	/**
	 * Receive event from memorypool (shortcut)
	 */
	@SuppressWarnings("unchecked")
	public <T extends AbstractUnitEvent> T createEvent(Class<T> eventId) {
		return poolGet(eventId);
	}

	public void fireEvent(AbstractUnitEvent event) {
		// Once every listener has run, the event is returned to the pool, so listeners must not
		// keep it.
		for (UnitEventListener listener : eventListeners) {
			listener.unitEvent(this, event);
		}
		poolPut(event);
	}

	/**
	 * Shortcut
	 */
	public void fireEvent(Class<? extends AbstractUnitEvent> eventType) {
		AbstractUnitEvent event = poolGet(eventType);
		fireEvent(event);
	}

	public void addEventListener(UnitEventListener listener) {
		eventListeners.add(listener);
	}

	public void removeEventListener(UnitEventListener listener) {
		eventListeners.remove(listener);
	}

	public boolean containsEventListener(UnitEventListener listener) {
		return eventListeners.contains(listener);
	}

	// UNIT

	public void remove() {
		manager.removeUnit(this);
	}

	/**
	 * time is on the manager's clock, the same one getTime reads.
	 */
	public UnitTimeTask schedule(Runnable runnable, float time) {
		return (UnitTimeTask) manager
			.schedule(this, time, 0L, null, null, runnable, null,
				null);
	}

	public UnitTimeTask scheduleAfter(Runnable runnable, float deltaTime) {
		// With getTime() at 10 and deltaTime 2.5, the runnable is scheduled for time 12.5.
		return schedule(runnable, getTime() + deltaTime);
	}

	public UnitTimeTask schedule(Callable.CP<Unit> runnable, float time) {
		return (UnitTimeTask) manager
			.schedule(this, time, 0L, null, null, null, runnable,
				this);
	}

	public UnitTimeTask scheduleAfter(Callable.CP<Unit> runnable, float deltaTime) {
		return (UnitTimeTask) manager.schedule(this, getTime() + deltaTime, 0L,
			null, null, null, runnable, this);
	}

	public UnitSystemTimeTask scheduleOnSystemTime(Callable.CP<Unit> runnable, long delay,
		long period) {
		// Passes NaN for the unit-clock time and uses delay and period instead.
		return (UnitSystemTimeTask) manager.schedule(this, Float.NaN, delay, period, null,
			null, null, runnable, this);
	}

	public boolean managed() {
		return added;
	}

	public Unit getUnit(int ref) {
		return manager.getUnit(ref);
	}

	public Unit findUnit(int ref) {
		return manager.findUnit(ref);
	}

	// REF

	public boolean isVoid() {
		return ref == VOID_REF;
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	<T extends AbstractUnitMessage> List<UnitMessageHandler<T>>
		getMessageHandlers(UnitMessageHandler<T> handler) {
		List<UnitMessageHandler<T>> list =
			(List<UnitMessageHandler<T>>) handlers.get(handler.getMessageType());
		if (list == null) {
			list = new ArrayList(4);
			handlers.put(handler.getMessageType(), list);
		}
		return list;
	}

	public <T extends AbstractUnitMessage> List<UnitMessageHandler<T>>
		getMessageHandlers(Class<T> messageType) {
		return (List<UnitMessageHandler<T>>) handlers.get(messageType);
	}

	/**
	 * Returns true after each component has checked itself against this unit, so it can be used as
	 * an assert expression.
	 */
	public boolean assertState() {
		for (AbstractUnitComponent component : components.values()) {
			assertState(component);
		}
		return true;
	}

	public Unit add() {
		return manager.addUnit(this);
	}

	public boolean isRemoved() {
		return removed;
	}

	public void setRemoved() {
		manager.setRemoved(this);
	}

	public Array<UnitController> getControllers() {
		return controllers;
	}

	public ObjectMap<Class<? extends AbstractUnitComponent>, AbstractUnitComponent>
		getComponents() {
		return components;
	}

	public void setRef(int ref) {
		manager.setRef(this, ref);
	}

	public void lock(Object owner) {
		manager.lockUnit(this, owner);
	}

	public void unlock(Object owner) {
		manager.unlockUnit(this, owner);
	}

	<T extends AbstractUnitData> T poolGet(Class<T> typeId) {
		// The unit link is set before the object is handed out, so pooled data always points back
		// at the unit that requested it.
		T data = manager.poolGet(typeId, this);
		data.unit = this;
		return data;
	}

	String createdError() {
		return "Not created " + this;
	}

	// internal

	boolean isCreated() {
		return created;
	}

	void poolPut(AbstractUnitData data) {
		manager.poolPut(data);
	}

	boolean assertState(UnitData data) {
		data.assertState(this);
		return true;
	}

	void update(float time) {
		// The size is reread on each pass, so messages posted by a handler during this loop are
		// also handled in this update.
		while (messages.size > 0) {
			AbstractUnitMessage message = messages.removeIndex(0);
			handleMessage(message);
			// A handler that leaves the unit no longer created ends the update, and no controller
			// runs.
			if (!isCreated()) {
				return;
			}
		}
		for (int i = 0; i < this.controllers.size; i++) {
			UnitController controller = this.controllers.get(i);
			controller.update(this, time);
			if (!isCreated()) {
				break;
			}
			// Same step-back as in handleMessage, so a controller that removes itself, as a
			// component-aware controller does when its component is gone, does not cause the next
			// controller to be skipped.
			if (i >= this.controllers.size || this.controllers.get(i) != controller) {
				i--;
			}
		}
	}

	@Override
	public void reset() {
		super.reset();
		this.manager = null;
		this.ref = VOID_REF;
		this.created = false;
		this.added = false;
		this.timeAdded = Float.NaN;
		this.removed = false;
	}
}
