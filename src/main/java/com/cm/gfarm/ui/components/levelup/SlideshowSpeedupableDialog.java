/*
 * Base for dialogs whose slideshow speeds up on a tap. While a model is set and the view has a
 * parent group, a full-stage glass pane is bound that captures input, including back or escape. A
 * tap speeds up the slideshow, and when the slideshow ends, run releases the pane. Hiding the
 * dialog forces the slideshow to finish. Subclasses supply the slideshow through getSlideShow,
 * which init already calls, so it must be ready before super.init returns.
 */
package com.cm.gfarm.ui.components.levelup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.GlassPane;
import com.cm.gfarm.ui.components.common.GlassPaneModel;
import com.cm.gfarm.ui.components.common.ScrollSlideshow;

import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.screen.Screen;
import lorvario.common.gdx.api.screen.ScreenApi;
import lorvario.context.annotations.Autowired;

public abstract class SlideshowSpeedupableDialog<M> extends ClosableView<M> implements GlassPaneModel, Runnable {

    @Autowired
    public GlassPane glassPane;

    @Autowired
    public ScreenApi screenApi;

    @Override
    public void init() {
        super.init();

        // Makes run the slideshow's end callback.
        getSlideShow().animationEndCallback = this;
    }

    @Override
    protected void onUnbind(M model) {
        // The pane is released before the base unbind, so no input-capturing pane outlives the
        // bound model.
        glassPane.unbindSafe();
        super.onUnbind(model);
    }

    @Override
    protected void onUpdate(M value) {
        super.onUpdate(value);

        // The isBound check keeps repeated updates from binding the pane again.
        if (value != null && getParentGroup() != null && !glassPane.isBound()) {
            glassPane.bind(this);
        }
    }

    @Override
    public void onParentDialogStateChange(
            DialogView<M, ?> sender,
            DialogState state) {
        super.onParentDialogStateChange(sender, state);
        switch (state) {
        case HIDING:
            // Ends any running slideshow as soon as the dialog starts hiding.
            getSlideShow().forceFinish();
            break;
        default:
            break;
        }
    }

    @Override
    public void setGlassPaneBounds(Actor glassPane) {
        Screen screen = screenApi.getScreen();
        // Covers the whole stage from its origin; for example, a 1280x720 stage gives a 1280x720
        // pane at 0,0.
        glassPane.setPosition(0, 0);
        glassPane.setSize(
                screen.getStage().getWidth(),
                screen.getStage().getHeight());
    }

    @Override
    public Group getParentGroup() {
        return (Group) getView();
    }

    @Override
    public void touchUpCaptured(float x, float y) {
        getSlideShow().speedupAnimation();
    }

    @Override
    public void run() {
        glassPane.unbindSafe();
    }

    @Override
    public boolean backOrEscapeCaptured() {
        return true;
    }

    @Override
    public boolean captureInput() {
        return true;
    }

    public abstract ScrollSlideshow getSlideShow();

}
