/*
 * Shows a looping countdown Spine animation whose playback follows a bound ProgressFloat. init
 * loads the guidance timer clip set and starts the loop, onBind hands the bound model to the actor
 * as its progress source, and onUnbind clears it again.
 */
package com.cm.gfarm.ui.components.events.witch.cloudmachine;

import com.badlogic.gdx.graphics.Color;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.gdx.api.spine.SpineActor;
import lorvario.common.gdx.api.spine.SpineClipSet;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.value.ProgressFloat;

public class CircularTimer extends ModelAwareGdxView<ProgressFloat> {

    @Autowired
    public ZooViewApi       zooViewApi;

    @Autowired
    public SpineActor       actor;

    float                   duration;

    @Override
    public void init() {
        super.init();
        setView(actor);

        SpineClipSet clipSet = zooViewApi.getMiscSpineClipSet("misc-guidanceTimer");
        actor.setClipSet(clipSet);
        actor.loop("countdown");
    }

    @Override
    protected void onBind(ProgressFloat modelValue) {
        super.onBind(modelValue);
        // Stores the model reference itself, not a snapshot, so the actor keeps reading whatever
        // value the bound ProgressFloat holds.
        actor.progress = modelValue;
    }
    
    @Override
    protected void onUnbind(ProgressFloat modelValue) {
        // Cleared before super.onUnbind so the actor stops referencing the old model as soon as
        // unbinding begins.
        actor.progress = null;
        super.onUnbind(modelValue);
    }

    /**
     * Tints only the Spine actor; WitchCloudMachineTimerAdapter uses this to apply
     * info.cloudCircleTimerColor.
     */
    public void setColor(Color color) {
        actor.setColor(color);
    }

}
