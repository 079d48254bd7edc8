package lorvario.common.api.unit;

/**
 * Listens for messages arriving at units.
 */
public interface UnitMessageListener {

	/**
	 * Registered on UnitManager, so it sees messages for every unit of that manager.
	 */
	void unitMessageArrived(Unit unit, AbstractUnitMessage message);

}
