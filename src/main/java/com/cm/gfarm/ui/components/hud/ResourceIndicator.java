/*
 * A HUD counter view that mirrors the bound model's visualValue as formatted text and briefly
 * pulses its icon whenever the value grows. Binding subscribes this view to the model's MLong
 * visualValue, and unbinding removes it. Each change arrives in afterSet and goes to
 * valueModified, which rewrites the label from the model's current long. On an increase it runs a
 * scale-up-then-back action on the icon, with timings read from the zoo view info. Subclasses can
 * route int holders into the same path through getMintListener, and can override setVisualValue to
 * change how the number is shown.
 */
package com.cm.gfarm.ui.components.hud;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.resourceanimations.ResourceAnimationManager;
import com.cm.gfarm.api.resourceanimations.ResourceHolderAnimation;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.api.zooview.model.ZooView;
import com.cm.gfarm.api.zooview.model.info.ZooViewInfo;

import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bean;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MInt;
import lorvario.util.lang.value.MLong;

@Bean(singleton = false)
public abstract class ResourceIndicator<T extends ResourceHolderAnimation> extends ModelAwareGdxView<T> implements
    HolderListener<MLong> {

    @Autowired
    public ZooViewApi zooViewApi;

    /**
     * Created once by getMintListener, so the same instance given to addListener can later be
     * given to removeListener.
     */
    private HolderListener<MInt> mintListener;

    @GdxLabel
    public Label visualValue;

    public final Image icon = new Image();

    /**
     * Only after-change notifications drive the label and pulse.
     */
    @Override
    public void beforeSet(HolderView<MLong> view, MLong newValue, MLong oldValue) {
    }

    @Override
    public void onBind(T model) {
        super.onBind(model);
        // Every later change to visualValue reaches afterSet on this view.
        model.visualValue.addListener(this, true);
    }

    @Override
    public void onUnbind(T model) {
        super.onUnbind(model);
        // Runs after super.onUnbind, so this view is detached from the holder before the model
        // goes away.
        model.visualValue.removeListener(this);
    }

    @Override
    public void afterSet(HolderView<MLong> view, MLong newValue, MLong oldValue) {
        // MLong changes share the int path's logic.
        valueModified(newValue, oldValue);
    }

    /**
     * Shared by the MLong listener (this) and the MInt listener from getMintListener, hence the
     * Object parameters. A null new value does nothing. A null old value only refreshes the label.
     * The icon pulses only when the value increased. Values of any other type compare as 0 against
     * 0, so they never pulse.
     */
    private void valueModified(Object newValue, Object oldValue) {
        // A notification that arrives while no model is bound is ignored.
        if (model == null) {
            return;
        }
        if (newValue != null) {
            // The label reads model.visualValue rather than newValue, so an MInt change (for
            // example a level change) still shows the model's long value.
            setVisualValue(model.visualValue.getLong());
            if (oldValue != null) {
                // Both stay 0 when the value is neither MLong nor MInt, so the comparison below
                // fails and nothing pulses.
                long oldLong = 0;
                long newLong = 0;
                if (newValue instanceof MLong) {
                    MLong mLong = (MLong) newValue;
                    newLong = mLong.getValue();
                    // oldValue is cast to the same type as newValue, so both must come from the
                    // same holder.
                    oldLong = ((MLong) oldValue).getValue();
                } else if (newValue instanceof MInt) {
                    MInt mInt = (MInt) newValue;
                    newLong = mInt.getValue();
                    oldLong = ((MInt) oldValue).getValue();
                }
                // For example, 120 to 150 pulses the icon, while 150 to 120 or 150 to 150 only
                // updates the label.
                if (oldLong < newLong) {
                    // If the manager or the zoo view is missing, the pulse is skipped, but the
                    // label has already been refreshed.
                    ResourceAnimationManager manager = model.getModel();
                    if (manager != null) {
                        ZooView zooView = manager.getModel();
                        if (zooView != null) {
                            final ZooViewInfo info = zooView.info;
                            // Clearing first makes a quick run of increases restart the pulse
                            // instead of stacking several scale sequences.
                            icon.clearActions();
                            // Scales up to collectedResourceIconScaleTo over the fade-in time,
                            // then back to 1 over the fade-out time.
                            icon.addAction(Actions.sequence(
                                    Actions.scaleTo(info.collectedResourceIconScaleTo, info.collectedResourceIconScaleTo,
                                            info.collectedResourceIconFadeInTime),
                                    Actions.scaleTo(1, 1, info.collectedResourceIconFadeOutTime))
                                );
                        }
                    }
                }
            }
        }
    }

    /**
     * Subclasses override this to show derived text, as the XP indicator does.
     */
    protected void setVisualValue(long value) {
        visualValue.setText(zooViewApi.getLongIntegerFormatted(value));
    }

    /**
     * Lazily builds one adapter that forwards int changes into valueModified, and returns that
     * same instance on every call.
     */
    protected HolderListener<MInt> getMintListener() {
        if (mintListener == null) {
            mintListener = new HolderListener.Adapter<MInt>() {

                @Override
                public void afterSet(HolderView<MInt> view, MInt newValue, MInt oldValue) {
                    valueModified(newValue, oldValue);
                }
            };
        }
        return mintListener;
    }
}
