/*
 * Runs the on-screen part of a management mini-game for one ManagementTask. On bind it works out
 * camera, touch-area, tutorial and action positions from per-unit task settings, falling back to
 * management-wide defaults. It then picks an input handler by input type and posts a
 * camera-centering script batch. The touch callbacks turn screen points into offsets from the
 * root's center, add progress to the model, and queue points that onUpdate turns into action
 * animation loops. Listeners on the game state and the tip holder show the finish stars and random
 * tips. Unbind undoes the registrations, restores the unit's look, finishes the task and resets
 * the zoo mode.
 */
package com.cm.gfarm.ui.components.management;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.GroupEx;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Act;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.resourceanimations.ResourceAnchorManager;
import com.cm.gfarm.api.zoo.model.ZooMode;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.management.tasks.ManagementMiniGameState;
import com.cm.gfarm.api.zoo.model.management.tasks.ManagementTask;
import com.cm.gfarm.api.zoo.model.management.tasks.ManagementTaskInputType;
import com.cm.gfarm.api.zoo.model.management.tasks.ManagementTaskState;
import com.cm.gfarm.api.zoo.model.management.tasks.ManagementTaskType;
import com.cm.gfarm.api.zoo.model.scripts.CenterViewportScript;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;
import com.cm.gfarm.api.zoo.model.scripts.ScriptType;
import com.cm.gfarm.api.zooview.impl.common.RepressionBubbleViewAdapter;
import com.cm.gfarm.api.zooview.impl.effects.ZooEffectsAdapter;
import com.cm.gfarm.ui.components.PlayerZooView;
import com.cm.gfarm.ui.components.common.AbstractZooController;
import com.cm.gfarm.ui.components.common.ZooControllerManager;
import com.cm.gfarm.ui.components.management.input.ManagementInputHandler;
import com.cm.gfarm.ui.components.management.input.MultiTapInputHandler;
import com.cm.gfarm.ui.components.management.input.SwipeInputHandler;

import java.util.ArrayList;
import java.util.List;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.render.model.RenderableActor;
import lorvario.common.gdx.api.spine.SpineActor;
import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodHolder;
import lorvario.util.lang.Callable;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.value.MBoolean;
import lorvario.util.math.PointFloat;

@Layout
public class MaintenanceView extends AbstractZooController<ManagementTask> {

    /**
     * Created here rather than injected; onBind shows it only for trimming tasks.
     */
    public Group accuracyGroup = new Group();

    /**
     * Message keys for tips; getRandomTipLabel picks one at random each time a tip is shown.
     */
    public static final String tipKeys[] = new String[] { "GreateText1", "GreateText2", "GreateText3" };
    /**
     * Filled in init with the three tip labels; showAnimatedLabel hides all of them before showing
     * any label, so at most one tip animates at a time.
     */
    public Array<Label> tipTexts = LangHelper.array();
    public @Autowired
    Group progressGroup;
    public @Autowired
    SpineActor pSpineEff;
    public @GdxLabel
    Label rewardText;
    public @GdxLabel
    Label tipText1;
    public @GdxLabel
    Label tipText2;
    public @GdxLabel
    Label tipText3;
    public @Autowired
    SpineActor starsSpineEff;
    public @Autowired
    Group actionSpine;
    public @Autowired
    Group tutprialSpine;
    public @Autowired
    Group tutorialGroup;
    public @Autowired
    Group textGroup;
    public @Autowired
    Group hintGroup;
    public @Autowired
    ZooControllerManager controller;
    private UnitView unitView;
    /**
     * Not injected; onBind calls setText on it without a check, so it has to be non-null by the
     * time a task is bound.
     */
    public Label hint;
    /**
     * Reset to zero on every bind.
     */
    public float progressAccumulator;

    public ActionAnimation actionAnimation;

    public @Autowired
    ResourceAnchorManager resourceAnchorManager;

    /**
     * Packed RGBA8888 values (libGDX Color(int)), so the low byte is alpha; these are the
     * translucent fills of the debug overlay.
     */
    public static final Color TOUCH_ZONE_COLOR = new Color(0x00ff0033);
    public static final Color CAMERA_FOCUS_COLOR = new Color(0xff000050);
    public static final Color TUTORIAL_LOCATION_COLOR = new Color(0x0000ff50);
    public static final Color ACTION_LOCATION_COLOR = new Color(0xffff0050);

