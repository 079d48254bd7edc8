/*
 * Injects the property value into ctx.field of the bindable instead of driving a separate view
 * object, and clears it on unbind.
 */
package lorvario.common.api.bind.impl;

import lorvario.util.reflect.ReflectHelper;

/**
 * Injects value property to the bindable component
 */
public class PropertyInjectBindAdapter extends AbstractBindAdapter<Object> {

    @Override
    protected boolean isViewRequired() {
        // The field is the target and not a source, so an empty field must not fail the binding.
        return false;
    }

    @Override
    protected void model2view(Object value) {
        // During init, a non-null field is reset to null here through model2view(null).
        ReflectHelper.setFieldValue(
                ctx.field,
                value,
                ctx.bindable);
    }

    @Override
    public void onUnbind() {
        // Clears the field before the base state is reset.
        ReflectHelper.setFieldValue(
                ctx.field,
                null,
                ctx.bindable);
        super.onUnbind();
    }
}
