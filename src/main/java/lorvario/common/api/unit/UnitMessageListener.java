package lorvario.common.api.unit;

public interface UnitMessageListener {

	void unitMessageArrived(Unit unit, AbstractUnitMessage message);
}