    /**
     * Added to the game-state holder in onBind and removed in onUnbind, so it only fires while a
     * task is bound.
     */
    private final HolderListener<ManagementMiniGameState> onStateChanged = new HolderListener.Adapter<ManagementMiniGameState>() {

        @Override
        public void afterSet(HolderView<ManagementMiniGameState> view, ManagementMiniGameState newState, ManagementMiniGameState oldState) {
            // The finish animation runs on the transition into the fulfilled game state, not on
            // leaving it; any other change is ignored.
            if (oldState != newState) {
                if (newState == ManagementMiniGameState.fulfilled) {
                    showFinishAnimation();
                }
            }
        }

    };

    /**
     * Added to the tips holder in onBind and removed in onUnbind; each time the flag is set to
     * true, one random tip is shown and then fades out.
     */
    private final HolderListener<MBoolean> onTipToShow = new HolderListener.Adapter<MBoolean>() {

        @Override
        public void afterSet(HolderView<MBoolean> view, MBoolean newTip, MBoolean oldTip) {
            // The tip is triggered by the flag of the new holder value, not the previous one.
            if (newTip.value) {
                showAnimatedLabel(getRandomTipLabel(), true);
                // Trimming tasks also pulse the progress group, using the same duration as the
                // slowdown after a perfect hit.
                if (model.taskInfo.taskType == ManagementTaskType.trimming) {
                    startBounceAnimation();
                }
            }
        };
    };

    @Override
    public void init() {
        super.init();
        // Built once per controller and reused across binds; onBind calls setup on it for each new
        // task, and onUnbind clears it.
        actionAnimation = new ActionAnimation(actionSpine, tutprialSpine, null);
        // Touchable.disabled keeps these groups and their children from taking touch events, so
        // the text overlays cannot catch touches meant for the mini-game.
        hintGroup.setTouchable(Touchable.disabled);
        textGroup.setTouchable(Touchable.disabled);
        tipTexts.add(tipText1, tipText2, tipText3);
    }

    /**
     * Scales the progress group up to 1.45 and back to 1, each half taking half of
     * slowdownDurationOnPerfectHit. For example, a 0.6 s slowdown gives 0.3 s up and 0.3 s down.
     * The origin is centered first so that the group grows around its middle rather than its
     * corner.
     */
    protected void startBounceAnimation() {
        ActorHelper.centerOrigin(progressGroup);
        float halfScaleDuration = model.getZoo().management.managementInfo.slowdownDurationOnPerfectHit / 2f;
        progressGroup.addAction(Act.sequence(//
                Act.scaleTo(1.45f, 1.45f, halfScaleDuration), //
                Act.scaleTo(1, 1, halfScaleDuration)//
        ));
    }

    /**
     * Window scale captured on bind, before the camera zooms in, so that zoomOutViewportRunnable
     * can return to it.
     */
    private float initialScale;
    /**
     * Read on bind; used as the scroll velocity of both the zoom-in and the zoom-out script
     * batches.
     */
    private float miniGameCameraCenteringSpeed;

