package lorvario.common.api.unit.model;

import lorvario.common.api.unit.UnitManager;
import lorvario.common.api.unit.UnitManagerEvent;

/**
 * Listens on certain events on unit manager.
 */
public interface UnitManagerEventListener {

	/**
	 * Implemented by UnitManagerEventAdapter, which forwards to onEvent along with the event type.
	 */
	public void unitManagerEvent(UnitManager unitManager, UnitManagerEvent event);
}
