package lorvario.common.api.unit.impl;

import lorvario.common.api.unit.model.Unit;
import lorvario.common.api.unit.model.UnitData;
import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.LangHelper;

/**
 * Base for pooled unit data; the unit field links it to its owning unit until reset.
 */
public abstract class AbstractUnitData extends AbstractEntity implements UnitData {

    // owning unit, attached when taken from the pool
    protected transient UnitImpl unit;

    
    @SuppressWarnings("unchecked")
    protected <T> T cast(Object object) {
        return (T) LangHelper.cast(object);
    }

    @Override
    public <T extends UnitData> T cast() {
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends UnitData> T castSafe(Class<T> type) {
        // Returns null instead of throwing when the type does not match.
        return type.isAssignableFrom(getClass()) ? (T) this : null;
    }

    @Override
    public void assertState(Unit unit) {
    }

    @Override
    public Unit getUnit() {
        // Both checks run only with assertions enabled; otherwise a detached instance returns
        // null.
        assert unit != null;
        assert !unit.isVoid();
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
        // Detaches the unit so a pooled instance keeps no reference to its previous owner.
        unit = null;
    }

    public void unlock(Object holder) {
        unit.unlock(holder);
    }
    
}
