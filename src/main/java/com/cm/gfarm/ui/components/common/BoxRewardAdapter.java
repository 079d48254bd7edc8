/*
 * Animates a reward box and steers resource animations so they appear to come out of it. Two Spine
 * actors share the model's box skin, and a particle effect plays when the box opens. Binding hooks
 * the nested animation logic and this adapter into the zoo view's resource animation manager.
 * Unbinding cancels timed tasks, ends running appear actions and undoes those hooks.
 * animateBoxOpening sets boxOpeningInProgress and closeBox clears it; while it is true, caught
 * resource animations are anchored at resourceAnimationStartActor and each new resource view gets
 * a GiftAppearFromBoxAction.
 */
package com.cm.gfarm.ui.components.common;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.resourceanimations.ResourceAnimationManager;
import com.cm.gfarm.api.resourceanimations.ResourceModifiedView;
import com.cm.gfarm.api.resourceanimations.logic.AbstractAnimationLogic;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.BoxRewardModel;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.api.clip.model.AbstractClipPlayer;
import lorvario.common.api.time.model.TimeTask;
import lorvario.common.gdx.api.particle.model.ParticleEffectActor;
import lorvario.common.gdx.api.spine.SpineActor;
import lorvario.common.gdx.api.spine.SpineClip;
import lorvario.common.gdx.api.spine.SpineClipSet;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.RegistryListener;
import lorvario.util.lang.registry.RegistryView;
import lorvario.util.lang.value.MBooleanHolder;