    /**
     * Order matters: the calculate* steps fill miniGameObjPos, miniGameViewportScale and the
     * animation offsets before centerViewportRunnable runs, and that runnable reads them. The
     * runnable is posted to run later on the render thread, not run inline.
     */
    @Override
    protected void onBind(ManagementTask model) {
        super.onBind(model);

        pSpineEff.play(model.taskInfo.progressBarAnimation);
        // The progress bar's spine effect follows the task's viewed-progress holder; onUnbind
        // detaches it by setting progress to null.
        pSpineEff.progress = model.gameRule.getViewedProgress();
        pSpineEff.setVisible(true);
        starsSpineEff.setVisible(false);
        rewardText.setVisible(false);
        accuracyGroup.setVisible(model.taskInfo.taskType == ManagementTaskType.trimming);

        // hide all tips
        ActorHelper.setVisible(tipTexts, false);
        // Copied once per bind, so changing the debug setting mid-game has no effect until the
        // next bind.
        this.isDebug = controller.debugSettings.managementDebug;

        initialScale = unitViewManager.window.getCurrentScale();
        miniGameCameraCenteringSpeed = model.management.managementInfo.miniGameCameraCenteringSpeed;

        calculateTouchArea();
        calculateObjectPosition();
        calculateTutorialPosition();
        calculateActionPosition();
        progressAccumulator = 0;
        String actionIconAnimation = model.taskInfo.actionIconAnimation;
        final ZooEffectsAdapter effectsAdapter = PlayerZooView.CURRENT_INSTANCE.zooView.effectsAdapter;
        actionAnimation.setup(model, zooViewApi, effectsAdapter, actionIconAnimation, model.getUnit(), unitViewManager, model.taskInfo.inutType);

        model.management.zoo.focus.clearFocus();

        // tap selects MultiTapInputHandler and swipe selects SwipeInputHandler; the instance comes
        // from the context and is bound to this view, then unbound in onUnbind.
        Class<? extends ManagementInputHandler> inputHandlerClass = getManagementInputHandler(model.taskInfo.inutType);
        inputHandler = context.getBean(inputHandlerClass);
        inputHandler.bind(this);

        Gdx.app.postRunnable(centerViewportRunnable);

        // Each registration here is matched by an unregisterUpdate or removeListener call in
        // onUnbind.
        registerUpdate(model.taskState);
        registerUpdate(model.gameRule.getViewedProgress());
        model.gameRule.getGameState().addListener(onStateChanged);
        model.gameRule.getTipsHolder().addListener(onTipToShow);

        // Stored in a field for the sponging tint in onUpdate and removeUnitViewColor; it can be
        // null, and every use checks for that.
        unitView = PlayerZooView.CURRENT_INSTANCE.zooView.unitsViewAdapter.unitViewManager.findView(model.getUnit());
        if (unitView != null) {
            RepressionBubbleViewAdapter repressionAdapter = unitView.findAdapter(RepressionBubbleViewAdapter.class);
            if (repressionAdapter != null && repressionAdapter.isBound()) {
                // The repression bubble is hidden for the whole game; onUnbind shows it again only
                // if the task is still waiting.
                repressionAdapter.setVisible(false);
            }
            if (model.taskInfo.taskType == ManagementTaskType.sponging) {
                // The sponging tint starts from the locked-office color. The same spongingColor
                // instance is added to the view, so onUpdate can lighten the tint by changing this
                // object and calling updateColor, without adding it again.
                spongingColor.set(zooViewApi.info.lockedOfficeBuildingColor);
                unitView.addColor(spongingColor);
            }
        }

        // The hint message key is the task type's enum name.
        hint.setText(getComponentMessage(model.taskInfo.taskType.name()));

        boolean hintNeeded = model.isHintNeeded();
        tutorialGroup.setVisible(hintNeeded);
        if (hintNeeded) {
            actionAnimation.showTutorialAnimation();
        }

        // The debug actor is attached to root only in debug mode; setDebug controls whether
        // scene2d calls its drawDebug overlay.
        if (isDebug) {
            debugActor.setDebug(true);
            ((GroupEx) root).addActor(debugActor);
        } else {
            debugActor.setDebug(false);
        }
    }

    @Override
    protected void onUnbind(ManagementTask model) {
        // Clears pending actions first, including the delayed zoom-out queued by
        // onMiniGameFulfilled and any bounce on the progress group, so none of them fire after
        // unbind.
        getView().clearActions();
        progressGroup.clearActions();
        actionAnimation.clear();

        pSpineEff.setVisible(false);
        pSpineEff.progress = null;

        // The bubble is shown again only if the task is still waiting; in any other state it stays
        // hidden.
        if (model.taskState.is(ManagementTaskState.waiting)) {
            UnitView unitView = PlayerZooView.CURRENT_INSTANCE.zooView.unitsViewAdapter.unitViewManager.findView(model.getUnit());
            if (unitView != null) {
                RepressionBubbleViewAdapter repressionAdapter = unitView.findAdapter(RepressionBubbleViewAdapter.class);
                if (repressionAdapter != null && repressionAdapter.isBound()) {
                    repressionAdapter.setVisible(true);

                }
            }
        }
        // Uses the unitView field captured on bind, not the local lookup above.
        removeUnitViewColor();

        inputHandler.unbind();
        unregisterUpdate(model.taskState);
        unregisterUpdate(model.gameRule.getViewedProgress());
        model.gameRule.getGameState().removeListener(onStateChanged);
        model.gameRule.getTipsHolder().removeListener(onTipToShow);

        // Called on every unbind with true; onTouchCancel instead calls finish(false) when the
        // game never started.
        model.finish(true);

        // Returns to visiting mode when the zoo is being visited, otherwise to the default mode.
        // onUpdate applies the same rule when the task state becomes none.
        ZooMode mode = zoo.isVisiting() ? ZooMode.visiting : ZooMode.DEFAULT;
        controller.setZooMode(mode);

        super.onUnbind(model);
    }

    /**
     * Bound to taskState; only the disposing state is handled. It plays the stars' fade-out, using
     * the 5-star variant when the double reward was reached and the 3-star one otherwise.
     */
    @BindMethodHolder(@Bind("taskState"))
    public void onTaskStateChange() {
        ManagementTaskState taskState = model.taskState.get();
        switch (taskState) {
        case disposing:
            String animation;
            if (model.gameRule.isDoubleRewardReached()) {
                animation = "fadeOut-5";
            } else {
                animation = "fadeOut-3";
            }

            starsSpineEff.play(animation);
            starsSpineEff.setVisible(true);
            break;
        }

    }

