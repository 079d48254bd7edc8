/*
 * Event payload that also carries the unit manager it concerns; reset clears that reference along
 * with the base payload.
 */
package lorvario.common.api.unit.model;

import lorvario.util.lang.event.PayloadEvent;

/**
 * Payload of unit manager events.
 */
public final class UnitManagerEvent extends PayloadEvent {

	public transient UnitManager manager;

	@Override
	public final void reset() {
		super.reset();
		manager = null;
	}
}
