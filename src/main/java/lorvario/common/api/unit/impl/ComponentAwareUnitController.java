package lorvario.common.api.unit.impl;

import lorvario.common.api.unit.model.Unit;

/**
 * Runs only while the unit has a component of the given type, and removes itself otherwise.
 */
public abstract class ComponentAwareUnitController<T extends AbstractUnitComponent> extends AbstractUnitController {

    // set only for the duration of update(float)
    protected T component;
    protected Unit unit;
    
    public abstract Class<T> getComponentType();
    
    @SuppressWarnings("unchecked")
    @Override
    public void update(Unit unit, float delta) {
        Class<T> cls = getComponentType();
        // A null component type counts as a missing component.
        this.component = cls != null ? (T)unit.find(cls) : null;
        if(component == null) {
            // controller is dropped once the unit has no such component
            unit.removeController(this);
        } else {        
            // Both fields are cleared after the update, so no pooled unit or component stays
            // referenced between calls.
            this.unit = unit;
            update(delta);
            this.unit = null;
            this.component = null;
        }
    }
    
    public abstract void update(float delta);
    
}
