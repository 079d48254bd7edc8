package lorvario.common.api.unit.model;

import com.badlogic.gdx.utils.Array;

import lorvario.common.api.math.model.Randomizer;
import lorvario.common.api.time.model.Time;
import lorvario.common.api.time.model.TimeTaskManager;
import lorvario.common.api.unit.impl.AbstractUnitComponent;
import lorvario.util.lang.Bindable;
import lorvario.util.lang.Callable;
import lorvario.util.lang.attributes.Attributes;
import lorvario.util.lang.event.PayloadEnum;
import lorvario.util.lang.event.PayloadEventManager;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.RegistryView;

public interface UnitManager extends Bindable<Time> {

	/**
	 * Listens for manager-related status events.
	 */
	@Deprecated
	void addEventListener(UnitManagerEventListener listener);

	/**
	 * Listens for messages passing through units.
	 */
	void addMessageListener(UnitMessageListener listener);

	Unit addUnit(String id);

	/**
	 * Takes the ref explicitly instead of using the next ref reported by getRefSequence.
	 */
	Unit addUnit(String id, int refId);

	Attributes attrs();

	void clear();

	/**
	 * Removes all tasks from time task manager instance.
	 * 
	 */
	void clearTasks();

	void clearUnits();

	boolean containsUnit(int ref);

	<C extends AbstractUnitComponent> int countComponents(Class<C> componentClass);

	Unit createUnit(String name);

	Unit createUnit(String name, int unitIndex);

	Unit findUnit(int unitIndex);

	Unit findUnit(String id);

	void fireEvent(PayloadEnum type, Object payload);

	/**
	 * Returns all components of the given class.
	 * 
	 */
	<C extends AbstractUnitComponent> Array<C> getComponents(Class<C> componentClass);

	PayloadEventManager getEventManager();

	Randomizer getRandomizer();

	/**
	 * Next ref to assign.
	 * 
	 */
	int getRefSequence();

	Time getTime();

	TimeTaskManager getTimeTaskManager();

	Unit getUnit(int unitIndex);

	RegistryView<Unit> getUnits();

	/**
	 * Registered callables are called when new unit is added or created.
	 */
	Registry<Callable.CP<Unit>> initializers();

	/**
	 * Pairs with addEventListener; UnitManagerEventAdapter calls it on unbind, so it stays in use
	 * for as long as that adapter does.
	 */
	@Deprecated
	void removeEventListener(UnitManagerEventListener listener);

	/**
	 * Removes message listener.
	 * 
	 */
	void removeMessageListener(UnitMessageListener listener);

	/**
	 * Removes units with same name.
	 * 
	 */
	void removeUnits(String name);

	@Deprecated
	void setEventsDisabled(boolean b);

	/**
	 * Sets next ref to assign.
	 * 
	 */
	void setRefSequence(int uid);

}
