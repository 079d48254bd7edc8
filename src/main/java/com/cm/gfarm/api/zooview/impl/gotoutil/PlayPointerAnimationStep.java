/*
 * Plays the tutorial pointer animation (tap, hold or swipe) at a target and reports the step
 * complete. Parameters set speed, scale, angle, offsets and type. onStart picks the target from a
 * named component's centre, a static widget position or a unit. It binds the shared
 * TutorialPointerView to this step, plays the animation and completes at once. A listener on the
 * view's model holder completes the step again whenever the bound model changes later. onCleanUp
 * restores the defaults and unbinds the view.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.cm.gfarm.ui.components.tutorial.TutorialPointerView;

import lorvario.common.api.unit.model.Unit;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.impl.annotations.Autowired;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;

public class PlayPointerAnimationStep extends PositionableStep {

	protected static final String PARAM_SHOW_CLICK = "showClick";
	protected static final String PARAM_TAP_SCALE = "tapScale";
    protected static final String PARAM_TAP_SPEED = "tapSpeed";
    protected static final String PARAM_ANIMATION_TYPE = "type";
    protected static final String PARAM_ANIMATION_ANGLE = "angle";
    protected static final String PARAM_OFFSET_WIDGET = "offsetWidget";
    protected static final String PARAM_SWIPE_OFFSET_WIDGET = "swipeOffsetWidget";

    private float tapAnimationSpeed = 1f;
    private float tapAnimationScale = 1f;
    private AnimationType animationType = AnimationType.tap;
    private float angle = 0.0f;
    public float offsetX;
    public float offsetY;
    public float swipeOffsetX;
    public float swipeOffsetY;
    /**
     * Null means not configured. It is replaced by the sequence's defaultSkipAnimation on first
     * play and reset to null on cleanup. It is set by the showClick parameter, so showClick=true
     * suppresses the animation.
     */
    private Boolean skipAnimation;

    public enum AnimationType {
        tap,
        hold,
        swipe
    }

    @Override
    protected GoToStepParser.GoToStepType gettype() {
        return GoToStepParser.GoToStepType.showTap;
    }

    @Override
    public boolean applyParameter(String paramName, String paramValue, Object model) {

        // This step's own parameters are parsed only when the superclass accepts the name, and
        // that verdict is returned. A malformed number or unknown type name throws from
        // Float.valueOf or AnimationType.valueOf.
        if (super.applyParameter(paramName, paramValue, model)) {
            if (PARAM_SHOW_CLICK.equals(paramName)) {
                skipAnimation = getBooleanValue(paramValue);
            } else if (PARAM_TAP_SCALE.equals(paramName)) {
                tapAnimationScale = Float.valueOf(paramValue);
            } else if (PARAM_TAP_SPEED.equals(paramName)) {
                tapAnimationSpeed = Float.valueOf(paramValue);
            } else if (PARAM_ANIMATION_TYPE.equals(paramName)) {
                animationType = AnimationType.valueOf(paramValue);
            } else if (PARAM_ANIMATION_ANGLE.equals(paramName)) {
                angle = Float.valueOf(paramValue);
            } else if (PARAM_OFFSET_WIDGET.equals(paramName)) {
                // The value format is x,y; for example "12.5,-3" gives offsetX 12.5 and offsetY
                // -3. With no comma, or a comma at index 0, the offset is left unchanged.
                int separatorIndex = paramValue.indexOf(',');
                if (separatorIndex > 0) {
                    String xStr = paramValue.substring(0, separatorIndex);
                    String yStr = paramValue.substring(separatorIndex + 1, paramValue.length());

                    setOffsetWidget(Float.valueOf(xStr), Float.valueOf(yStr));
                }
            } else if (PARAM_SWIPE_OFFSET_WIDGET.equals(paramName)) {
                int separatorIndex = paramValue.indexOf(',');
                if (separatorIndex > 0) {
                    String xStr = paramValue.substring(0, separatorIndex);
                    String yStr = paramValue.substring(separatorIndex + 1, paramValue.length());

                    setSwipeOffsetWidget(Float.valueOf(xStr), Float.valueOf(yStr));
                    // A swipe offset also forces the swipe type, whatever type was given.
                    animationType = AnimationType.swipe;
                }
            }
            return true;
        }
        return false;

    }

    public void setSwipeOffsetWidget(float swipeOffsetX, float swipeOffsetY) {
        this.swipeOffsetX = swipeOffsetX;
        this.swipeOffsetY = swipeOffsetY;
    }

    public void setOffsetWidget(float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }


    @Autowired
    private TutorialPointerView tutorialPointerView;


    @Override
    public boolean onStart() {
        if (super.onStart()) {
            // A named component with no resolved actor plays nothing but still completes below.
            if (componentNameDefined) {
                if (actor != null) {
                    Rectangle bounds = ActorHelper.calculateBounds(actor);
                    // This is the centre of the actor's bounds: x 100, y 40, width 60 and height
                    // 20 give (130, 50). It is stored in the static position fields.
                    staticPositionX = bounds.getX() + bounds.getWidth() / 2;
                    staticPositionY = bounds.getY() + bounds.getHeight() / 2;

                    playAnimationStaticPos(staticPositionX, staticPositionY, actor);
                }
            } else if (staticPositionWidgetDefined) {
                playAnimationStaticPos(staticPositionX, staticPositionY, null);
            } else {
                Unit unit = findUnit();
                playAnimationUnit(unit);
            }

            // Completion is reported right after the animation starts, not when it finishes.
            onAnimationEnd();

            return true;
        }
        return false;
    }

    private void playAnimationStaticPos(float x, float y, Actor actor) {
        if (skipAnimation == null) {
            skipAnimation = mySequence.defaultSkipAnimation;
        }
        if (!skipAnimation) {
            // The view is bound before the listener is added, so binding this step does not itself
            // trigger onAnimationEnd.
            tutorialPointerView.bind(this);
            tutorialPointerView.getModelHolder().addListener(pointerBindingListener);
            tutorialPointerView.setSpeed(tapAnimationSpeed);
            tutorialPointerView.setScale(tapAnimationScale);

            // Follows the actor only when tracking is enabled; otherwise the fixed point is used.
            if (actor != null && actorTrackEnabled) {
                tutorialPointerView.playAnimation(x, y, actor, angle, animationType);
            } else {
                tutorialPointerView.playAnimation(x, y, angle, animationType);
            }
        }
    }

    private void playAnimationUnit(Unit unit) {
        if (skipAnimation == null) {
            skipAnimation = mySequence.defaultSkipAnimation;
        }
        if (!skipAnimation) {
            tutorialPointerView.bind(this);
            tutorialPointerView.getModelHolder().addListener(pointerBindingListener);
            tutorialPointerView.setSpeed(tapAnimationSpeed);
            tutorialPointerView.setScale(tapAnimationScale);
            tutorialPointerView.playAnimation(unit, angle, animationType);
        }
    }

    @Override
    public void onCleanUp() {
        animationType = AnimationType.tap;
        skipAnimation = null;
        tapAnimationSpeed = 1;
        tapAnimationScale = 1;
        angle = 0;
        offsetX = 0;
        offsetY = 0;
        swipeOffsetX = 0;
        swipeOffsetY = 0;

        // Defaults are restored first, then the view is released, then the superclass cleans up.
        unbindAnimationPointer();
        super.onCleanUp();
    }

    private void unbindAnimationPointer() {
        if (tutorialPointerView.isBound()) {
            // The listener is removed before unbinding so that the unbind does not report
            // completion again.
            tutorialPointerView.getModelHolder().removeListener(pointerBindingListener);
            tutorialPointerView.unbind();
        }
    }

    protected void onAnimationEnd() {
        mySequence.goToUtil.stepComplete(this);
    }

    /**
     * Completes the step whenever the model bound to the pointer view changes
     */
    private HolderListener<PlayPointerAnimationStep> pointerBindingListener = new HolderListener.Adapter<PlayPointerAnimationStep>() {

        // Any later change of the view's bound model, such as another step binding it, reports
        // this step complete again.
        @Override
        public void afterSet(HolderView<PlayPointerAnimationStep> holder, PlayPointerAnimationStep newValue, PlayPointerAnimationStep oldValue) {
            onAnimationEnd();
        }
    };


}