public class BoxRewardAdapter extends ModelAwareGdxView<BoxRewardModel> implements Runnable,
        RegistryListener<ResourceModifiedView> {

    /**
     * Nested logic that re-anchors caught resource animations; its parent is set in onBind and
     * cleared in onUnbind.
     */
    public @Autowired AnimationLogicDailyBonus animationLogicDailyBonus;

    public @Autowired SpineActor boxDown;

    public @Autowired ParticleEffectActor boxOpenParticle;

    public @Autowired SpineActor boxUp;

    /**
     * Reassigned in init, so afterwards it holds the "misc-dailyUp" set; getFadeInDuration
     * therefore measures boxUp's fadeIn clip.
     */
    private SpineClipSet clipSet;

    /**
     * Non-null only between animateBoxOpening and its delayed task; while it is set the input lock
     * is held.
     */
    private TimeTask currentPendingAction;

    /**
     * Stops the opening particle 3.8 s after opening starts, independent of the model's reward
     * delay.
     */
    private TimeTask particleStopAction;

    private Zoo zoo;

    public @Autowired ZooViewApi zooViewApi;

    public Actor resourceAnimationStartActor = new Actor();

    public Actor resourceAnimationInBoxActor = new Actor();

    /**
     * Appear actions still running; each one removes itself in GiftAppearFromBoxAction.end.
     */
    private Array<AppearFromBoxAction> currentRewardAnimations = new Array<AppearFromBoxAction>();

    /**
     * True from animateBoxOpening until closeBox or unbind; both afterAdd and
     * AnimationLogicDailyBonus do nothing while it is false.
     */
    public MBooleanHolder boxOpeningInProgress = LangHelper.booleanHolder();

    /**
     * Lets the model choose a separate delay for the first resource animation caught during one
     * opening.
     */
    public boolean firstResourceAnimationCaught = false;

    /**
     * When false, new resource views are only moved to the centre of resourceAnimationStartActor,
     * with no appear animation.
     */
    public boolean animateOutboxingResourceAnimations = true;

    @Override
    public void init() {
        super.init();

        clipSet = zooViewApi.getMiscSpineClipSet("misc-dailyDown");
        boxDown.setClipSet(clipSet);
        clipSet = zooViewApi.getMiscSpineClipSet("misc-dailyUp");
        boxUp.setClipSet(clipSet);
    }

    @Override
    public void onBind(BoxRewardModel model) {
        super.onBind(model);

        zoo = model.getZoo();

        String boxSkin = model.getBoxSkin();
        boxUp.renderer.spineSkin = boxSkin;
        boxDown.renderer.spineSkin = boxSkin;

        ResourceAnimationManager resourceAnimationManager = zooViewApi.getZooView(zoo).resourceAnimationManager;
        animationLogicDailyBonus.parent = this;
        // The logic needs its parent before binding, because its event handler reads parent state.
        animationLogicDailyBonus.bind(resourceAnimationManager);

        // Registering makes afterAdd run for every resource animation view the manager activates.
        resourceAnimationManager.activeAnimations.addListener(this);

        // A clip still playing from an earlier binding is stopped and started again as a loop.
        if (boxUp.renderer.player.isPlaying()) {
            SpineClip currentClip = boxUp.renderer.player.getClip();
            boxUp.renderer.player.stop();
            boxUp.loop(currentClip);
        }
    }

    @Override
    public void onUnbind(BoxRewardModel model) {
        // The lock from animateBoxOpening is released only by the pending task; that task is
        // cancelled next, so the lock has to be released here or it would stay.
        if (currentPendingAction != null) {
            zooViewApi.inputApi.removeInputLock(this);
        }
        currentPendingAction = TimeTask.cancelSafe(currentPendingAction);
        particleStopAction = TimeTask.cancelSafe(particleStopAction);

        // Ends appear actions before the logic and listener are detached.
        releaseCurrentRewardAnimations();

        animationLogicDailyBonus.unbindSafe();
        animationLogicDailyBonus.parent = null;

        // zoo is still needed here and is cleared only after super.onUnbind.
        zooViewApi.getZooView(zoo).resourceAnimationManager.activeAnimations.removeListener(this);

        boxUp.renderer.player.stop();
        boxDown.renderer.player.stop();
        boxOpenParticle.stop();
        boxOpeningInProgress.setFalse();
        firstResourceAnimationCaught = false;

        super.onUnbind(model);

        zoo = null;
    }

    public void playFrozen() {
        boxUp.loop("idle-0");
    }

    public void playBreathing(boolean fadeIn) {
        if (fadeIn) {
            boxUp.playAndLoop("fadeIn", "idle");
        } else {
            boxUp.loop("idle");
        }
    }

    /**
     * Returns 63% of the fadeIn clip, for example 0.63 s for a 1 s clip; startClaimAnimation uses
     * it so opening begins before fadeIn has fully played.
     */
    public float getFadeInDuration() {
        float duration = clipSet.findClip("fadeIn").duration;
        return duration * 0.63f;
    }

    /**
     * Input stays locked from here until the delayed task calls onBoxOpened, or until unbind.
     */
    public void animateBoxOpening() {

        zooViewApi.inputApi.addInputLock(this);
        boxOpeningInProgress.setTrue();
        firstResourceAnimationCaught = false;

        // PAUSE holds both actors on the last frame of "action", so the box stays open.
        boxUp.play("action", AbstractClipPlayer.EofAction.PAUSE);
        boxDown.play("action", AbstractClipPlayer.EofAction.PAUSE);

        float delayFromBoxOpenToRewardAnimationStart = getModel().getDelayFromBoxOpenToRewardAnimationStart();
        currentPendingAction = game.timeTaskManager.addAfter(new Runnable() {

            @Override
            public void run() {
                // Cleared first, so a later onUnbind does not remove the lock a second time.
                currentPendingAction = null;

                // Start reward appearance animation
                boxOpenParticle.play();
                BoxRewardModel boxRewardModel = model;
                boxRewardModel.onBoxOpened(BoxRewardAdapter.this);

                zooViewApi.inputApi.removeInputLock(BoxRewardAdapter.this);

            }
        }, delayFromBoxOpenToRewardAnimationStart);

        particleStopAction = game.timeTaskManager.addAfter(new Runnable() {

            @Override
            public void run() {
                particleStopAction = null;
                boxOpenParticle.stop();
            }
        }, 3.8f);

        // Runs right away, before the delayed onBoxOpened.
        model.onBoxOpenBegin();
    }

    /**
     * The loop ends only because each action's end() removes it from currentRewardAnimations;
     * get(0) then returns the next one.
     */
    public void releaseCurrentRewardAnimations() {
        if (currentRewardAnimations.size > 0) {
            while (currentRewardAnimations.size > 0) {
                AppearFromBoxAction action = currentRewardAnimations.get(0);
                action.end();
                // Detaching the action stops its target from running it again after it has been
                // ended here.
                action.getTarget().removeAction(action);
            }
        }
    }

    @Override
    public void beforeAdd(RegistryView<ResourceModifiedView> view, ResourceModifiedView myView, int pos) {
    }

    @Override
    public void afterAdd(RegistryView<ResourceModifiedView> view, ResourceModifiedView myView, int pos) {
        // Events can still arrive from the registry after unbind, so they are ignored.
        if (!isBound()) {
            return;
        }

        if (boxOpeningInProgress.isTrue()) {
            if (animateOutboxingResourceAnimations) {
                // The action moves the view between the in-box and out-box actors with exp5Out
                // easing, over the model's outboxing duration, and scales it to the resource's
                // startScaleX.
                GiftAppearFromBoxAction resourceAppearFromBoxAction = new GiftAppearFromBoxAction();
                resourceAppearFromBoxAction.parent = this;
                resourceAppearFromBoxAction.setDuration(getModel().getOutBoxingAnimationDuration());
                resourceAppearFromBoxAction.myView = myView;
                resourceAppearFromBoxAction.temporalParent = resourceAnimationStartActor.getParent();
                resourceAppearFromBoxAction.endScale = myView.getModel().startScaleX;
                resourceAppearFromBoxAction.resourceAnimationOutBoxActor = resourceAnimationStartActor;
                resourceAppearFromBoxAction.resourceAnimationInBoxActor = resourceAnimationInBoxActor;
                resourceAppearFromBoxAction.setInterpolation(Interpolation.exp5Out);
                myView.getView().addAction(resourceAppearFromBoxAction);

                // Tracked so onUnbind can end the action early.
                currentRewardAnimations.add(resourceAppearFromBoxAction);
            } else {
                float x = ActorHelper.getCenterX(resourceAnimationStartActor);
                float y = ActorHelper.getCenterY(resourceAnimationStartActor);
                myView.getView().setPosition(x, y);
            }
        }
    }

    @Override
    public void afterRemove(RegistryView<ResourceModifiedView> view, ResourceModifiedView myView, int pos) {
    }

    @Override
    public void afterUpdate(RegistryView<ResourceModifiedView> view, ResourceModifiedView myView, int pos) {
    }

    @Override
    public void beforeRemove(RegistryView<ResourceModifiedView> view, ResourceModifiedView myView, int pos) {
    }

    /**
     * Lets the adapter itself serve as the Runnable that closes the box.
     */
    @Override
    public void run() {
        closeBox();
    }

    /**
     * Does nothing unless an opening is in progress, so repeated calls are harmless; onBoxCloseEnd
     * fires as soon as fadeOut starts, not when it finishes.
     */
    public void closeBox() {
        if (boxOpeningInProgress.isTrue()) {
            boxOpeningInProgress.setFalse();
            boxOpenParticle.stop();
            BoxRewardAdapter.this.update();
            boxUp.play("fadeOut", AbstractClipPlayer.EofAction.PAUSE);

            model.onBoxCloseEnd();
        }
    }

    /**
     * On each zoo event the model allows catching, during an opening, this moves resourceAnchor to
     * the start actor with the reward scale, full alpha and the model's delay.
     */
    public static class AnimationLogicDailyBonus extends AbstractAnimationLogic {

        private BoxRewardAdapter parent;

        @Override
        protected void onZooEvent(PayloadEvent event, ZooEventType evtType) {
            if (!isBound()) {
                return;
            }

            if (parent != null) {
                if (parent.model.isCatchResourceAnimationAllowed(event.type)) {
                    if (parent.boxOpeningInProgress.isTrue()) {
                        resourceAnchor = resourceAnchorManager.obtainResourceAnchorFromActor(parent.resourceAnimationStartActor);
                        BoxRewardModel rewardModel = parent.getModel();
                        resourceAnchor.scaleX = resourceAnchor.scaleY = rewardModel.getRewardAppearScale();
                        resourceAnchor.alpha = 1.0f;
                        // The first catch of an opening passes true and later ones pass false,
                        // because the flag is set just below.
                        resourceAnchor.delay = rewardModel.getResourceAnimationDelay(!parent.firstResourceAnimationCaught);
                        resourceAnchor.noDelayCalculation = true;

                        parent.firstResourceAnimationCaught = true;

                        resourceAnchor.underneath = true;
                    }
                }
            }

        }
    }

    /**
     * Fades the container in over 0.2 s, then binds the model and starts the breathing loop; the
     * adapter is still unbound during the fade.
     */
    public void startClosedBoxAnimation(Actor container, final BoxRewardModel boxModel) {
        container.addAction(
                Actions.sequence(Actions.fadeIn(0.2f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                bind(boxModel);
                                playBreathing(true);
                            }
                        })));
    }

    /**
     * Same as startClosedBoxAnimation, then waits getFadeInDuration and opens the box; the delay
     * is computed when this sequence is built.
     */
    public void startClaimAnimation(Actor container, final BoxRewardModel boxModel) {
        container.addAction(
                Actions.sequence(Actions.fadeIn(0.2f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                bind(boxModel);
                                playBreathing(true);
                            }
                        }),
                        Actions.delay(getFadeInDuration()),
                        Actions.run(runnableAnimateBoxOpening)
                ));
    }

    /**
     * One shared instance per adapter, so Actions.run can call animateBoxOpening.
     */
    public final Runnable runnableAnimateBoxOpening = new Runnable() {
        @Override
        public void run() {
            animateBoxOpening();
        }
    };

    public static class GiftAppearFromBoxAction extends AppearFromBoxAction {

        public ResourceModifiedView myView;

        public BoxRewardAdapter parent;

        @Override
        protected void end() {
            // Removed before the early return, so releaseCurrentRewardAnimations stops even when
            // the view is already unbound.
            parent.currentRewardAnimations.removeValue(this, true);

            if (myView != null && !myView.isBound()) {
                // animation is not available because gift is already grabbed
                return;
            }

            super.end();

            // Writes the position and scale where the view ended up back into the resource model's
            // start values; endScale came from startScaleX, so the view ends at the model's start
            // scale.
            if (myView != null) {
                myView.getModel().startX = target.getX();
                myView.getModel().startY = target.getY();
                target.setScale( myView.getModel().startScaleX
                        , myView.getModel().startScaleY );
            }
        }

    }

}