    /**
     * The branches for fulfilled, none and progress do not overlap. Fulfilled and none return
     * early, so only the progress branch and states handled by no branch reach the sponging tint
     * update below.
     */
    @Override
    protected void onUpdate(ManagementTask model) {
        super.onUpdate(model);

        if (model == null) {
            return;
        }

        if (model.taskState.is(ManagementTaskState.fulfilled)) {
            onMiniGameFulfilled();
            return;
        } else if (model.taskState.is(ManagementTaskState.none)) {
            ZooMode mode = zoo.isVisiting() ? ZooMode.visiting : ZooMode.DEFAULT;
            controller.setZooMode(mode);
            return;
        } else if (model.gameRule.getGameState().is(ManagementMiniGameState.progress)) {
            PointFloat currentInputOffset;
            // Drains the queue filled by onTouchProgress in first-in, first-out order, and starts
            // one action animation loop for each queued point.
            while (!progressInputLocation.isEmpty()) {
                currentInputOffset = progressInputLocation.remove(0);
                // The touch offset is added to the point; for example, offset [10, -5] moves (30,
                // 40) to (40, 35). Without a configured offset, null is passed instead of the
                // point.
                if (model.taskInfo.actionAnimationTouchOffset != null) {
                    currentInputOffset.moveBy(model.taskInfo.actionAnimationTouchOffset[0], model.taskInfo.actionAnimationTouchOffset[1]);
                } else {
                    currentInputOffset = null;
                }
                actionAnimation.addActionAnimationLoop(currentInputOffset);
            }
        }

        if (model.taskInfo.taskType == ManagementTaskType.sponging) {
            if (unitView == null) {
                return;
            }
            float additionalProgress = model.gameRule.getAdditionalProgress();
            // Once the extra progress reaches 1, or the double reward is reached, the tint is
            // removed and no longer recomputed.
            if (additionalProgress >= 1 || model.gameRule.isDoubleRewardReached()) {
                removeUnitViewColor();
                return;
            }
            // Lightens the base color in step with progress: additionalProgress 0.5 gives 0.2
            // added to each of R, G and B, with alpha unchanged. libGDX Color.add clamps each
            // channel to [0, 1].
            float dirtiness = additionalProgress * 0.4f;
            spongingColor.set(zooViewApi.info.lockedOfficeBuildingColor);
            spongingColor.add(dirtiness, dirtiness, dirtiness, 0);
            unitView.updateColor();
        }
    }

    /**
     * Runs when the game state turns fulfilled. It hides the action animation and the progress
     * bar, then plays the stars' fade-in followed by a looping idle, both in the 5-star variant
     * when the double reward was reached.
     */
    private void showFinishAnimation() {
        actionAnimation.hideActionAnimation();

        pSpineEff.setVisible(false);

        String anim = model.gameRule.isDoubleRewardReached() ? "fadeIn-5" : "fadeIn-3";
        String idleAnim = model.gameRule.isDoubleRewardReached() ? "idle-5" : "idle-3";
        starsSpineEff.playAndLoop(anim, idleAnim);
        starsSpineEff.setVisible(true);

        rewardText.setText(getRewardMessage());

        showAnimatedLabel(rewardText, false);
    }

    private CharSequence getRewardMessage() {
        return getComponentMessage(model.gameRule.isDoubleRewardReached() ? "RewardX2Text" : "RewardBasicText");
    }

    /**
     * The label's current Y is used as the end position. The label then starts at y 0 and scale
     * 0.1, and grows to full size while rising over 0.2 s with exp5 easing. Alpha is reset to 1
     * because an earlier fadeOut on the same label leaves it at 0.
     */
    private void showAnimatedLabel(Label label, boolean fadeout) {
        ActorHelper.setVisible(tipTexts, false);

        ActorHelper.centerOrigin(label);

        float dstPosY = label.getY();
        label.setY(0);
        label.setScale(0.1f);
        label.getColor().a = 1f;

        ParallelAction action = Actions.parallel(Actions.scaleTo(1f, 1f, 0.2f), Actions.moveTo(label.getX(), dstPosY, 0.2f, Interpolation.exp5));

        // A tip stays 0.6 s after its entrance, then fades over 0.1 s, about 0.9 s in all; the
        // reward text (fadeout false) stays on screen.
        if (fadeout) {
            label.addAction(Actions.sequence(action, Actions.delay(0.6f), Actions.fadeOut(0.1f)));
        } else {
            label.addAction(action);
        }

        label.setVisible(true);
    }

    /**
     * The label and the text key are picked independently, so any of the three labels can show any
     * of the three tips.
     */
    private Label getRandomTipLabel() {
        Label label = randomizer.randomElement(tipTexts);
        label.setText(getComponentMessage(randomizer.randomElement(tipKeys)));
        return label;
    }

