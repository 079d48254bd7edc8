/*
 * Drives the spine clip, particle effect and start event shown for a management task's action,
 * using a state machine that runs none, fadein, actionLoop and fadeout. Each
 * addActionAnimationLoop adds one pending loop and queues a position. The end of a fade-in, the
 * end of a clip and the end of a fade-out each call updateActionAnimationState, which plays the
 * next loop or fades out. After a fade-out, if loops are still pending and the mini-game is
 * unfinished, it fades in again; otherwise it hides and hands over to the shared
 * TutorialAnimation. setup must run before any other call, and clear undoes what setup added.
 */
package com.cm.gfarm.ui.components.management;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.management.tasks.ManagementTask;
import com.cm.gfarm.api.zoo.model.management.tasks.ManagementTaskInputType;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.api.zooview.impl.effects.ZooEffectsAdapter;

import java.util.ArrayList;
import java.util.List;

import lorvario.common.api.unit.Unit;
import lorvario.common.gdx.api.particle.model.ParticleEffectRenderer;
import lorvario.common.gdx.api.spine.SpineClipRenderer;
import lorvario.common.gdx.api.unitview.model.UnitViewManager;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MInt;
import lorvario.util.math.PointFloat;

public class ActionAnimation {

    public SpineClipRenderer actionItemRenderer;
    public TutorialAnimation tutorialAnimation;
    public Group spineGroup;

    private String              playingEffect;
    private ParticleEffectRenderer particleRenderer;

    /**
     * Loops still owed. Each loop start decrements it, and inputStopped can zero it. A stop that
     * finds it at zero reports onActionAnimationDone.
     */
    private int actionLoopsToAnimate = 0;
    /**
     * Positions waiting to be applied. startActionAnimation takes only the first one per fade-in,
     * so several loops chained without a fade share one position and the rest stay queued.
     */
    private List<PointFloat> actionLoopsPositions = new ArrayList<PointFloat>();

    /**
     * Next entry of actionAnimations to play; it wraps to 0 after the last entry.
     */
    private int actionAnimationIndex;
    private String[] actionAnimations;

    private float fadeInDuration;
    private float fadeOutDuration;
    /**
     * When true, every loop ends with a fade-out, and a fresh fade-in follows if loops remain,
     * instead of clips chaining directly.
     */
    private boolean          intermediateFadeOut;

    public AnimationState state;

    private UnitViewManager unitViewManager;
    private ManagementTask  managementTask;
    /**
     * Optional callback, checked for null before use. Only stopActionAnimation runs it, and only
     * when no loops remain.
     */
    private final Runnable onActionAnimationDone;
    /**
     * Set by hideActionAnimation. It blocks both the restart after a fade-out and the restart of
     * the tutorial hand; setup and clear reset it.
     */
    private boolean isMiniGameFinished;
    private boolean stopActionAnimationOnInputStop;
    private ZooEffectsAdapter zooEffects;

    enum AnimationState {
        none,
        fadein,
        actionLoop,
        fadeout
    }

    /**
     * vfxGroup goes to the TutorialAnimation, while spineGroup holds the action renderer.
     */
    public ActionAnimation(Group spineGroup, Group vfxGroup, Runnable onActionAnimationDone){
        this.spineGroup = spineGroup;
        this.onActionAnimationDone = onActionAnimationDone;
        tutorialAnimation = new TutorialAnimation(vfxGroup);
        particlePos = new PointFloat();
    }

    /**
     * Must come after setup, since it dereferences actionItemRenderer. It detaches the eof
     * listener, empties spineGroup and also clears the tutorial hand.
     */
    public void clear(){
        stopParticleAnimation();
        playingEffect = null;
        particleRenderer = null;

        actionLoopsToAnimate = 0;
        actionLoopsPositions.clear();
        isMiniGameFinished = false;

        actionItemRenderer.player.eofCounter.removeListener(actionEofListener);

        spineGroup.clearActions();
        spineGroup.clear();
        tutorialAnimation.clear();
    }

    /**
     * Copies timings and animation lists from the task info and resets the counters before
     * creating the renderer. Each call adds a new renderer with its own listener to spineGroup,
     * and clear is what removes them.
     */
    public void setup(
            ManagementTask managementTask,
            ZooViewApi zooViewApi, ZooEffectsAdapter zooEffects, String actionRendererName,
            Unit unit,
            UnitViewManager unitViewManager,
            ManagementTaskInputType inutType){
        this.zooEffects = zooEffects;
        this.managementTask = managementTask;
        this.unitViewManager = unitViewManager;
        fadeInDuration = managementTask.taskInfo.actionFadeInDuration;
        fadeOutDuration = managementTask.taskInfo.actionFadeOutDuration;
        intermediateFadeOut = managementTask.taskInfo.intermediateFadeOut;
        actionAnimations = managementTask.taskInfo.actionAnimations;
        stopActionAnimationOnInputStop = managementTask.taskInfo.stopIfNoInput;


        playingEffect = null;
        actionAnimationIndex = 0;
        actionLoopsToAnimate = 0;
        actionLoopsPositions.clear();
        isMiniGameFinished = false;
        state = AnimationState.none;

        //init actionItemRenderer
        actionItemRenderer = zooViewApi.addSpineEffect(spineGroup, actionRendererName, null, null, 1.f, true, Touchable.disabled);
        actionItemRenderer.preTransform.setToTranslation(0,0);
        // The renderer stays paused and the group hidden until startActionAnimation; clips play
        // only once a loop begins.
        actionItemRenderer.player.pause();
        actionItemRenderer.player.eofCounter.addListener(actionEofListener);
        spineGroup.setVisible(false);

        tutorialAnimation.setup(managementTask, unit, unitViewManager, zooViewApi, inutType);
    }

