/*
 * Shows a dialog for festive objects while the collection limit is reached. It counts down the
 * generator's remaining time and closes itself once the limit is no longer reached. Binding
 * registers numObjsCollected for updates, and onUpdate re-checks the limit. OK sends the player
 * toward more objects by using the event's go-to steps. While visiting another zoo it goes home
 * first; otherwise it appends the steps as a script batch.
 */
package com.cm.gfarm.ui.components.events.festive;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.events.festive.FestiveEventInfo;
import com.cm.gfarm.api.zoo.model.events.festive.obj.FestiveEventObjs;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.context.annotations.Bind;

@Layout
public class FestiveEventNotObjectView extends ClosableView<FestiveEventObjs> {

    @GdxButton
    @Click
    public Button noButton;

    @GdxButton
    @Click
    public Button okButton;

    /**
     * The label is refreshed at a one-second interval, with its text taken from getTimerText.
     */
    @GdxLabel
    @Bind(updateInterval = 1f, transform = ".timerText")
    public Label timer;

    @Override
    protected void onBind(FestiveEventObjs model) {
        super.onBind(model);
        registerUpdate(model.numObjsCollected);
    }

    @Override
    protected void onUnbind(FestiveEventObjs model) {
        // Unregistration happens before super.onUnbind so the model is still available, mirroring
        // the order in onBind.
        unregisterUpdate(model.numObjsCollected);
        super.onUnbind(model);
    }

    @Override
    protected void onUpdate() {
        super.onUpdate();
        // Guards against running the limit check with no bound model.
        if (model == null) {
            return;
        }
        if (!model.isHeartsLimitReached()) {
            hideParentDialog();
        }
    }

    public void noButtonClick() {
        hideParentDialog();
    }

    public void okButtonClick() {
        // Both this view and the objs model must be bound, because the event and the zoo are
        // reached through model.getModel().
        if (isBound() && model.isBound()) {
            FestiveEventInfo info = model.getModel().getScheduledEventInfo();
            // While visiting, the steps are stored as pending go-to steps and the visit is sent
            // home, instead of parsing them here.
            if (model.getModel().zoo.isVisiting()) {
                model.getModel().zoo.visits.pendingGotoSteps = info.moreObjGoToSteps;
                model.getModel().zoo.visits.visitingModeGoHome();
            } else {
                ScriptBatch batch = model.getModel().zoo.scriptParser.parseScriptBatch(info.moreObjGoToSteps);
                // A null batch means nothing is appended, but the dialog still closes below.
                if (batch != null) {
                    // The batch stops input, skips animations and scrolls the viewport at 300 by
                    // default.
                    batch.defaultInputHandling = ScriptBatch.InputHandling.STOP;
                    batch.defaultSkipAnimation = true;
                    batch.defaultViewportScrollVelocity = 300f;
                    model.getModel().zoo.scriptParser.appendScriptBatch(batch);
                }
            }

            hideParentDialog();
        }
    }

    public CharSequence getTimerText() {
        StringBuilder sb = clearSB();
        // Time is written only while the generator task is pending; otherwise the cleared builder
        // is returned empty.
        if (model != null && model.generator.isPending()) {
            float time = model.generator.getTaskInstance().getTimeLeftSec();
            zooViewApi.getTimeHHMMSS(time, sb);
        }
        return sb;
    }
}
