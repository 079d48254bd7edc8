/*
 * Base for adapters that toggle one bubble from a holder's value. On bind, the subclass hook fills
 * bubbleId and a boolean holder or an object holder. The listeners then show the bubble when the
 * boolean is true or the object is non-null. Unbind removes the listeners and clears all three
 * fields.
 */
package com.cm.gfarm.api.zooview.impl.bubble;

import com.cm.gfarm.api.zooview.impl.common.ZooUnitViewAdapter;

import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.context.annotations.Configured;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MBoolean;
import lorvario.util.lang.value.MBooleanHolder;

public abstract class HolderBubbleViewAdapter extends ZooUnitViewAdapter {

    @Configured
    public String bubbleId;

    @Configured
    public MBooleanHolder holder;

    @Configured
    public HolderView objectHolder;
    
    @Override
    protected void onBind(UnitView model) {
        super.onBind(model);
        // Runs after super.onBind, so the hook can read the bound state; without a bubbleId, no
        // listener is added.
        onSetupHolderBubble();
        if (holder != null && bubbleId != null) {
            holder.addListener(holderListener, true);
        }
        if (objectHolder != null && bubbleId != null) {
            objectHolder.addListener(objectHolderListener, true);
        }
    }

    @Override
    protected void onUnbind(UnitView model) {
        if (holder != null && bubbleId != null) {
            holder.removeListener(holderListener);
        }
        if (objectHolder != null && bubbleId != null) {
            objectHolder.removeListener(objectHolderListener);
        }
        // Cleared only after the listener removal above, which reads them; the next bind must set
        // them again through the hook.
        holder = null;
        objectHolder = null;
        bubbleId = null;
        super.onUnbind(model);
    }

    final HolderListener<MBoolean> holderListener = new HolderListener.Adapter<MBoolean>() {
        public void afterSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
            // The last argument is false only when there was no previous value.
            bubbleHelper.showBubble(bubbleId, newValue.value, oldValue != null);
        }
    };

    final HolderListener<Object> objectHolderListener = new HolderListener.Adapter<Object>() {
        public void afterSet(HolderView<Object> holder, Object newValue, Object oldValue) {
            bubbleHelper.showBubble(bubbleId, newValue != null, oldValue != null);
        }
    };

    protected abstract void onSetupHolderBubble();
}
