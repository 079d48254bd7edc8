/*
 * Turns each change of a resource amount into an on-screen resource animation and publishes
 * visualValue, which is that amount minus the inherited totalPendingAnimationsAmount. onBind
 * subscribes this listener to the holder from getResourceAmountHolder and keeps it so onUnbind
 * detaches the same one. afterSet and the listener from getMintListener both route into
 * valueModified, which computes the delta and asks initResourceModifiedViewModel to fill a pooled
 * view model, then either starts the animation or releases the model. Every path through
 * valueModified, bind, unbind and discardAnimation ends by recomputing visualValue.
 */
package com.cm.gfarm.api.resourceanimations;

import com.cm.gfarm.api.player.model.Resource;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zooview.ResourceAnchor;

import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MInt;
import lorvario.util.lang.value.MLong;
import lorvario.util.lang.value.MLongHolder;

public abstract class ResourceHolderAnimation extends ResourceAnimation implements HolderListener<MLong> {

    /**
     * Created lazily by getMintListener and then reused, so callers can add and later remove the
     * same instance.
     */
    private HolderListener<MInt> mintListener;

    /**
     * The holder actually subscribed in onBind; onUnbind uses it rather than calling
     * getResourceAmountHolder again, which could return a different holder by then.
     */
    private MLongHolder tmpToUnbind;

    /**
     * The resource amount minus {@link #totalPendingAnimationsAmount}, ensured &gt;= 0, zero when unbound.
     */
    public final MLongHolder visualValue = new MLongHolder();

    public ResourceHolderAnimation() {
    }

    @Override
    public void onBind(ResourceAnimationManager manager) {
        super.onBind(manager);

        // Cleared before the first updateVisualValue so a fresh bind shows the full amount.
        totalPendingAnimationsAmount = 0;

        MLongHolder amount = getResourceAmountHolder();
        // With the default null resource type no holder exists, so nothing is subscribed and the
        // visual value stays 0.
        if (amount != null) {
            tmpToUnbind = amount;
            tmpToUnbind.addListener(this);
        }
        updateVisualValue();
    }

    @Override
    public void onUnbind(ResourceAnimationManager manager) {
        if (tmpToUnbind != null) {
            // Only removes the listener if it is still registered.
            if (tmpToUnbind.getListeners().contains(this)) {
                tmpToUnbind.removeListener(this);
            }
            tmpToUnbind = null;
        }
        super.onUnbind(manager);
        // Runs after super.onUnbind so the value is computed in the unbound state.
        updateVisualValue();
    }

    public MLongHolder getResourceAmountHolder() {
        ResourceType type = getResourceType();
        return type != null ? getModel().getModel().getZoo().getResources().resources.get(type).amount : null;
    }

    protected void updateVisualValue() {
        long val = 0;
        if (isBound()) {
            MLongHolder amount = getResourceAmountHolder();
            // Example: amount 100 with 30 pending gives 70; amount 20 with 30 pending gives -10,
            // so val stays 0.
            long diff = (amount == null ? 0 : amount.getLong()) - totalPendingAnimationsAmount;
            if (diff >= 0) {
                val = diff;
            }
        }
        visualValue.setLong(val);
    }

    @Override
    public void discardAnimation(ResourceModifiedView animation) {
        super.discardAnimation(animation);
        updateVisualValue();
    }

    @Override
    public void beforeSet(HolderView<MLong> view, MLong newValue, MLong oldValue) {
    }

    @Override
    public void afterSet(HolderView<MLong> view, MLong newValue, MLong oldValue) {
        valueModified(view, newValue, oldValue);
    }

    private void valueModified(HolderView<?> view, Object newValue, Object oldValue) {
        // Animates only a real change with both values present, while bound and after the zoo has
        // started; otherwise it only refreshes the visual value.
        if (newValue != null && oldValue != null && isBound() && model.getZoo() != null && model.getZoo().started.getBoolean()) {
            // Each animated change consumes one anchor; if none is available no animation starts.
            ResourceAnchor resourceAnchor = resourceAnchorManager.popResourceAnchor();
            if (resourceAnchor != null) {
                ResourceModifiedViewModel resourceModifiedViewModel = getModel().obtainModelForResourceAnimation(resourceAnchor);

                int delta = 0;
                if (newValue instanceof MLong) {
                    // delta is new minus old: a gain from 70 up to 100 gives 30, and spending
                    // gives a negative delta.
                    delta = (int) (((MLong) newValue).getValue() - ((MLong) oldValue).getValue());

                } else if (newValue instanceof MInt) {
                    delta = ((MInt) newValue).getValue() - ((MInt) oldValue).getValue();
                }

                // A null result returns the pooled model instead of animating.
                Object data = initResourceModifiedViewModel(view, delta, resourceAnchor, resourceModifiedViewModel);
                if (data == null) {
                    getModel().releaseModelForResourceAnimation(resourceModifiedViewModel);

                } else {
                    startAnimation(resourceModifiedViewModel, delta, resourceAnchor);
                }
            }
        }
        // Runs whether or not an animation was started.
        updateVisualValue();
    }

    /**
     * Fills the view model; a null result means no animation is started.
     */
    public Object initResourceModifiedViewModel(HolderView<?> view, int delta, ResourceAnchor resourceAnchor,
            ResourceModifiedViewModel resourceModifiedViewModel) {
        // The base version returns the Resource for getResourceType and records its type in the
        // view model, or null when there is no type, which cancels the animation.
        Resource resource = null;
        ResourceType type = getResourceType();
        if (type != null) {
            resourceModifiedViewModel.resourceType = type;
            resource = getModel().getModel().getZoo().getResources().resources.get(type);
        }
        return resource;
    }

    public HolderListener<MInt> getMintListener() {
        if (mintListener == null) {
            // Only afterSet is overridden, so MInt holders feed the same valueModified path as
            // MLong ones.
            mintListener = new HolderListener.Adapter<MInt>() {

                @Override
                public void afterSet(HolderView<MInt> view, MInt newValue, MInt oldValue) {
                    valueModified(view, newValue, oldValue);
                }

            };
        }
        return mintListener;
    }

    public ResourceType getResourceType() {
        // Subclasses override this; null disables both the subscription and the animations.
        return null;
    }
}
