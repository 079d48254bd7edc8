package lorvario.common.api.unit.model;

import lorvario.common.api.unit.impl.AbstractUnitEvent;

public interface UnitEventListener {

	/**
	 * source is the unit the event is fired on.
	 */
	public void unitEvent(Unit source, AbstractUnitEvent event);
}
