/*
 * Extends the indicator to track the smallest remaining time among the model's active resource
 * animations, and calls minRemainingTimeModified whenever that minimum changes. Binding listens to
 * the activeAnimations registry. Each added animation gets the shared remainingTimeListener on its
 * timeRemaining holder. Removal detaches that listener and recomputes. Any remaining-time change
 * triggers a full rescan. Unbinding stops registry callbacks, detaches from every remaining
 * animation, and only then runs the base unbind.
 */
package com.cm.gfarm.ui.components.hud;

import com.cm.gfarm.api.resourceanimations.ResourceHolderAnimation;
import com.cm.gfarm.api.resourceanimations.ResourceModifiedView;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.registry.RegistryListener;
import lorvario.util.lang.registry.RegistryView;
import lorvario.util.lang.value.MFloat;

public abstract class ResourceIndicatorMinRemainingTimeTrack<T extends ResourceHolderAnimation> extends
    ResourceIndicator<T> implements RegistryListener<ResourceModifiedView> {

    /**
     * Starts at 0 and becomes Float.MAX_VALUE whenever no animation qualifies.
     */
    protected float minRemainingTime;

    /**
     * A single shared instance is added to every animation, so removeListener with this reference
     * detaches it from any of them.
     */
    private final HolderListener<MFloat> remainingTimeListener = new HolderListener.Adapter<MFloat>() {

        @Override
        public void afterSet(HolderView<MFloat> view, MFloat newValue, MFloat oldValue) {
            // Every change rescans the registry, so only entries with a positive amount count.
            calculateMinRemainingTime();
        }
    };

    /**
     * Called only when the computed minimum actually differs from the stored one.
     */
    protected abstract void minRemainingTimeModified();

    private void calculateMinRemainingTime() {
        // Sentinel value: if every entry is skipped, the result stays Float.MAX_VALUE.
        float min = Float.MAX_VALUE;
        for (ResourceModifiedView view : model.activeAnimations) {
            // Entries with zero or negative amounts are ignored.
            if (view.getModel().amount <= 0) {
                continue;
            }
            MFloat f = view.timeRemaining.get();
            if (f == null) {
                continue;
            }
            // Example: entries (amount 5, time 2.5), (amount -3, time 0.5) and (amount 4, time -1)
            // give a minimum of 2.5.
            if (f.getValue() >= 0f) {
                min = Math.min(min, f.getValue());
            }
        }
        setMinRemainingTime(min);
    }

    private void setMinRemainingTime(float minRemainingTime) {
        // Exact equality suppresses repeat notifications; the first move from the default 0 to
        // Float.MAX_VALUE still fires.
        if (this.minRemainingTime == minRemainingTime) {
            return;
        }
        this.minRemainingTime = minRemainingTime;
        minRemainingTimeModified();
    }

    @Override
    public void onBind(T model) {
        super.onBind(model);
        model.activeAnimations.addListener(this, true);
    }

    @Override
    public void onUnbind(T model) {
        // Registry callbacks stop first, then per-animation listeners are removed, and the base
        // unbind drops the visualValue listener last.
        model.activeAnimations.removeListener(this);
        // detach from animations still present in the registry
        for (ResourceModifiedView animation : model.activeAnimations) {
            animation.timeRemaining.removeListener(remainingTimeListener);
        }
        super.onUnbind(model);
    }

    @Override
    public void beforeAdd(RegistryView<ResourceModifiedView> view, ResourceModifiedView item, int index) {
    }

    @Override
    public void afterAdd(RegistryView<ResourceModifiedView> view, ResourceModifiedView item, int index) {
        // From now on, each time change on this animation triggers a rescan.
        item.timeRemaining.addListener(remainingTimeListener, true);
    }

    @Override
    public void beforeRemove(RegistryView<ResourceModifiedView> view, ResourceModifiedView item, int index) {
    }

    @Override
    public void afterRemove(RegistryView<ResourceModifiedView> view, ResourceModifiedView item, int index) {
        item.timeRemaining.removeListener(remainingTimeListener);
        // Rescans so the removed animation's time no longer counts toward the minimum.
        calculateMinRemainingTime();
    }

    @Override
    public void afterUpdate(RegistryView<ResourceModifiedView> view, ResourceModifiedView item, int index) {
    }

}