    /**
     * Positions are relative to the parent's center. The particle follows through
     * updateParticlePosition, but only while a particle renderer exists.
     */
    public void updateAnimationPos(float xPos, float yPos){
        actionItemRenderer.preTransform.setToTranslation(xPos, yPos);
        if (particleRenderer != null){
            updateParticlePosition(xPos, yPos, particlePos);
            particleRenderer.transform.setToTranslation(particlePos.x, particlePos.y);
        }
    }

    /**
     * An empty queue leaves the renderer where it was.
     */
    private void updateAnimationPos(){
        PointFloat pointFloat = null;
        if(actionLoopsPositions.size() > 0){
            pointFloat = actionLoopsPositions.remove(0);
        }

        if (pointFloat != null) {
            updateAnimationPos(pointFloat.x, pointFloat.y);
        }
    }

    public void updateTutorialAnimationPos(float xPos, float yPos){
        tutorialAnimation.updateAnimationPos(xPos, yPos);
    }

    public void showTutorialAnimation(){
        tutorialAnimation.startTutorialAnimation();
    }

    /**
     * Marks the mini-game finished even when nothing is showing, so a later fade-out ends in none
     * without restarting anything. Unlike stopActionAnimation, it never runs
     * onActionAnimationDone.
     */
    public void hideActionAnimation(){
        isMiniGameFinished = true;
        tutorialAnimation.stopTutorialAnimation();
        if (state == AnimationState.none || state ==  AnimationState.fadeout) {
            return;
        }
        state = AnimationState.fadeout;
        spineGroup.addAction(Actions.sequence(
                Actions.fadeOut(fadeOutDuration),
                Actions.run(onUpdateAnimation)));
        stopParticleAnimation();
    }


    /**
     * bonus is true only when called from the fadeout state, which lets a pending loop restart
     * while state is not none. With false, a call made during a running animation does nothing
     * beyond stopping the hand.
     */
    public void startActionAnimation(boolean bonus){
        tutorialAnimation.stopTutorialAnimation();
        if (state != AnimationState.none && !bonus) {
            return;
        }
        updateAnimationPos();
        spineGroup.setVisible(true);
        state = AnimationState.fadein;
        actionItemRenderer.player.pause();
        // Alpha starts at 0 so that fadeIn runs from transparent; when the fade ends,
        // onUpdateAnimation advances out of fadein.
        spineGroup.setColor(new Color(1.f,1.f,1.f,0.f));
        spineGroup.addAction(Actions.sequence(
                Actions.fadeIn(fadeInDuration),
                Actions.run(onUpdateAnimation)));
    }

    /**
     * Returns early while already fading out, so the fade and the callback run at most once per
     * fade-out.
     */
    public void stopActionAnimation(){
        if (state == AnimationState.fadeout) {
            return;
        }
        state = AnimationState.fadeout;
        // Seeking to the end and pausing freezes the clip on its last frame during the fade.
        actionItemRenderer.player.seekToEnd();
        actionItemRenderer.player.pause();

        spineGroup.addAction(Actions.sequence(
                Actions.fadeOut(fadeOutDuration),
                Actions.run(onUpdateAnimation)));
        stopParticleAnimation();
        // While loops are pending the callback is skipped; the fadeout state then fades in again
        // unless the mini-game is finished.
        if (actionLoopsToAnimate == 0) {
            if (onActionAnimationDone != null) {
                onActionAnimationDone.run();
            }
        }
    }

    /**
     * Zeroing the counter makes the next state update fade out instead of playing another loop.
     */
    public void inputStopped(){
        if(stopActionAnimationOnInputStop){
            actionLoopsToAnimate = 0;
        }
    }

    public void addActionPos(PointFloat pos){
        if(pos !=null){
            actionLoopsPositions.add(pos);
        }
    }

    /**
     * The start call has effect only when state is none, so during a running animation this just
     * raises the count and queues the position.
     */
    public void addActionAnimationLoop(PointFloat pos){
        actionLoopsToAnimate ++;
        addActionPos(pos);
        startActionAnimation(false);
    }

