/*
 * Binds two progress bars to the machine's counterProgress and lays glow images over them. glow is
 * re-fitted each frame from 0 to the current normalized progress. sessionGlow and sessionFill
 * cover the range from counterStart to the current counter. incGlow is placed over the latest
 * increment whenever the counter changes. On bind, glow, incGlow, sessionGlow and the increment
 * bar are hidden.
 */
package com.cm.gfarm.ui.components.events.witch.cloudmachine;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBarEx;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.events.witch.cloudmachine.WitchCloudMachine;

import lorvario.common.gdx.annotations.GdxProgress;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.value.ProgressFloat;

/**
 * Counting progressbar.
 */
public class WitchCloudMachineProgressAdapter extends WitchCloudMachineAdapter {

    @GdxProgress
    public ProgressBarEx progressBar;

    @GdxProgress
    public ProgressBarEx incProgressBar;

    /**
     * Re-fitted every frame while bound to span from the bar's start to the current progress.
     */
    public final Image glow = new Image() {
        @Override
        public void act(float delta) {
            super.act(delta);
            // The isBound check keeps act from reading model before bind or after unbind.
            if (isBound()) {
                ProgressFloat pf = model.counterProgress;
                ActorHelper.wrapProgressRegion(glow, progressBar, 0, pf.getProgressNormal());
            }
        }
    };

    public final Image                      incGlow         = new Image();

    public final Image                      sessionGlow     = new Image() {
        @Override
        public void act(float delta) {
            super.act(delta);
            if (isBound()) {
                WitchCloudMachine machine = model;
                float counter = machine.counter.getFloat();
                // Casting before the division forces float math. For example, counterStart 30,
                // counter 45 and limit 100 give a region from 0.3 to 0.45.
                float startValue = (float)machine.counterStart / machine.limit;
                float endValue = counter / machine.limit;
                ActorHelper.wrapProgressRegion(sessionGlow, progressBar, startValue, endValue);
                // sessionGlow's act also sizes sessionFill; sessionFill is declared below but is
                // assigned by the time act runs.
                ActorHelper.fillProgressRegion(sessionFill, progressBar, startValue, endValue);
            }
        }
    };

    public final Image                      sessionFill     = new Image();
    
    @Override
    protected void onBind(WitchCloudMachine modelValue) {
        super.onBind(modelValue);
        
        glow.setVisible(false);
        incGlow.setVisible(false);
        incProgressBar.setVisible(false);
        sessionGlow.setVisible(false);

        progressBar.bind(modelValue.counterProgress);
        incProgressBar.bind(modelValue.counterProgress);
        
    }
    
    @Override
    protected void onUnbind(WitchCloudMachine modelValue) {
        // The bars are unbound before super.onUnbind, so they stop following counterProgress
        // before the model is released.
        progressBar.unbindSafe();
        incProgressBar.unbindSafe();
        
        super.onUnbind(modelValue);
    }
    
    @Override
    public void onZooEvent(ZooEventType type, PayloadEvent event) {
        switch (type) {
        case witchCloudMachineCounterChange:
            float counter = model.counter.getFloat();
            // counterAdd is the latest increment. For example, counter 45, add 5 and limit 100
            // place incGlow from 0.40 to 0.45.
            float startValue = (counter - model.counterAdd) / model.limit;
            float endValue = counter / model.limit;
            ActorHelper.wrapProgressRegion(incGlow, progressBar, startValue, endValue);
            break;
        default:
            break;
        }
    }

}
