/*
 * Dialog bound to Butterflies that closes itself once the daily butterfly limit is no longer
 * reached. The limit is checked again whenever butterfliesCaughtToday changes. Meanwhile it shows
 * a countdown to the limit reset.
 */
package com.cm.gfarm.ui.components.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.butterflies.Butterflies;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.context.annotations.Bind;

@Layout
public class ButterfliesMissing extends ClosableView<Butterflies>{
    
    /**
     * The text comes from getTimerText through the ".timerText" transform and is read again every
     * second.
     */
    @GdxLabel
    @Bind(transform = ".timerText", updateInterval = 1.0f)
    public Label timer;
    
    @Click
    @GdxButton
    public Button waitButton;
    
    @Override
    protected void onBind(Butterflies model) {
        super.onBind(model);
        registerUpdate(model.butterfliesCaughtToday);
    }

    @Override
    protected void onUnbind(Butterflies model) {
        unregisterUpdate(model.butterfliesCaughtToday);
        super.onUnbind(model);
    }
    
    @Override
    protected void onUpdate() {
        super.onUpdate();
        if (model == null) {
            return;
        }
        // Re-checked on each update, so the dialog stays open only while the limit still holds.
        if (!model.zoo.butterflies.isButterfliesLimitReached()) {
            hideParentDialog();
        }
    }
    
    public void waitButtonClick() {
        hideParentDialog();
    }
    
    public CharSequence getTimerText() {
        StringBuilder sb = clearSB();
        // With no model or no pending reset task the label is blank, because the builder from
        // clearSB is returned empty.
        if (model != null && model.collectLimitsResetTask != null) {
            float timeLeftSec = model.collectLimitsResetTask.getTimeLeftSec();
            zooViewApi.getTimeHHMMSS(timeLeftSec, sb);
        }
        return sb;
    }

}
