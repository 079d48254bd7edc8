package lorvario.common.api.unit;

public interface UnitEventListener {

	void unitEvent(Unit source, AbstractUnitEvent event);
}
