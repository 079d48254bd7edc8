/*
 * Shows a closable view over Metrics that binds a glass pane to itself once it has a model and its
 * view group exists, so taps anywhere speed up the unlock slideshow in the bound unlocks view. The
 * view serves as the glass pane's model and as the slideshow's end callback. When the animation
 * ends, run releases the pane. Unbinding the view also releases it, and hiding the parent dialog
 * forces the slideshow to finish.
 */
package com.cm.gfarm.ui.components.levelup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.cm.gfarm.api.zoo.model.metrics.Metrics;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.GlassPane;
import com.cm.gfarm.ui.components.common.GlassPaneModel;

import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.screen.Screen;
import lorvario.common.gdx.api.screen.ScreenApi;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

public class LevelBaseView extends ClosableView<Metrics> implements GlassPaneModel, Runnable {

    @Autowired
    public GlassPane glassPane;

    @Autowired
    @Bind
    public PlayerUnlocksView unlocks;

    @Autowired
    public ScreenApi screenApi;

    @Override
    public void init() {
        super.init();
        // Registering this view as the end callback is what lets run release the glass pane once
        // the slideshow is done.
        unlocks.slideshow.animationEndCallback = this;
    }

    @Override
    protected void onUnbind(Metrics model) {
        // Releases the pane together with the model, so it stops capturing input after this view
        // is unbound.
        glassPane.unbindSafe();
        super.onUnbind(model);
    }

    @Override
    protected void onUpdate(Metrics model) {
        super.onUpdate(model);
        // Binding waits until both a model and the view group exist, and the isBound check keeps
        // later updates from binding the pane a second time.
        if (model != null && getParentGroup() != null && !glassPane.isBound()) {
            glassPane.bind(this);
        }
    }

    @Override
    public void onParentDialogStateChange(DialogView<Metrics, ?> dialogView, DialogState state) {
        super.onParentDialogStateChange(dialogView, state);
        switch (state) {
            case HIDING:
                // A hiding dialog ends the slideshow at once rather than leaving it to run behind
                // the closing view.
                unlocks.slideshow.forceFinish();
                break;
        }

    }

    @Override
    public void setGlassPaneBounds(Actor glassPane) {
        Screen screen = screenApi.getScreen();
        glassPane.setPosition(0, 0);
        // The pane covers the whole stage from its origin, so a tap anywhere on screen lands on
        // it.
        glassPane.setSize(screen.getStage().getWidth(), screen.getStage().getHeight());
    }

    @Override
    public Group getParentGroup() {
        return (Group) getView();
    }

    @Override
    public boolean captureInput() {
        return true;
    }

    @Override
    public void touchUpCaptured(float x, float y) {
        // Each captured tap speeds up the slideshow rather than passing through to the controls
        // beneath.
        unlocks.slideshow.speedupAnimation();
    }

    @Override
    public boolean backOrEscapeCaptured() {
        return true;
    }

    @Override
    public void run() {
        glassPane.unbindSafe();
    }
}
