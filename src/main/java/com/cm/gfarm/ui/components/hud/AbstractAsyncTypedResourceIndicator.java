/*
 * Shows a resource count from an integer holder and animates each change while a resource anchor
 * is available. The label shows the actual amount minus gains still in flight, so a gain reaches
 * the label only when its animation ends and releaseAndReset refreshes it. Spendings do not affect
 * the pending sum and show at once.
 */
package com.cm.gfarm.ui.components.hud;

import com.cm.gfarm.api.zooview.ResourceAnchor;

import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MInt;
import lorvario.util.lang.value.MIntHolder;

public abstract class AbstractAsyncTypedResourceIndicator<T> extends AbstractAsyncResourceIndicator<T> implements
        HolderListener<MInt> {

    @Override
    public void onBind(T model) {
        // The parent also clears the pending sum; the listener is added only after binding so
        // getActualAmount can read the bound model.
        super.onBind(model);
        totalPendingAnimationsAmount = 0;

        getResourceAmountHolder(model).addListener(this);

        updateVisualValue();
    }

    @Override
    public void onUnbind(T model) {
        // Removed before super.onUnbind while the model is still at hand for the holder lookup.
        getResourceAmountHolder(model).removeListener(this);

        super.onUnbind(model);
    }

    public int getActualAmount() {
        return getResourceAmountHolder(getModel()).getInt();
    }

    public abstract MIntHolder getResourceAmountHolder(T model);

    protected void updateVisualValue() {
        if (visualValue != null) {
            // e.g. actual 500 with 120 pending shows 380; if pending exceeds actual the label
            // shows 0.
            int amount = getActualAmount() - totalPendingAnimationsAmount;

            //pending animations may exceed the actual amount, never show a negative value
            if (amount < 0) {
                amount = 0;
            }

            visualValue.setText(Integer.toString(amount));
        }
    }

    @Override
    public void beforeSet(HolderView<MInt> holder, MInt newValue, MInt oldValue) {
        // empty body
    }

    @Override
    public void afterSet(HolderView<MInt> holder, MInt newValue, MInt oldValue) {
        // Refreshed before the null check and anchor lookup, so the label stays correct even when
        // no animation starts.
        updateVisualValue();

        if (newValue == null || oldValue == null) {
            return;
        }

        ResourceAnchor resourceAnchor = resourceAnchorManager.getResourceAnchor();

        if (resourceAnchor != null) {
            ModelForResourceAnimation model = obtainModelForResourceAnimation(resourceAnchor);

            // e.g. 80 to 50 gives -30, a spending that leaves the pending sum alone.
            int diff = newValue.getValue() - oldValue.getValue();
            startAnimation(model, diff, resourceAnchor);
        }
    }

    @Override
    public void releaseAndReset(ResourceModifiedView component) {
        super.releaseAndReset(component);
        updateVisualValue();
    }

    @Override
    protected ResourceModifiedView startAnimation(ModelForResourceAnimation model, int amount, ResourceAnchor resourceAnchor) {
        ResourceModifiedView gainedComponent = super.startAnimation(model, amount, resourceAnchor);

        // A gain has just raised the pending sum, so the label is recomputed to hold it back until
        // the animation lands.
        if (amount > 0) {
            updateVisualValue();
        }

        return gainedComponent;
    }

}
