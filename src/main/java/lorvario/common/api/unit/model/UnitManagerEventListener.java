package lorvario.common.api.unit.model;

/**
 * Listens on certain events on unit manager.
 */
public interface UnitManagerEventListener {

	/**
	 * Implemented by UnitManagerEventAdapter, which forwards to onEvent along with the event type.
	 */
	public void unitManagerEvent(UnitManager unitManager, UnitManagerEvent event);
}