    /**
     * Touch-area center in view coordinates, set by calculateTouchArea; only the debug overlay
     * reads it here.
     */
    public final PointFloat inputCenterPoint = new PointFloat();

    /**
     * Offset in viewport units from the screen center. getStagePosX and getStagePosY convert it to
     * root units when the tutorial animation is placed.
     */
    public final PointFloat tutorialAnimationPoint = new PointFloat();

    public final PointFloat actionAnimationPoint = new PointFloat();

    public ManagementInputHandler inputHandler = null;

    /**
     * Camera scale the centering batch zooms to: the unit's value for this task type, or the
     * management default.
     */
    public float miniGameViewportScale;

    /**
     * Model-space point the camera centers on for both zoom-in and zoom-out, and where the
     * resource anchor is obtained on fulfillment.
     */
    public final PointFloat miniGameObjPos = new PointFloat();

    /**
     * Fraction of the extended root height used as the touch radius. It is chosen in this order:
     * unit info, then task info, then the management default.
     */
    public float radiusFromHeight;

    /**
     * Reacts only in the wait state. It returns true when this touch started the game, and false
     * otherwise.
     */
    public boolean onTouchStart(PointFloat p) {
        if (model.gameRule.getGameState().is(ManagementMiniGameState.wait)) {
            return onMiniGameStart(getControllerCenterOffsetFromTouchPos(p));
        }
        return false;
    }

    public void onTouchProgress(float progress, PointFloat p) {
        if (model.gameRule.getGameState().is(ManagementMiniGameState.progress)) {
            // Replaces the caller's point with a new offset object (or null), so moving it below
            // does not change the caller's point.
            p = getControllerCenterOffsetFromTouchPos(p);
            if (model.taskInfo.actionAnimationFollowOffset != null) {
                p.moveBy(model.taskInfo.actionAnimationFollowOffset[0], model.taskInfo.actionAnimationFollowOffset[1]);
                // keep the animation inside the touch radius
                float snapRadius = (root.getHeight() + root.getY() * 2) * 0.5f * radiusFromHeight;
                float length = p.len();
                float snapKoef = snapRadius / length;
                if (snapKoef < 1) {
                    p.mul(snapKoef);
                }
                actionAnimation.updateAnimationPos(p.x, p.y);
            }
            // Points are queued only when present and are drained in onUpdate; progress is added
            // either way.
            if (p != null) {
                progressInputLocation.add(p);
            }
            model.addProgress(progress);
        }
    }

    public void onTouchStop() {
        if (model.gameRule.getGameState().is(ManagementMiniGameState.progress)) {
            actionAnimation.inputStopped();
        }
    }

    /**
     * In progress, only the animation stops. In wait, the game never started, so the action
     * animation is hidden and the task is finished with false.
     */
    public void onTouchCancel() {
        if (model.gameRule.getGameState().is(ManagementMiniGameState.progress)) {
            actionAnimation.inputStopped();
        } else if (model.gameRule.getGameState().is(ManagementMiniGameState.wait)) {
            actionAnimation.hideActionAnimation();
            model.finish(false);
        }
    }

    /**
     * Repeats the wait-state check made by onTouchStart. The touch offset takes precedence over
     * the follow offset; with neither set, no start position is added, but the animation still
     * starts.
     */
    private boolean onMiniGameStart(PointFloat p) {
        if (model.gameRule.getGameState().isNot(ManagementMiniGameState.wait)) {
            return false;
        }
        model.gameRule.startMiniGame();
        if (model.taskInfo.actionAnimationTouchOffset != null) {
            p.moveBy(model.taskInfo.actionAnimationTouchOffset[0], model.taskInfo.actionAnimationTouchOffset[1]);
            actionAnimation.addActionPos(p);
        } else if (model.taskInfo.actionAnimationFollowOffset != null) {
            p.moveBy(model.taskInfo.actionAnimationFollowOffset[0], model.taskInfo.actionAnimationFollowOffset[1]);
            actionAnimation.addActionPos(p);
        }

        actionAnimation.startActionAnimation(false);
        return true;
    }

    private void onMiniGameFulfilled() {
        resourceAnchorManager.obtainResourceAnchorFromModelPos(miniGameObjPos.x, miniGameObjPos.y);
        // The zoom-out is delayed by terminationDelay through an action on the view, which
        // onUnbind clears if the view is unbound first.
        getView().addAction(Actions.delay(model.taskInfo.terminationDelay, Actions.run(zoomOutViewportRunnable)));
        removeUnitViewColor();
    }