    /**
     * Example with intermediateFadeOut false and two loops added: the fade-in ends, the count goes
     * from 2 to 1 and a clip plays. That clip ends, the count goes from 1 to 0 and the next clip
     * plays. That clip ends at 0, so stop runs the done callback. The fade-out ends, state becomes
     * none and the tutorial hand restarts.
     */
    public void updateActionAnimationState() {
        switch (state){
            case none:
                //do nothing
                break;
            case fadein:
                if(actionLoopsToAnimate > 0){
                    actionLoopsToAnimate--;
                    state = AnimationState.actionLoop;
                    playActionAnimation();
                }else {
                    stopActionAnimation();
                }
                break;
            case actionLoop:
                // Chaining is skipped when intermediateFadeOut is set, so each loop gets its own
                // fade-out and the fadeout case fades back in.
                if (actionLoopsToAnimate > 0 && !intermediateFadeOut ) {
                    actionLoopsToAnimate--;
                    state = AnimationState.actionLoop;
                    playActionAnimation();
                } else {
                    stopActionAnimation();
                }
                break;
            case fadeout:
                // Uses a bonus start because state is still fadeout here, which would block a
                // normal start.
                if (actionLoopsToAnimate > 0 && !isMiniGameFinished) {
                    startActionAnimation(true);
                    break;
                }
                state = AnimationState.none;
                spineGroup.setVisible(false);
                if (!isMiniGameFinished) {
                    tutorialAnimation.startTutorialAnimation();
                }
                break;

        }
    }


    /**
     * particleAnimations is read with the same index, so it needs at least as many entries as
     * actionAnimations. With three animations the index runs 0, 1, 2, 0.
     */
    private void playActionAnimation(){
        playActionLoopSpine(actionAnimationIndex);
        playActionLoopParticle(actionAnimationIndex);
        playActionLoopSound();
        actionAnimationIndex++;
        if( actionAnimationIndex >= actionAnimations.length){
            actionAnimationIndex = 0;
        }
    }

    private void playActionLoopSpine(int i){
        actionItemRenderer.play(actionAnimations[i]);
    }
    private PointFloat particlePos;
    private void playActionLoopParticle(int i){
        String particleAnimation = managementTask.taskInfo.particleAnimations[i];
        updateParticlePosition(actionItemRenderer.preTransform.getTranslateX(),
                actionItemRenderer.preTransform.getTranslateY(), particlePos);
        // A running effect with the same name is reused and only moved. Otherwise a new effect is
        // started at 0,0 and then translated.
        if( particleRenderer == null
                || !particleRenderer.player.isPlaying()
                || !particleAnimation.equals(playingEffect) ) {
            particleRenderer = zooEffects.playEffect(particleAnimation, 0, 0);
            playingEffect = particleAnimation;
        }
        particleRenderer.transform.setToTranslation(particlePos.x, particlePos.y);
    }

    /**
     * Task types not listed here fire no event.
     */
    private void playActionLoopSound(){
        switch (managementTask.taskInfo.taskType){
            case sponging:
                managementTask.fireEvent(ZooEventType.manageSpongeStart, managementTask);
                break;
            case sweeping:
                managementTask.fireEvent(ZooEventType.manageBroomStart, managementTask);
                break;
            case trimming:
                managementTask.fireEvent(ZooEventType.manageScissorsStarts, managementTask);
                break;
            case washing:
                managementTask.fireEvent(ZooEventType.manageWashStart, managementTask);
                break;
            case watering:
                managementTask.fireEvent(ZooEventType.manageLadleStart, managementTask);
                break;
        }
    }

    private void stopParticleAnimation(){
        if(particleRenderer != null && particleRenderer.player.isPlaying()){
            particleRenderer.player.stop();
        }
    }

    private void updateParticlePosition(float x, float y, PointFloat posToSet){
        // maps a position relative to the parent's center into viewport coordinates

        final float xOffset = managementTask.taskInfo.particleOffset[0];
        final float yOffset = managementTask.taskInfo.particleOffset[1];

        // Example: with a parent 400 wide, x of 100 and offset 0, this gives 0.75. With a viewport
        // 800 wide starting at x 0, the result is 600.
        float x_in_percent = (x + xOffset) / spineGroup.getParent().getWidth() + 0.5f;
        float y_in_percent = (y + yOffset) / spineGroup.getParent().getHeight() + 0.5f;

        final float xNew = x_in_percent * unitViewManager.window.viewport.w;
        final float yNew = y_in_percent * unitViewManager.window.viewport.h;

        posToSet.set(xNew + unitViewManager.window.viewport.x, yNew + unitViewManager.window.viewport.y);
    }

    /**
     * Runs at the end of every fade-in and fade-out sequence to advance the state.
     */
    final Runnable onUpdateAnimation = new Runnable() {
        @Override
        public void run() {
            updateActionAnimationState();
        }
    };

    /**
     * Advances the state only when the counter value goes up. Decreases are ignored.
     */
    private HolderListener<MInt> actionEofListener = new HolderListener.Adapter<MInt>() {
        @Override
        public void afterSet(HolderView<MInt> holder, MInt newValue, MInt oldValue) {
            // A clip end is what moves the actionLoop state on, either to the next clip or to the
            // fade-out.
            if(newValue.getValue() > oldValue.getValue()){
                updateActionAnimationState();
            }
        }
    };

}
