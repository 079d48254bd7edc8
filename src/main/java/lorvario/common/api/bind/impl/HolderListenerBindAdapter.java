/*
 * While bound, attaches the view, which is itself a HolderListener, to the observable property
 * holder, and detaches it on unbind.
 */
package lorvario.common.api.bind.impl;

import lorvario.util.lang.HolderListener;

public class HolderListenerBindAdapter extends AbstractBindAdapter<HolderListener<?>> {

    @Override
    protected void model2view(Object value) {
        //skip
    }


    @Override
    public void onBind() {
        super.onBind();
        // Needs an observable property whose holder was found during afterSet.
        assert propertyHolder != null;
        propertyHolder.addListener(view, true);
    }

    @Override
    public void onUnbind() {
        assert propertyHolder != null;
        propertyHolder.getListeners().remove(view);
        super.onUnbind();
    }
}