    /**
     * Posted from onBind, so it can run after the view has been unbound; the isBound check skips
     * it in that case. The batch centers on miniGameObjPos and zooms to miniGameViewportScale,
     * with input denied while it runs.
     */
    private Runnable centerViewportRunnable = new Runnable() {

        @Override
        public void run() {
            if (!isBound()) {
                return;
            }
            ScriptBatch batch = zoo.scriptParser.obtainScriptBatch();

            CenterViewportScript centerViewportScript = (CenterViewportScript)zoo.scriptParser.obtainScript(ScriptType.centerViewport);

            centerViewportScript.setStaticPosition(miniGameObjPos.x, miniGameObjPos.y);
            centerViewportScript.destinationScale = miniGameViewportScale;

            batch.scripts.add(centerViewportScript);

            batch.defaultInputHandling = ScriptBatch.InputHandling.DENY;
            batch.defaultViewportScrollVelocity = miniGameCameraCenteringSpeed;
            batch.defaultViewportScrollMaxDuration = 2;
            // Runs whether or not the batch was interrupted. It shows the tutorial animation and
            // places both animations, converting their viewport-unit offsets to root units.
            batch.scriptExecutionFinishedCallback = new Callable.CP<Boolean>() {

                @Override
                public void call(Boolean interrupted) {
                    actionAnimation.showTutorialAnimation();
                    actionAnimation.updateAnimationPos(getStagePosX(actionAnimationPoint.x), getStagePosY(actionAnimationPoint.y));
                    actionAnimation.updateTutorialAnimationPos(getStagePosX(tutorialAnimationPoint.x), getStagePosY(tutorialAnimationPoint.y));
                }
            };
            zoo.scriptParser.appendScriptBatch(batch);
        }
    };

    /**
     * The counterpart of centerViewportRunnable: same center and scroll velocity, but it zooms
     * back to the scale captured on bind, with a scale speed of 2 and no completion callback.
     */
    private Runnable zoomOutViewportRunnable = new Runnable() {

        @Override
        public void run() {
            ScriptBatch batch = zoo.scriptParser.obtainScriptBatch();

            CenterViewportScript centerViewportScript = (CenterViewportScript)zoo.scriptParser.obtainScript(ScriptType.centerViewport);

            centerViewportScript.setStaticPosition(miniGameObjPos.x, miniGameObjPos.y);
            centerViewportScript.destinationScale = initialScale;
            centerViewportScript.destinationScaleSpeed = 2f;

            batch.scripts.add(centerViewportScript);

            batch.defaultInputHandling = ScriptBatch.InputHandling.DENY;
            batch.defaultViewportScrollVelocity = miniGameCameraCenteringSpeed;
            batch.defaultViewportScrollMaxDuration = 2;
            zoo.scriptParser.appendScriptBatch(batch);
        }
    };

    /**
     * Maps only tap and swipe; any other input type gives null.
     */
    private Class<? extends ManagementInputHandler> getManagementInputHandler(ManagementTaskInputType inutType) {
        switch (inutType) {
        case tap:
            return MultiTapInputHandler.class;
        case swipe:
            return SwipeInputHandler.class;
        }
        return null;
    }

    /**
     * Converts a screen point to an offset from the root's center. Example: viewport x 100 and
     * width 800 with root width 1000; touch x 500 gives 400/800 = 0.5, offset 0, while touch x 700
     * gives 0.75, offset 0.25 × 1000 = 250. A null point gives null.
     */
    private PointFloat getControllerCenterOffsetFromTouchPos(PointFloat p) {
        if (p == null) {
            return null;
        }
        PointFloat point = new PointFloat();
        float cameraX = p.x - unitViewManager.window.viewport.x;
        float cameraY = p.y - unitViewManager.window.viewport.y;
        float normalizedPosX = cameraX / unitViewManager.window.viewport.w;
        float normalizedPosY = cameraY / unitViewManager.window.viewport.h;
        point.x = (normalizedPosX - 0.5f) * root.getWidth();
        point.y = (normalizedPosY - 0.5f) * root.getHeight();
        return point;
    }

