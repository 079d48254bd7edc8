package lorvario.common.api.unit;

import lorvario.common.api.pool.model.Poolable;

/**
 * Poolable data bound to a {@link Unit}.
 */
public interface UnitData extends Poolable {

	void assertState(Unit u);

	/**
	 * Task wrappers schedule through this unit, so it must be set before they schedule.
	 */
	Unit getUnit();

	boolean is(Class<? extends UnitData> dataClass);

}
