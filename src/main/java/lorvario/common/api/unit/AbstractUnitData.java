package lorvario.common.api.unit;

import lorvario.util.lang.AbstractEntity;

/**
 * Base for pooled unit data; the unit field links it to its owning unit until reset.
 */
public abstract class AbstractUnitData extends AbstractEntity implements UnitData {

	// owning unit, attached when taken from the pool
	protected transient Unit unit;

	@Override
	public void assertState(Unit unit) {
	}

	@Override
	public Unit getUnit() {
		return unit;
	}

	public String getUnitId() {
		return getUnit().getId();
	}

	public int getUnitRef() {
		return getUnit().getRef();
	}

	public boolean isVoid() {
		return unit == null;
	}

	public void lock(Object holder) {
		unit.lock(holder);
	}

	public void unlock(Object holder) {
		unit.unlock(holder);
	}

	@Override
	public void reset() {
		unit = null;
	}
}
