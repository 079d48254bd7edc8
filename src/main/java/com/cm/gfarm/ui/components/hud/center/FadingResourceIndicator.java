/*
 * Fades and scales a resource indicator in and out according to the tracked minimum remaining
 * time. When that time falls to the length of the show sequence, the content fades in, grows to
 * the max scale and holds there. When the time rises above it, the content shrinks back to scale
 * 1, fades out and is hidden. The fadeIn and fadeOut flags record which sequence is running, and
 * run is the closing callback of both.
 */
package com.cm.gfarm.ui.components.hud.center;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.resourceanimations.ResourceHolderAnimation;
import com.cm.gfarm.api.zooview.model.info.ZooViewInfo;
import com.cm.gfarm.ui.components.hud.ResourceIndicatorMinRemainingTimeTrack;

import lorvario.context.annotations.Info;

public abstract class FadingResourceIndicator<T extends ResourceHolderAnimation> extends ResourceIndicatorMinRemainingTimeTrack<T> implements Runnable {
    @Info
    public ZooViewInfo zooViewInfo;

    /**
     * True from the start of a show sequence until its closing callback runs; while it is set,
     * further show requests return at once.
     */
    private boolean fadeIn = false;
    /**
     * True while a hide sequence runs or is queued; the callback clears it and hides the content.
     */
    private boolean fadeOut = false;

    @Override
    public void init() {
        super.init();
        getView().setTouchable(Touchable.disabled);
        getFadingContent().setVisible(false);
    }

    @Override
    public void onBind(T animation) {
        // Resets to hidden with both flags cleared, so a newly bound animation starts from a known
        // state.
        getFadingContent().setVisible(false);
        fadeIn = false;
        fadeOut = false;
        super.onBind(animation);
    }

    @Override
    protected void minRemainingTimeModified() {
        // With alpha 0.2, hold 0.1 and scale 0.3 the window is 0.6, so a remaining time of 0.5
        // shows the content and 0.8 hides it.
        if (minRemainingTime <= getFadeInAnimationDuration()) {
            showFadingContent();
        } else {
            hideFadingContent();
        }
    }

    protected float getFadeInAnimationDuration() {
        return getAlphaDuration() + getStayInMaxScaleDuration() + getScaleDuration();
    }

    /**
     * Defaults to the whole view; subclasses can override it to fade only part of the view.
     */
    protected Actor getFadingContent() {
        return getView();
    }

    protected float getAlphaDuration() {
        return zooViewInfo.warehouseIconAppearDuration;
    }

    protected float getScaleDuration() {
        return zooViewInfo.warehouseIconScaleDuration;
    }

    protected float getScaleMax() {
        return zooViewInfo.collectedResourceIconScaleTo;
    }

    protected float getStayInMaxScaleDuration() {
        return zooViewInfo.warehouseIconStayInMaxScaleDuration;
    }

    private void showFadingContent() {
        if (fadeIn) {
            return;
        }
        float alphaDuration = getAlphaDuration();
        float scaleDuration = getScaleDuration();
        float stayInMaxScaleDuration = getStayInMaxScaleDuration();

        Actor fadingContent = getFadingContent();
        // Reversing a fade-out shortens the steps to what is left. At alpha 0.4, an alpha duration
        // of 0.2 becomes 0.12. With a max scale of 1.5 and a current scale of 1.2, the scale
        // duration is multiplied by 0.3.
        if (fadeOut) {
            alphaDuration *= 1f - fadingContent.getColor().a;
            scaleDuration *= getScaleMax() - fadingContent.getScaleX();
            fadeOut = false;
        } else if (!fadingContent.isVisible()) {
            fadingContent.setVisible(true);
            fadingContent.getColor().a = 0;
        }

        fadeIn = true;
        fadingContent.clearActions();
        SequenceAction action = Actions.sequence();
        // Steps with a non-positive duration are left out, but the closing callback is always
        // added so that fadeIn is cleared.
        if (alphaDuration > 0) {
            action.addAction(Actions.alpha(1f, alphaDuration));
        }
        if (scaleDuration > 0) {
            action.addAction(Actions.scaleTo(getScaleMax(), getScaleMax(), scaleDuration));
        }
        if (stayInMaxScaleDuration > 0) {
            action.addAction(Actions.delay(stayInMaxScaleDuration));
        }
        action.addAction(Actions.run(this));
        fadingContent.addAction(action);
    }

    private void hideFadingContent() {
        if (fadeOut) {
            return;
        }

        Actor fadingContent = getFadingContent();
        if (!fadingContent.isVisible()) {
            return;
        }

        float alphaDuration = getAlphaDuration();
        float scaleDuration = getScaleDuration();
        SequenceAction action = Actions.sequence();

        if (scaleDuration > 0) {
            action.addAction(Actions.scaleTo(1, 1, scaleDuration));
        }
        if (alphaDuration > 0) {
            action.addAction(Actions.alpha(0f, alphaDuration));
        }
        action.addAction(Actions.run(this));

        if (!fadeIn) {
            fadingContent.clearActions();
            fadingContent.addAction(action);
            fadeOut = true;
        } else {
            // fade-in still running: queue the fade-out after it when possible
            Array<Action> actions = fadingContent.getActions();
            // A libGDX SequenceAction steps through its actions by index, so steps appended here
            // run after the show finishes. The show's callback clears fadeIn, the added runnable
            // then sets fadeOut, and the final callback hides the content.
            if (actions.size == 1 && actions.get(0) instanceof SequenceAction) {
                SequenceAction currentAction = (SequenceAction) actions.get(0);
                currentAction.addAction(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        fadeOut = true;
                    }
                }));
                currentAction.addAction(action);
            } else {
                // With any other set of actions, the show is cut off and the hide starts at once.
                fadingContent.clearActions();
                fadingContent.addAction(action);
                fadeOut = true;
            }
        }
    }

    /**
     * After a show, only fadeIn is set and it is simply cleared. After a hide, fadeOut is set, so
     * the content is also hidden.
     */
    @Override
    public void run() {
        if (fadeIn) {
            fadeIn = false;
        }
        if (fadeOut) {
            fadeOut = false;
            getFadingContent().setVisible(false);
        }
    }

}
