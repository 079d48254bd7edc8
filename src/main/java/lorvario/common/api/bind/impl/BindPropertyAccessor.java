/*
 * Reads a bound property through a PropertyAccessor, taking either the given model or the
 * context's bindable as the object to read from.
 */
package lorvario.common.api.bind.impl;

import lorvario.util.reflect.PropertyAccessor;

public class BindPropertyAccessor {
    public final BindContext context;

    public BindPropertyAccessor(BindContext context) {
        this.context = context;
    }

    public PropertyAccessor accessor;

    public boolean observable;

    public boolean useBindableProperty;

    /**
     * When useBindableProperty is set, the model argument is ignored.
     */
    public Object getTarget(Object model) {
        return useBindableProperty ? context.bindable : model;
    }

    public Object getTargetProperty(Object model) {
        Object target = getTarget(model);
        return accessor.getProperty(target);
    }

}
