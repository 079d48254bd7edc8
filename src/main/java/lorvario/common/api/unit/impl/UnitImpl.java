/*
 * A pooled unit that owns components keyed by class, an ordered list of controllers, handler lists
 * keyed by message class, event listeners and a message queue. It forwards pooling, scheduling,
 * locking, refs and removal to its UnitManagerImpl. postMessage only queues; update later drains
 * the queue through handleMessage and then runs the controllers in order, while sendMessage
 * handles a message at once. Most operations assert the created flag. reset asserts that tasks,
 * components, controllers, messages, event listeners and handlers were already emptied, then
 * returns the scalar fields to their void state.
 */
package lorvario.common.api.unit.impl;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lorvario.common.api.unit.model.Unit;
import lorvario.common.api.unit.model.UnitController;
import lorvario.common.api.unit.model.UnitData;
import lorvario.common.api.unit.model.UnitEventListener;
import lorvario.common.api.unit.model.UnitManager;
import lorvario.common.api.unit.model.UnitMessageHandler;
import lorvario.common.api.unit.model.UnitSystemTimeTask;
import lorvario.common.api.unit.model.UnitTimeTask;
import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.Callable;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.impl.RegistryImpl;

public final class UnitImpl extends AbstractIdEntity implements Unit {

    // indicates that unit is created
    boolean created;
    // indicates that unit has been added to manager
    boolean added;
    // indicates that unit is being removed
    boolean removed;

    transient UnitManagerImpl manager;
    /**
     * -1 marks a void unit: isVoid checks for it and reset restores it.
     */
    int ref = -1;
    float timeAdded = Float.NaN;

    /**
     * Unordered array, so removal may reorder entries; reset asserts it is empty.
     */
    final transient Array<UnitTaskImpl<?>> tasks = new Array<UnitTaskImpl<?>>(false, 4);
    final transient Registry<UnitEventListener> eventListeners = new RegistryImpl<UnitEventListener>();
    /**
     * Keyed by each component's getId, so a second component of the same class fails the assert in
     * addComponent rather than replacing the first.
     */
    final transient ObjectMap<Class<? extends AbstractUnitComponent>, AbstractUnitComponent> components = new ObjectMap<Class<? extends AbstractUnitComponent>, AbstractUnitComponent>(
            8, 0.81f);
    /**
     * Order matters: update runs controllers by index, and getController and containsController
     * search from the end.
     */
    final transient Array<UnitController> controllers = new Array<UnitController>(4);
    final transient Registry<Callable.CP<Unit>> removeListeners = new RegistryImpl<Callable.CP<Unit>>();
    /**
     * Maps a message class to its handler list; lookups use the exact class, so a handler
     * registered for a base message class is not found for a message of a subclass.
     */
    final transient Map<Class, List> handlers = new HashMap<Class, List>();

    // unit messages are queued till unit will be handled in update cycle
    final transient Array<AbstractUnitMessage> messages = new Array<AbstractUnitMessage>(true, 4);

    /**
     * Returns true so it can sit inside an assert, which means the check runs only when assertions
     * are enabled.
     */
    private boolean assertState(UnitData data) {
        data.assertState(this);
        return true;
    }

    @SuppressWarnings("unchecked")
    private <T extends AbstractUnitMessage> List<UnitMessageHandler<T>> getMessageHandlers(UnitMessageHandler<T> handler) {
        List<UnitMessageHandler<T>> handlers = (List) this.handlers.get(handler.getMessageType());
        assert handlers == null || !handlers.contains(handler);
        if (handlers == null) {
            handlers = new ArrayList<UnitMessageHandler<T>>(4);
            this.handlers.put(handler.getMessageType(), handlers);
        }
        return handlers;
    }

    public final void add() {
        manager.addUnit(this);
    }

    public final <T extends AbstractUnitComponent> T addComponent(Class<T> type) {
        assert isCreated() : createdError();

        T component = createComponent(type);
        addComponent(component);
        return component;
    }

    public final void addComponent(AbstractUnitComponent component) {
        Class<? extends AbstractUnitComponent> type = component.getId();

        assert isCreated() : createdError();
        assert !components.containsValue(component, true);
        assert !components.containsKey(type);

        // The map entry is in place before componentAdded runs, so the manager's callback can
        // already find the component.
        components.put(type, component);

        manager.componentAdded(this, component);
    }

    public final <T extends UnitController> T addController(Class<T> type) {
        // The controller instance comes from the manager's context, and addController appends it
        // without a duplicate check, so it runs after every controller already present.
        T controller = manager.context.getBean(type);
        addController(controller);
        return controller;
    }

    public final void addController(UnitController controller) {
        controllers.add(controller);
    }