    /**
     * The touch center is the object's bounds center plus the unit's per-task offset (0 where none
     * is set), projected from model to view coordinates.
     */
    private void calculateTouchArea() {
        Obj obj = model.getUnit().get(Obj.class);
        float objTouchCenterX = obj.bounds.getCenterX();
        float objTouchCenterY = obj.bounds.getCenterY();

        Float inputAreaOffsetX = model.managedUnitInfo.getInputCenterOffsetX(model.taskInfo.taskType);
        float offsetX = inputAreaOffsetX == null ? 0 : inputAreaOffsetX;
        Float inputAreaOffsetY = model.managedUnitInfo.getInputCenterOffsetY(model.taskInfo.taskType);
        float offsetY = inputAreaOffsetY == null ? 0 : inputAreaOffsetY;
        objTouchCenterX += offsetX;
        objTouchCenterY += offsetY;
        inputCenterPoint.set(//
                unitViewManager.projector.m2vx(objTouchCenterX, objTouchCenterY), //
                unitViewManager.projector.m2vy(objTouchCenterX, objTouchCenterY)//
        );

        Float taskRadKoef = model.taskInfo.inputScreenRadiusKoef;
        Float unitInfoKoef = model.managedUnitInfo.getInputScreenRadiusKoef(model.taskInfo.taskType);
        if (unitInfoKoef != null) {
            radiusFromHeight = (float)unitInfoKoef;
        } else {
            radiusFromHeight = taskRadKoef != null ? taskRadKoef : model.management.managementInfo.inputScreenRadiusKoef;
        }
    }

    /**
     * Each camera setting falls back to the management default on its own: scale, X offset and Y
     * offset are chosen separately.
     */
    private void calculateObjectPosition() {
        Float unitInfoScale = model.managedUnitInfo.getCameraScale(model.taskInfo.taskType);
        float defautScale = model.management.managementInfo.cameraScale;
        miniGameViewportScale = unitInfoScale != null ? unitInfoScale : defautScale;

        Obj obj = model.getUnit().get(Obj.class);
        float posX = obj.bounds.getCenterX();
        float posY = obj.bounds.getCenterY();

        float defaultCameraOffsetX = model.management.managementInfo.cameraOffsetX;
        Float unitOffsetX = model.managedUnitInfo.getCameraOffsetX(model.taskInfo.taskType);
        float offsetX = unitOffsetX != null ? unitOffsetX : defaultCameraOffsetX;
        Float unitoffsetY = model.managedUnitInfo.getCameraOffsetY(model.taskInfo.taskType);
        float defaultCameraOffsetY = model.management.managementInfo.cameraOffsetY;
        float offsetY = unitoffsetY != null ? unitoffsetY : defaultCameraOffsetY;

        posX += offsetX;
        posY += offsetY;

        miniGameObjPos.set(posX, posY);
    }

    /**
     * A missing offset becomes 0; a zero point also makes the debug overlay skip its marker.
     */
    private void calculateTutorialPosition() {

        Float unitInfoxOffset = model.managedUnitInfo.getTutorialAnimationOffsetX(model.taskInfo.taskType);
        Float unitInfoyOffset = model.managedUnitInfo.getTutorialAnimationOffsetY(model.taskInfo.taskType);

        float offsetX = unitInfoxOffset == null ? 0 : unitInfoxOffset;
        float offsetY = unitInfoyOffset == null ? 0 : unitInfoyOffset;

        tutorialAnimationPoint.set(offsetX, offsetY);
    }

    private void calculateActionPosition() {
        Float unitInfoxOffset = model.managedUnitInfo.getActionAnimationOffsetX(model.taskInfo.taskType);
        Float unitInfoyOffset = model.managedUnitInfo.getActionAnimationOffsetY(model.taskInfo.taskType);

        float offsetX = unitInfoxOffset == null ? 0 : unitInfoxOffset;
        float offsetY = unitInfoyOffset == null ? 0 : unitInfoyOffset;

        actionAnimationPoint.set(offsetX, offsetY);
    }

    /**
     * Filled by onTouchProgress and drained by onUpdate only while the game is in progress.
     */
    public List<PointFloat> progressInputLocation = new ArrayList<PointFloat>();

    /**
     * The same instance is added to and removed from the unit view, so changing it changes the
     * view's tint.
     */
    private Color spongingColor = new Color();

    /**
     * Scales a viewport-unit value to root width: root width 1000 and viewport width 500 give a
     * factor of 2, so 10 becomes 20.
     */
    private float getStagePosX(float dbPos) {
        return dbPos * (root.getWidth() / unitViewManager.window.viewport.w);
    }

    /**
     * Uses root height plus twice its y, the same extended height used for the touch radius and
     * the debug circle.
     */
    private float getStagePosY(float dbPos) {
        return dbPos * ((root.getHeight() + root.getY() * 2) / unitViewManager.window.viewport.h);

    }

    /**
     * Acts only for sponging with a view found on bind. It is reached from fulfillment, from full
     * extra progress and from unbind; each time the color is set to white and refreshed before it
     * is removed.
     */
    public void removeUnitViewColor() {
        if (model.taskInfo.taskType == ManagementTaskType.sponging && unitView != null) {
            spongingColor.set(Color.WHITE);
            unitView.updateColor();
            unitView.removeColor(spongingColor);
        }
    }

    public boolean isDebug = false;

