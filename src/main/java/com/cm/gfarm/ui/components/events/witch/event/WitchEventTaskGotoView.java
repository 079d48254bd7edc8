/*
 * Shows a goto button for an event task; its visibility is bound to the task state through the
 * "active" transform. While bound, the button pulses in an endless scale loop. A click closes the
 * enclosing dialog and then runs the task's goto script, if it has one, on the event's zoo.
 */
package com.cm.gfarm.ui.components.events.witch.event;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.zoo.model.events.common.EventTask;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class WitchEventTaskGotoView extends ModelAwareGdxView<EventTask> {

    @Autowired
    public ZooViewApi zooViewApi;

    @Click
    @GdxButton
    @Bind(value = "state", transform = "active", bindVisible = true)
    public Button button;

    @Override
    public void onBind(EventTask model) {
        super.onBind(model);
        // setTransform(true) is needed for scale actions to render on a scene2d group. The origin
        // is set to the centre of the bounds so the button grows about its middle and not its
        // corner.
        Rectangle gotoButtonBounds = ActorHelper.calculateBounds(button, false);
        button.setTransform(true);
        button.setOrigin(gotoButtonBounds.x + gotoButtonBounds.width / 2, gotoButtonBounds.y + gotoButtonBounds.height / 2);
        // Each cycle waits 3 s, grows to 1.3x over 0.4 s, then bounces back to 1x over 0.5 s, so
        // one loop lasts 3.9 s.
        button.addAction(Actions.forever(
                Actions.sequence(
                        Actions.delay(3),
                        Actions.scaleTo(1.3f, 1.3f, 0.4f, Interpolation.exp5),
                        Actions.scaleTo(1, 1, 0.5f, Interpolation.bounceOut)
                )
        ));
    }

    @Override
    public void onUnbind(EventTask model) {
        super.onUnbind(model);
        // Clearing the actions stops the endless loop, so a later onBind does not add a second
        // loop on top of it.
        button.clearActions();
    }

    public void buttonClick() {
        // The dialog is closed even when the task has no goto script.
        ActorHelper.hideParentDialog(button);
        ScriptBatch scriptBatch = model.taskAdapter.getGoto();
        if (scriptBatch != null) {
            zooViewApi.executeScript(model.eventAdapter.zoo, scriptBatch);
        }
    }
}
