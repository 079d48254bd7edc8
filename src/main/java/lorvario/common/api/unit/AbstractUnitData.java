/*
 * Base for pooled data attached to a unit, such as components, events and messages.
 * UnitImpl.poolGet sets the unit field after the manager hands out an instance, and reset clears
 * it, so isVoid tells whether the object is currently attached.
 */
package lorvario.common.api.unit;

import lorvario.util.lang.AbstractEntity;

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

    @Override
    public boolean is(Class<? extends UnitData> type) {
        return type.isAssignableFrom(getClass());
    }

    public boolean isVoid() {
        return unit == null;
    }

    public void lock(Object holder) {
        unit.lock(holder);
    }

    @Override
    public void reset() {
        unit = null;
    }

    public void unlock(Object holder) {
        unit.unlock(holder);
    }
    
}