    /**
     * Draws the touch area as a translucent green disc with a green outline and an X at its
     * center, a red X and dot at the root center, and blue and yellow markers for nonzero tutorial
     * and action offsets.
     */
    public final RenderableActor debugActor = new RenderableActor() {
        @Override
        public void drawDebug(ShapeRenderer shapes) {
            super.drawDebug(shapes);
            if (model != null) {
                float controllerRadius = (root.getHeight() + root.getY() * 2) * 0.5f * radiusFromHeight;
                float centerPosX = root.getWidth() / 2;
                float centerPosY = root.getHeight() / 2;
                float touchCircleRadius = root.getHeight() / 25;

                // Same normalization as getControllerCenterOffsetFromTouchPos but without
                // subtracting 0.5, so this gives an absolute position in root coordinates rather
                // than an offset from the center.
                float touchAreaPosX = inputCenterPoint.x - unitViewManager.window.viewport.x;
                float touchAreaPosY = inputCenterPoint.y - unitViewManager.window.viewport.y;
                float normalizedPosX = touchAreaPosX / unitViewManager.window.viewport.w;
                float normalizedPosY = touchAreaPosY / unitViewManager.window.viewport.h;
                touchAreaPosX = normalizedPosX * root.getWidth();
                touchAreaPosY = normalizedPosY * root.getHeight();
                shapes.set(ShapeRenderer.ShapeType.Filled);
                shapes.setColor(TOUCH_ZONE_COLOR);
                shapes.circle(touchAreaPosX, touchAreaPosY, controllerRadius);
                shapes.set(ShapeRenderer.ShapeType.Line);
                shapes.setColor(Color.GREEN);
                shapes.circle(touchAreaPosX, touchAreaPosY, controllerRadius);
                shapes.line(touchAreaPosX - touchCircleRadius, touchAreaPosY - touchCircleRadius, touchAreaPosX + touchCircleRadius, touchAreaPosY + touchCircleRadius);
                shapes.line(touchAreaPosX - touchCircleRadius, touchAreaPosY + touchCircleRadius, touchAreaPosX + touchCircleRadius, touchAreaPosY - touchCircleRadius);
                shapes.set(ShapeRenderer.ShapeType.Line);
                shapes.setColor(Color.RED);
                shapes.line(centerPosX - touchCircleRadius, centerPosY - touchCircleRadius, centerPosX + touchCircleRadius, centerPosY + touchCircleRadius);
                shapes.line(centerPosX - touchCircleRadius, centerPosY + touchCircleRadius, centerPosX + touchCircleRadius, centerPosY - touchCircleRadius);

                shapes.set(ShapeRenderer.ShapeType.Filled);
                shapes.setColor(CAMERA_FOCUS_COLOR);
                shapes.circle(centerPosX, centerPosY, touchCircleRadius);

                if (!tutorialAnimationPoint.isZero()) {
                    centerPosX += getStagePosX(tutorialAnimationPoint.x);
                    centerPosY += getStagePosY(tutorialAnimationPoint.y);
                    shapes.set(ShapeRenderer.ShapeType.Line);
                    shapes.setColor(Color.BLUE);
                    shapes.line(centerPosX - touchCircleRadius, centerPosY - touchCircleRadius, centerPosX + touchCircleRadius, centerPosY + touchCircleRadius);
                    shapes.line(centerPosX - touchCircleRadius, centerPosY + touchCircleRadius, centerPosX + touchCircleRadius, centerPosY - touchCircleRadius);
                    shapes.set(ShapeRenderer.ShapeType.Filled);
                    shapes.setColor(TUTORIAL_LOCATION_COLOR);
                    shapes.circle(centerPosX, centerPosY, touchCircleRadius);
                }

                // Resets the center before the action marker, because the tutorial branch above
                // may have moved it.
                centerPosX = root.getWidth() / 2;
                centerPosY = root.getHeight() / 2;

                if (!actionAnimationPoint.isZero()) {
                    centerPosX += getStagePosX(actionAnimationPoint.x);
                    centerPosY += getStagePosY(actionAnimationPoint.y);
                    shapes.set(ShapeRenderer.ShapeType.Line);
                    shapes.setColor(Color.YELLOW);
                    shapes.line(centerPosX - touchCircleRadius, centerPosY - touchCircleRadius, centerPosX + touchCircleRadius, centerPosY + touchCircleRadius);
                    shapes.line(centerPosX - touchCircleRadius, centerPosY + touchCircleRadius, centerPosX + touchCircleRadius, centerPosY - touchCircleRadius);

                    shapes.set(ShapeRenderer.ShapeType.Filled);
                    shapes.setColor(ACTION_LOCATION_COLOR);
                    shapes.circle(centerPosX, centerPosY, touchCircleRadius);
                }

            }
        };
    };

}
