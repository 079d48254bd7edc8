/*
 * Declares a unit: an object with a string id and an int ref within its manager that carries
 * components keyed by class, controllers, event listeners, message handlers and scheduled tasks.
 * Components, controllers and handlers can be added either by class or as ready instances, and
 * each has matching contains and remove calls. Messages can be posted or sent at once, and events
 * are fired to the registered listeners. Scheduling calls return task handles on unit time or
 * system time, which UnitTaskWrapper subclasses hold and cancel.
 */
package lorvario.common.api.unit.model;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

import java.util.List;

import lorvario.common.api.unit.impl.AbstractUnitComponent;
import lorvario.common.api.unit.impl.AbstractUnitEvent;
import lorvario.common.api.unit.impl.AbstractUnitMessage;
import lorvario.util.lang.Callable;
import lorvario.util.lang.IdAware;
import lorvario.util.lang.registry.Registry;

/**
 * Unit managed by {@link UnitManager}, holding components, controllers,
 * message handlers and scheduled tasks.
 */
public interface Unit extends IdAware<String> {

	/**
	 * Adds this unit to the manager.
	 */
	void add();

	<T extends AbstractUnitComponent> T addComponent(Class<T> cl);

	void addComponent(AbstractUnitComponent c);

	<T extends UnitController> T addController(Class<T> cl);

	void addController(UnitController controller);

	void addEventListener(UnitEventListener eventListener);

	<T extends UnitMessageHandler<?>> T addHandler(Class<T> handlerCls);

	<T extends AbstractUnitMessage> void addHandler(
			UnitMessageHandler<T> handler);

	boolean assertState();

	<T extends AbstractUnitComponent> boolean containsComponent(Class<T> cl);

	boolean containsController(Class<? extends UnitController> controller);

	boolean containsController(UnitController controller);

	boolean containsEventListener(UnitEventListener eventListener);

	boolean containsHandler(Class<? extends AbstractUnitMessage> messageClass);

	boolean containsHandlerOfType(Class<? extends UnitMessageHandler<?>> h);

	<T extends AbstractUnitMessage> boolean containsMessage(
			Class<T> pendingMessage);

	<T extends AbstractUnitComponent> T createComponent(Class<T> cl);

	<T extends AbstractUnitEvent> T createEvent(Class<T> clazz);

	<T extends AbstractUnitMessage> T createMessage(Class<T> msgClass);

	<T extends AbstractUnitComponent> T find(Class<T> cl);

	<T extends AbstractUnitMessage> T findMessage(Class<T> cl);

	Unit findUnit(int ref);

	void fireEvent(Class<? extends AbstractUnitEvent> eventClass);

	void fireEvent(AbstractUnitEvent event);

	<T extends AbstractUnitComponent> T get(Class<T> cl);

	/**
	 * The map is keyed by component class, so a unit holds at most one component under each class
	 * key.
	 */
	ObjectMap<Class<? extends AbstractUnitComponent>, AbstractUnitComponent> getComponents();

	<T extends UnitController> T getController(Class<T> cl);

	Array<UnitController> getControllers();

	UnitManager getManager();

	<T extends AbstractUnitMessage> List<UnitMessageHandler<T>> getMessageHandlers(
			Class<T> type);

	<T extends AbstractUnitComponent> T getOrCreate(Class<T> cl);

	/**
	 * Id of this unit within manager scope.
	 */
	int getRef();

	float getTime();

	float getTimeAdded();

	Unit getUnit(int ref);

	boolean isRemoved();

	boolean isVoid();

	void lock(Object lock);

	/**
	 * Returns true if this unit is managed by some {@link UnitManager}.
	 */
	boolean managed();

	<T extends AbstractUnitMessage> T postMessage(Class<T> msgClass);

	/**
	 * sendMessage is documented as immediate; postMessage takes the same message types, whether a
	 * class to create or a prepared instance.
	 */
	void postMessage(AbstractUnitMessage message);

	void remove();

	void removeComponent(Class<? extends AbstractUnitComponent> cl);

	void removeComponent(AbstractUnitComponent c);

	void removeController(Class<? extends UnitController> controller);

	void removeController(UnitController controller);

	void removeEventListener(UnitEventListener eventListener);

	/**
	 * Removes message handler.
	 * 
	 */
	<T extends AbstractUnitMessage> void removeHandler(
			UnitMessageHandler<T> handler);

	/**
	 * Listeners that will be called on {@link Unit#remove()}.
	 */
	Registry<Callable.CP<Unit>> removeListeners();

	UnitTimeTask schedule(Runnable r, float sec);

	/**
	 * UnitTimeTaskWrapper.schedule passes itself as this callback, so the returned task later
	 * invokes the wrapper's call with this unit.
	 */
	UnitTimeTask schedule(Callable.CP<Unit> callback, float sec);

	UnitTimeTask scheduleAfter(Runnable r, float sec);

	/**
	 * UnitTimeTaskWrapper.scheduleAfter uses this overload, again passing itself as the callback.
	 */
	UnitTimeTask scheduleAfter(Callable.CP<Unit> callback, float sec);

	/**
	 * systemTime is an absolute time; UnitSystemTimeTaskWrapper computes it in milliseconds as
	 * systime() plus a delay in seconds times 1000.
	 */
	UnitSystemTimeTask scheduleOnSystemTime(Callable.CP<Unit> callback, long systemTime);

	<T extends AbstractUnitMessage> void sendMessage(Class<T> messageClass);

	/**
	 * Sends message immediately.
	 * 
	 */
	void sendMessage(AbstractUnitMessage message);

	void setRef(int ref);

	void setRemoved();

	String toShortString();

	void unlock(Object lock);

	/**
	 * Ref constant of -1, kept beside getRef and isVoid.
	 */
	int VOID_REF = -1;

}
