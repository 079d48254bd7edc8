/*
 * Base for components attached to a unit, where each method delegates to the owning unit held in
 * the inherited unit field, so they only work while the component is attached. Components are
 * created through the unit's pool. They are keyed by getId, which here is the runtime class, so a
 * unit holds at most one component under each class.
 */
package lorvario.common.api.unit;

import lorvario.util.lang.IdAware;

public abstract class AbstractUnitComponent extends AbstractUnitData implements IdAware<Class<? extends AbstractUnitComponent>> {

    public <T extends AbstractUnitComponent> T create(Class<T> type) {
        return unit.createComponent(type);
    }

    public <T extends AbstractUnitComponent> T add(Class<T> type) {
        return unit.addComponent(type);
    }

    public void add(AbstractUnitComponent component) {
        unit.addComponent(component);
    }

    public <T extends AbstractUnitComponent> boolean contains(Class<T> type) {
        return unit.containsComponent(type);
    }

    public <T extends AbstractUnitComponent> T find(Class<T> type) {
        return unit.find(type);
    }

    public <T extends AbstractUnitComponent> T get(Class<T> type) {
        return unit.get(type);
    }

    /**
     * Returns the concrete class, not a requested base type: a component of a subclass of Foo is
     * stored under the subclass, so find(Foo.class) on the unit does not return it.
     */
    @Override
    public Class<? extends AbstractUnitComponent> getId() {
        return (Class<? extends AbstractUnitComponent>) getClass();
    }

    public boolean isRemoved() {
        return unit.isRemoved();
    }

    public boolean isUnitId(String unitId) {
        return getUnit().getId().equals(unitId);
    }

    public void remove() {
        unit.removeComponent(this);
    }

    public <T extends AbstractUnitComponent> void remove(T component) {
        unit.removeComponent(component);
    }

    public void remove(Class<? extends AbstractUnitComponent> type) {
        unit.removeComponent(type);
    }

    public final void removeUnit() {
        unit.remove();
    }

    public void setRemoved() {
        unit.setRemoved();
    }

}
