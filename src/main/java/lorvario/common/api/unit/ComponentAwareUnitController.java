/*
 * Runs a controller's per-tick work only while its unit holds a component of the type
 * getComponentType names, and detaches the controller once that component is missing.
 */
package lorvario.common.api.unit;

public abstract class ComponentAwareUnitController<T extends AbstractUnitComponent> extends AbstractUnitController {

    protected T component;

    protected Unit unit;

    public ComponentAwareUnitController() {
    }

    public abstract Class<T> getComponentType();

    public abstract void update(float time);

    @Override
    public void update(Unit unit, float time) {
        Class<T> type = getComponentType();
        component = type != null ? unit.find(type) : null;
        if (component == null) {
            unit.removeController(this);
        } else {
            // Both fields are set only around the subclass call and cleared after it, so outside
            // update(time) they read null.
            this.unit = unit;
            update(time);
            this.unit = null;
            component = null;
        }
    }

}