    public final void addEventListener(UnitEventListener listener) {
        assert isCreated() : createdError();
        eventListeners.add(listener);
    }

    public final <T extends UnitMessageHandler<?>> T addHandler(Class<T> type) {
        T handler = manager.context.getBean(type);
        addHandler(handler);
        return handler;
    }

    public final <T extends AbstractUnitMessage> void addHandler(UnitMessageHandler<T> handler) {
        getMessageHandlers(handler).add(handler);
    }

    public final boolean assertState() {
        for (AbstractUnitComponent component : components.values()) {
            assertState(component);
        }
        return true;
    }

    public final <T extends AbstractUnitComponent> boolean containsComponent(Class<T> type) {
        assert isCreated() : createdError();
        return components.containsKey(type);
    }

    public final boolean containsController(Class<? extends UnitController> type) {
        for (int i = controllers.size - 1; i >= 0; i--) {
            if (type.isAssignableFrom(controllers.get(i).getClass())) {
                return true;
            }
        }
        return false;
    }

    public final boolean containsController(UnitController controller) {
        return controllers.contains(controller, true);
    }

    public final boolean containsEventListener(UnitEventListener listener) {
        return eventListeners.contains(listener);
    }

    public final boolean containsHandler(Class<? extends AbstractUnitMessage> type) {
        assert isCreated() : createdError();
        // An emptied list stays in the map after removeHandler, so both null and empty count as
        // absent.
        List<?> messageHandlers = getMessageHandlers(type);
        return messageHandlers != null && !messageHandlers.isEmpty();
    }

