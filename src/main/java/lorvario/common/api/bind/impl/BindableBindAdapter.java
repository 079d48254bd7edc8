/*
 * Drives a nested Bindable view: it binds the view to the property value and unbinds it when the
 * value becomes null.
 */
package lorvario.common.api.bind.impl;

import lorvario.util.lang.Bindable;

public class BindableBindAdapter extends AbstractBindAdapter<Bindable<Object>> {


    @Override
    protected void model2view(Object value) {
        if (value == null) {
            view.unbindSafe();
        } else if (view.getModel() != value) {
            view.bind(value);
        }
    }

    @Override
    public void onUnbind() {
        view.unbindSafe();
        super.onUnbind();
    }
}
