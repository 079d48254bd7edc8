/*
 * Plays a hint hand spine in the vfx group, showing the task's input type: hold, tap or swipe. A
 * start plays the fade-in clip. Each time a clip ends, the eof listener advances the state, so the
 * hand alternates between the input-specific action clip and the idle clip until it is stopped.
 * Each action clip also schedules a delayed scale of the target unit, and hold and tap fire
 * tutorial events. A stop plays the fade-out clip, and the group is hidden when that clip ends;
 * setup must run before start, stop or clear.
 */
package com.cm.gfarm.ui.components.management;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.management.tasks.ManagementTask;
import com.cm.gfarm.api.zoo.model.management.tasks.ManagementTaskInputType;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.tutorial.UnitViewScaleAction;

import lorvario.common.api.unit.Unit;
import lorvario.common.gdx.api.spine.SpineClipRenderer;
import lorvario.common.gdx.api.unitview.model.UnitViewManager;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MInt;

public class TutorialAnimation {

    /**
     * The Group argument becomes the container for the hand renderer and for the scale actions.
     */
    public TutorialAnimation(Group Group){
        this.spineGroup = Group;
    }

    private SpineClipRenderer tutorialHandRenderer;
    private Group spineGroup;
    private UnitViewManager unitViewManager;
    private ManagementTaskInputType inutType;
    private ManagementTask managementTask;
    private Unit unit;

    private AnimationState state;

    private HolderListener<MInt> tutorialEofListener = new HolderListener.Adapter<MInt>() {
        @Override
        public void afterSet(HolderView<MInt> holder, MInt newValue, MInt oldValue) {
            // Reacts only when the counter value increases.
            if(newValue.getValue() > oldValue.getValue()){
                updateTutorialAnimationState();
            }
        }
    };

    /**
     * Detaches the listener and empties the group, dropping the renderer that setup added.
     */
    public void clear(){
        tutorialHandRenderer.player.eofCounter.removeListener(tutorialEofListener);
        spineGroup.clear();
    }

    public void setup(ManagementTask managementTask,
                      Unit unit,
                      UnitViewManager unitViewManager,
                      ZooViewApi zooViewApi,
                      ManagementTaskInputType inutType){
        this.managementTask = managementTask;
        this.unit = unit;
        this.inutType = inutType;
        this.unitViewManager = unitViewManager;
        state = AnimationState.none;
        tutorialHandRenderer = zooViewApi.addSpineEffect(spineGroup, "misc-coreloopHand", null, null, 1.f, true, Touchable.disabled);
        tutorialHandRenderer.preTransform.setToTranslation(0,0);
        tutorialHandRenderer.player.pause();
        tutorialHandRenderer.player.eofCounter.addListener(tutorialEofListener);
        spineGroup.setVisible(false);
    }

    public void updateAnimationPos(float xPos, float yPos){
        tutorialHandRenderer.preTransform.setToTranslation(xPos, yPos);
    }

    /**
     * Ignored while the hand is already fading in or looping. From none or fadeout, it restarts
     * from the first frame of the fade-in clip.
     */
    public void startTutorialAnimation(){
        if (state == AnimationState.fadein || state == AnimationState.idle || state == AnimationState.action ) {
            return;
        }
        state = AnimationState.fadein;
        spineGroup.setVisible(true);
        tutorialHandRenderer.player.seek(0);
        tutorialHandRenderer.play(ANIM_FADE_IN);
    }
    public void stopTutorialAnimation(){
        if (state == AnimationState.none || state ==  AnimationState.fadeout) {
            return;
        }
        // Clearing actions cancels any pending delayed scale, so the unit is not scaled after the
        // hand has left.
        spineGroup.clearActions();
        state = AnimationState.fadeout;
        tutorialHandRenderer.play(ANIM_FADE_OUT);
    }
    private static final String ANIM_FADE_IN = "fadeIn";
    private static final String ANIM_IDLE = "idle";
    private static final String ANIM_ACTION_HOLD = "idleHold";
    private static final String ANIM_ACTION_TAP = "idleTab";
    private static final String ANIM_ACTION_SWIPE = "idleSlide";
    private static final String ANIM_FADE_OUT = "fadeOut";

    /**
     * Example for tap: when fadeIn ends, state becomes action, idleTab plays and a scale starts
     * after 0.36 s and lasts 0.45 s. When idleTab ends, state becomes idle; when idle ends, state
     * returns to action.
     */
    private void updateTutorialAnimationState() {
        switch (state){
            case none:
                //do nothing
                break;
            case fadein:
            case idle:
                state = AnimationState.action;
                switch (inutType){
                    case hold: {
                        tutorialHandRenderer.play(ANIM_ACTION_HOLD);
                        animateTargetHold();
                        break;
                    }
                    case tap:
                        tutorialHandRenderer.play(ANIM_ACTION_TAP);
                        animateTargetTap();
                        break;
                    case swipe:
                        tutorialHandRenderer.play(ANIM_ACTION_SWIPE);
                        animateTargetSwipe();
                        break;
                }
                break;
            case fadeout:
                state = AnimationState.none;
                spineGroup.setVisible(false);
                break;
            case action:
                state = AnimationState.idle;
                tutorialHandRenderer.play(ANIM_IDLE);
                break;

        }
    }
    private void animateTargetHold(){
        managementTask.fireEvent(ZooEventType.manageHoldTutorial, managementTask);
        simpleScaleAnimation(0.36f, 1.3f);
    }

    private void animateTargetTap(){
        managementTask.fireEvent(ZooEventType.manageMultitapTutorial, managementTask);
        simpleScaleAnimation(0.36f, 0.45f);
    }

    /**
     * Swipe fires no tutorial event, unlike hold and tap.
     */
    private void animateTargetSwipe(){
        simpleScaleAnimation(0.36f, 3.25f);
    }

    /**
     * duration is the delay before scaling and duration2 is the length of the scale; for hold, it
     * waits 0.36 s and then scales over 1.3 s.
     */
    private void simpleScaleAnimation(float duration, float duration2){
        ParallelAction action = Actions.parallel();
        UnitViewScaleAction scaleAction = new UnitViewScaleAction();
        scaleAction.unit = this.unit;
        scaleAction.unitViewManager = unitViewManager;
        scaleAction.targetScaleDx = 1.15f;
        scaleAction.targetScaleDy = 1.15f;
        scaleAction.setDuration(duration2);
        action.addAction(Actions.sequence(Actions.delay(duration), scaleAction));
        spineGroup.addAction(action);
    }

    enum AnimationState {
        none,
        fadein,
        idle,
        action,
        fadeout
    }
}