    public final boolean containsHandlerOfType(Class<? extends UnitMessageHandler<?>> handlerType) {
        assert isCreated() : createdError();

        // Scans every list and matches subclasses of handlerType, unlike containsHandler, which
        // keys on a message class.
        for (List<?> handlerList : handlers.values()) {
            for (Object handler : handlerList) {
                if (handlerType.isAssignableFrom(handler.getClass())) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public final <T extends AbstractUnitMessage> boolean containsMessage(Class<T> messageType) {
        return findMessage(messageType) != null;
    }

    public final <T extends AbstractUnitComponent> T createComponent(Class<T> type) {
        assert isCreated() : createdError();
        // The component is attached to this unit but not registered; callers must pass it to
        // addComponent, as addComponent(Class) and getOrCreate do.
        return poolGet(type);
    }

    public final <T extends AbstractUnitEvent> T createEvent(Class<T> type) {
        assert isCreated() : createdError();
        return poolGet(type);
    }

    public final <T extends AbstractUnitMessage> T createMessage(Class<T> type) {
        assert isCreated() : createdError();
        return poolGet(type);
    }

    final String createdError() {
        return "Not created " + this;
    }

    @SuppressWarnings("unchecked")
    public final <T extends AbstractUnitComponent> T find(Class<T> type) {
        return (T) components.get(type);
    }

    // searches queued messages, latest first
    @SuppressWarnings("unchecked")
    public final <T extends AbstractUnitMessage> T findMessage(Class<T> messageType) {
        // Only messages still waiting in the queue are seen; once update handles a message it is
        // gone from here. Subclasses of messageType match.
        for (int i = messages.size - 1; i >= 0; i--) {
            if (messageType.isAssignableFrom(messages.get(i).getClass())) {
                return (T) messages.get(i);
            }
        }
        return null;
    }

    @Override
    public final Unit findUnit(int ref) {
        return manager.findUnit(ref);
    }

    public final void fireEvent(Class<? extends AbstractUnitEvent> type) {
        assert isCreated() : createdError();
        // The pooled event goes straight to the listeners and back to the pool, so the caller
        // never sees it.
        fireEvent(poolGet(type));
    }

    public final void fireEvent(AbstractUnitEvent event) {
        assert isCreated() : createdError();
        // Requires the unit to be added to the manager. Each listener gets the same instance, and
        // it is returned to the pool once the loop ends, so it is meant to be read only during
        // unitEvent.
        assert added;
        for (UnitEventListener listener : eventListeners) {
            listener.unitEvent(this, event);
        }
        // event is returned to pool once all listeners got it
        poolPut(event);
    }

    @SuppressWarnings({ "unchecked", "unused" })
    public final <T extends AbstractUnitComponent> T get(Class<T> type) {
        // Unlike find, this asserts the component exists and checks its state; with assertions off
        // it behaves like find and can return null.
        assert isCreated() : createdError();
        assert components.containsKey(type);
        AbstractUnitComponent component = components.get(type);
        assert assertState(component);
        return (T) component;
    }

    @Override
    public final ObjectMap<Class<? extends AbstractUnitComponent>, AbstractUnitComponent> getComponents() {
        return components;
    }

    public final <T extends UnitController> T getController(Class<T> type) {
        UnitController target = null;
        // Searches from the end, so the most recently added controller assignable to type wins; a
        // missing controller throws NullPointerException instead of returning null.
        for (int i = controllers.size - 1; target == null && i >= 0; i--) {
            UnitController controller = controllers.get(i);
            if (type.isAssignableFrom(controller.getClass())) {
                target = controller;
            }
        }
        if (target == null) {
            throw new NullPointerException("No controller of type " + type);
        }
        return (T) target;
    }

    @Override
    public final Array<UnitController> getControllers() {
        return controllers;
    }

    @Override
    public final UnitManager getManager() {
        assert isCreated() : createdError();
        return manager;
    }

    @SuppressWarnings({ "unchecked", "unused" })
    public final <T extends AbstractUnitMessage> List<UnitMessageHandler<T>> getMessageHandlers(Class<T> messageType) {
        assert isCreated() : createdError();
        return handlers.get(messageType);
    }

    public final <T extends AbstractUnitComponent> T getOrCreate(Class<T> type) {
        assert isCreated() : createdError();
        // Returns the existing component of that class, or creates and registers one, so repeated
        // calls give the same instance.
        AbstractUnitComponent component = find(type);
        if (component == null) {
            component = createComponent(type);
            addComponent(component);
        }
        return (T) component;
    }

    @Override
    public final int getRef() {
        return ref;
    }

    @Override
    public final float getTime() {
        return manager.getTimeValue();
    }

    @Override
    public final float getTimeAdded() {
        return timeAdded;
    }

    public final Unit getUnit(int ref) {
        return manager.getUnit(ref);
    }

    final void handleMessage(AbstractUnitMessage message) {
        assert isCreated() : createdError();
        assert assertState(message);

        // The manager is told about every message before any handler runs, even when none is
        // installed and the method then throws.
        manager.unitMessageArrived(this, message);

        List<?> msgHandlers = handlers.get(message.getClass());
        if (msgHandlers != null) {
            int handlersCount = msgHandlers.size();
            if (handlersCount > 0) {
                // Handlers run from a copy taken now: with handlers [A, B], if A removes B, B
                // still runs for this message, and a handler added by A waits for the next one.
                Object[] snapshot = msgHandlers.toArray();
                for (int i = 0; i < handlersCount; i++) {
                    UnitMessageHandler handler = (UnitMessageHandler) snapshot[i];
                    handler.handleUnitMessage(this, message);
                    // Once the unit is marked removed, the remaining handlers are skipped, but the
                    // message still goes back to the pool.
                    if (removed) {
                        break;
                    }
                }
                // the message is no longer needed after handle
                poolPut(message);
                return;
            }
        }

        throw new IllegalArgumentException(String.format("No handlers installed to handle message of type '%s' for unit id '%s'",
                message.getClass(), getId()));
    }

    final boolean isCreated() {
        return created;
    }

    @Override
    public final boolean isRemoved() {
        return removed;
    }

    @Override
    public final boolean isVoid() {
        return ref == -1;
    }

    public final void lock(Object holder) {
        manager.lockUnit(this, holder);
    }

    @Override
    public final boolean managed() {
        return added;
    }

    @SuppressWarnings("unchecked")
    final <T extends AbstractUnitData> T poolGet(Class<T> type) {
        T u = (T) manager.poolGet(type, this);
        u.unit = this;
        return u;
    }

    final void poolPut(AbstractUnitData t) {
        manager.poolPut(t);
    }

    public final <T extends AbstractUnitMessage> T postMessage(Class<T> type) {
        assert isCreated() : createdError();
        T message = createMessage(type);
        assert message != null;
        postMessage(message);
        return message;
    }

    public final void postMessage(AbstractUnitMessage message) {
        assert isCreated() : createdError();
        // A handler for the exact class must already be registered, since handleMessage throws
        // when update drains a message with none.
        assert !LangHelper.isEmpty(handlers.get(message.getClass())) : "no handler for " + message.getClass();
        // Appended at the end of an ordered queue that update reads from the front, so messages
        // are handled in posting order.
        messages.add(message);
    }

    public final void remove() {
        manager.removeUnit(this);
    }

    public final void removeComponent(Class<? extends AbstractUnitComponent> type) {
        // A class with no component reaches the other overload as null and fails there.
        removeComponent(find(type));
    }

    public final void removeComponent(AbstractUnitComponent component) {
        assert component != null;
        Class<? extends AbstractUnitComponent> type = component.getId();
        // Guards that the given instance is the one registered under its class, not merely a
        // component of the same class.
        assert component == get(type);
        components.remove(type);
        // Removed from the map before the manager is notified, and returned to the pool last, so
        // the component must not be used after this call.
        manager.componentRemoved(this, component, true);
        poolPut(component);
    }

    public final void removeController(Class<? extends UnitController> type) {
        // Throws NullPointerException through getController when no controller matches.
        removeController(getController(type));
    }

    public final void removeController(UnitController controller) {
        controllers.removeValue(controller, true);
    }

    public final void removeEventListener(UnitEventListener listener) {
        assert isCreated() : createdError();
        eventListeners.remove(listener);
    }

    public final <T extends AbstractUnitMessage> void removeHandler(UnitMessageHandler<T> handler) {
        assert isCreated() : createdError();
        List<?> messageHandlers = handlers.get(handler.getMessageType());
        assert messageHandlers != null;
        assert messageHandlers.contains(handler);
        messageHandlers.remove(handler);
    }

    public final Registry<Callable.CP<Unit>> removeListeners() {
        return removeListeners;
    }

    @Override
    public final void reset() {
        super.reset();
        // These asserts require that tasks, components, controllers, messages, listeners and
        // handlers were emptied before reset is called; reset itself only clears the scalar
        // fields.
        assert tasks.size == 0;
        assert components.size == 0;
        assert controllers.size == 0;
        assert messages.size == 0;
        assert eventListeners.isEmpty();
        assert handlers.isEmpty();

        // clear instance data
        manager = null;
        ref = -1;

        created = false;
        added = false;
        timeAdded = Float.NaN;
        removed = false;
    }

    public final UnitTimeTask schedule(Runnable task, float delay) {
        // The float is passed as the schedule time as is, while scheduleAfter adds getTime(): with
        // the clock at 10, schedule(task, 2) uses 2 and scheduleAfter(task, 2) uses 12.
        return (UnitTimeTask) manager.schedule(this, delay, 0, null, null, task, null, null);
    }

    public final UnitTimeTask schedule(Callable.CP<Unit> task, float delay) {
        return (UnitTimeTask) manager.schedule(this, delay, 0, null, null, null, task, this);
    }

    public final UnitTimeTask scheduleAfter(Runnable task, float delay) {
        return schedule(task, getTime() + delay);
    }

    public final UnitTimeTask scheduleAfter(Callable.CP<Unit> task, float delay) {
        return (UnitTimeTask) manager.schedule(this, getTime() + delay, 0, null, null, null, task, this);
    }

    public final UnitSystemTimeTask scheduleOnSystemTime(Callable.CP<Unit> task, long time) {
        // Game time is passed as NaN and the long carries the system time instead.
        return (UnitSystemTimeTask) manager.schedule(this, Float.NaN, time, null, null, null, task, this);
    }

    @SuppressWarnings("unused")
    public final <T extends AbstractUnitMessage> void sendMessage(Class<T> type) {
        assert isCreated() : createdError();
        sendMessage(createMessage(type));
    }

    // delivered to handlers immediately, without queueing
    @SuppressWarnings("unused")
    public final void sendMessage(AbstractUnitMessage message) {
        assert isCreated() : createdError();
        // Requires the unit to be added; the message is handled at once, including the manager
        // notification and the return to the pool.
        assert added : "Cannot send message to unit that is being added: " + this;
        handleMessage(message);
    }

    public final void setRef(int newRef) {
        manager.setRef(this, newRef);
    }

    final public void setRemoved() {
        manager.setRemoved(this);
    }

    @Override
    public final String toShortString() {
        return String.format("Unit{id=%s, ref=%s}", id, ref);
    }

    public final void unlock(Object holder) {
        manager.unlockUnit(this, holder);
    }

    final void update(float delta) {
        assert isCreated() : createdError();

        // queued messages are handled before controllers
        while (messages.size > 0) {
            // Size is re-read each pass, so messages posted by a handler are handled in the same
            // update, after those already queued.
            handleMessage(messages.removeIndex(0));
            // stop in case current unit instance is no longer created
            if (!isCreated()) {
                return;
            }
        }

        // controllers are updated in the order they were added
        for (int i = 0; i < controllers.size; i++) {
            UnitController controller = controllers.get(i);
            controller.update(this, delta);
            if (!isCreated()) {
                break;
            }
            // Keeps the loop from skipping a controller when the list shifts: with [A, B, C], if B
            // removes itself at index 1, slot 1 now holds C, so i drops to 0 and the next pass
            // runs C. Controllers added during the loop run in this same update.
            if (i >= controllers.size || controllers.get(i) != controller) {
                i--;
            }
        }
    }
}
