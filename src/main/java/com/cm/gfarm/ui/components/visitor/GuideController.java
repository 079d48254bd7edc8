/*
 * Runs the guide minigame panel for a bound Guide model. It turns guideState and vipGuideStage
 * changes into icon, fade and clip animations, and it colours the circle timer on each timer
 * callback. While the guide is STARTED it passes map taps to model.guide, and it runs a script
 * batch that centres the camera on an accepted target building and points an arrow at it. onBind
 * adds the input handler and the end-of-clip listener, and onUnbind removes them, unbinds the
 * views and calls cleanUpIfInterrupted. When a VIP stage changes, the guidance timer is paused
 * while the stage result icon pops up, and it resumes when the icon hides.
 */
package com.cm.gfarm.ui.components.visitor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.guide.GuidanceInfo;
import com.cm.gfarm.api.zoo.model.guide.Guide;
import com.cm.gfarm.api.zoo.model.guide.GuideResult;
import com.cm.gfarm.api.zoo.model.guide.GuideState;
import com.cm.gfarm.api.zoo.model.scripts.CenterViewportScript;
import com.cm.gfarm.api.zoo.model.scripts.PlayPointerAnimationScript;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;
import com.cm.gfarm.api.zoo.model.scripts.ScriptType;
import com.cm.gfarm.api.zoo.model.scripts.WaitForPopupScript;
import com.cm.gfarm.api.zoo.model.scripts.comparator.ClosestToViewportCenterComparator;
import com.cm.gfarm.api.zoo.model.scripts.filter.Filter;
import com.cm.gfarm.api.zooview.impl.animator.VipVisitorClips;
import com.cm.gfarm.api.zooview.impl.common.CharacterFaceType;
import com.cm.gfarm.api.zooview.impl.gotoutil.ScriptsExecutor;
import com.cm.gfarm.api.zooview.impl.visitor.VisitorStateType;
import com.cm.gfarm.input.ZooGestureEvent;
import com.cm.gfarm.input.ZooInputHandler;
import com.cm.gfarm.input.ZooInputOrder;
import com.cm.gfarm.ui.components.common.AbstractZooController;
import com.cm.gfarm.ui.components.common.CircleTimerAdapter;
import com.cm.gfarm.ui.components.common.CircleTimerCallback;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.common.api.layout.Layout;
import lorvario.common.api.unit.Unit;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.spine.SpineClip;
import lorvario.common.gdx.api.spine.SpineClipPlayer;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.common.gdx.util.actor.GestureType;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodHolder;
import lorvario.context.annotations.Info;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MInt;
import lorvario.util.math.PointFloat;

/**
 * Implements ZooInputHandler to receive gestures at MINIGAME order, and CircleTimerCallback so
 * circleTimer calls updateTimer once init has linked them.
 */
@Layout
public class GuideController extends AbstractZooController<Guide> implements ZooInputHandler, CircleTimerCallback {

    /**
     * Bound to the guide in onBind. Its timer actor's alpha and colour are set by
     * onGuideStateChange and updateTimer, and onUnbind resets them to white.
     */
    @Autowired
    public CircleTimerAdapter circleTimer;

    /**
     * init leaves it touchable while disabling the other wishGroup children, and onBack clicks it.
     */
    @Click
    @GdxButton
    public Button closeButton;

    /**
     * Shows the guide's target object. It is refreshed by
     * AbstractGuideController.updateTargetObjectView, faded out on FINISHED and unbound in
     * onUnbind.
     */
    @Autowired
    public ObjView objView;

    /**
     * Its clip player feeds eofListener and plays the VIP happy or sad reactions.
     */
    @Autowired
    @Bind("info")
    public ObjView visitorView;

    @Autowired
    public ScriptsExecutor scriptsExecutor;

    @Info
    public GuidanceInfo guidanceInfo;

    public Actor successIcon;
    public Actor successGlow;

    public Actor failureIcon;
    public Actor failureGlow;

    public Group visitorGroup;

    public Group wishGroup;

    public Actor visitorGlow;

    public Group hintGroup;
    public Actor hintBg;
    public Label  hint;
    public Actor  hintIcon;

    /**
     * Reacts only when the player's end-of-clip counter goes up between two non-null values; any
     * other change is ignored.
     */
    final HolderListener<MInt> eofListener = new HolderListener.Adapter<MInt>() {
        @Override
        public void afterSet(HolderView<MInt> holder, MInt value, MInt oldValue) {
            // The counter rising means a clip reached its end. If the player is still playing, the
            // visitor's front-facing idle clip replaces it. For example, 2 to 3 swaps in idle,
            // while 3 to 3 or a null old value does nothing.
            if (visitorView != null) {
                if (oldValue != null && value != null) {
                    if (value.getValue() > oldValue.getValue()) {
                        // looped, set to idle
                        if (visitorView.spineClipRenderer.get().player.isPlaying()) {
                            // The visitor renderer's player is a SpineClipPlayer, as in onBind and
                            // onUnbind.
                            SpineClipPlayer player1 = visitorView.spineClipRenderer.get().player;
                            SpineClip idle = zooViewApi.getVisitorClips(model.info.id)
                                    .getClip(VisitorStateType.idle, CharacterFaceType.front);
                            player1.play(zooViewApi.getTime(), idle);
                        }
                    }
                }
            }
        }
    };

    @BindMethodHolder({ @Bind("guideState") })
    public void onGuideStateChange(HolderView<GuideState> holder, GuideState state, GuideState oldValue) {
        // Only STARTED and FINISHED change visuals; any other state leaves them as they are.
        switch (state) {
            case STARTED:
                // Brings alpha back to 1, because an earlier FINISHED faded the timer and object
                // view out. The result icons stay hidden until the next FINISHED.
                circleTimer.timer.getColor().a = 1;
                objView.getView().getColor().a = 1;
                failureIcon.setVisible(false);
                successIcon.setVisible(false);
                failureGlow.setVisible(false);
                successGlow.setVisible(false);
                break;
            case FINISHED:
                // The timer and object view fade over 0.5 s after guideResultIconDelay, and the
                // matching icon and glow scale in after the same delay, so both changes begin
                // together.
                fadeOut(circleTimer.timer, guidanceInfo.guideResultIconDelay);
                fadeOut(objView.getView(), guidanceInfo.guideResultIconDelay);
                if (model.isGuideSuccess()) {
                    showAnimated(successIcon, guidanceInfo.guideResultIconDelay);
                    showAnimated(successGlow, guidanceInfo.guideResultIconDelay);
                } else {
                    showAnimated(failureIcon, guidanceInfo.guideResultIconDelay);
                    showAnimated(failureGlow, guidanceInfo.guideResultIconDelay);
                }
                break;
        }
    }

    /**
     * Skipped on bind because onBind already calls updateGuideObjView(false). The value check
     * ignores sets that keep the same stage number.
     */
    @BindMethodHolder(invokeOnBind = false, value = { @Bind("vipGuideStage") })
    public void onVipGuideStageChange(HolderView<MInt> holder, MInt oldGuideStage, MInt newGuideStage) {
        // update only if guide stage actually changed
        if (oldGuideStage.getValue() != newGuideStage.getValue()) {
            updateGuideObjView(true);
        }
    }

    @Override
    public void init() {
        super.init();

        // Without this link circleTimer has no callback to drive updateTimer.
        circleTimer.circleTimerCallback = this;

        visitorGlow.setTouchable(Touchable.disabled);

        // The visitor is drawn mirrored, so the shadow's x offset is negated to follow the flip.
        visitorView.shadow = true;
        visitorView.shadowAlpha = 0.5f;
        visitorView.hflip = true;
        visitorView.shadowOffsetX *= -1;

        // Only closeButton and the child named cover keep receiving touches. Disabled actors are
        // skipped by hit testing, so taps reach whatever lies beneath them.
        for (Actor actor : wishGroup.getChildren()) {
            if (!(actor == closeButton || "cover".equals(actor.getName()))) {
                actor.setTouchable(Touchable.disabled);
            }
        }
        visitorView.getView().setTouchable(Touchable.disabled);

        hintBg.setTouchable(Touchable.disabled);
        hint.setTouchable(Touchable.disabled);
        hintIcon.setTouchable(Touchable.disabled);
    }

    /**
     * Alpha reaches 0 after the delay plus 0.5 s, but the actor stays visible, which is why
     * STARTED sets alpha back to 1.
     */
    void fadeOut(Actor actor, float delay) {
        actor.addAction(Actions.sequence(Actions.delay(delay), Actions.fadeOut(0.5f)));
    }

    /**
     * Starts at scale 0 and grows to full size after the delay, over guideResultAnimationTime with
     * exp5Out easing.
     */
    void showAnimated(Actor actor, float delay) {
        actor.setVisible(true);
        actor.setScale(0);
        actor.addAction(Actions.sequence(Actions.delay(delay), Actions.scaleTo(1, 1, guidanceInfo.guideResultAnimationTime, Interpolation.exp5Out)));
    }

    /**
     * Shrinks to zero, hides, then puts scale back to 1, so a later setVisible(true) shows it at
     * full size.
     */
    void hideAnimated(Actor actor) {
        actor.addAction(Actions.sequence(Actions.scaleTo(0, 0, guidanceInfo.guideResultAnimationTime, Interpolation.exp5Out), Actions.hide(), Actions.scaleTo(1, 1)));
    }

    /**
     * Pops in over 0.15 s, holds for timeOnScreen, runs onShow, shrinks over 0.25 s, then runs
     * onHide and hides. With timeOnScreen 0.85, onShow runs at 1.0 s and onHide at 1.25 s.
     */
    void showAndHideAnimated(Actor actor, float timeOnScreen, Runnable onShow, Runnable onHide) {
        actor.setVisible(true);
        actor.setScale(0);
        actor.addAction(Actions.sequence(
                Actions.scaleTo(1, 1, 0.15f, Interpolation.exp5Out),
                Actions.delay(timeOnScreen),
                Actions.run(onShow),
                Actions.scaleTo(0, 0, 0.25f, Interpolation.exp5Out),
                Actions.run(onHide),
                Actions.hide()
        ));
    }

    @Override
    public void onBind(Guide guide) {
        super.onBind(guide);
        // sub-actor bindings
        circleTimer.bind(guide);

        // init common stuff
        inputManager.addHandler(this, ZooInputOrder.MINIGAME);

        // Clears actions still running from a previous binding and restores opaque white, undoing
        // fades left from the last FINISHED.
        resetActor(objView.getView());
        resetActor(successIcon);
        resetActor(successGlow);
        resetActor(failureIcon);
        resetActor(failureGlow);

        // false means no VIP stage popup on first bind; only the offset, hint, building highlight
        // and target view are set.
        updateGuideObjView(false);

        zooViewApi.expandHintPanel(visitorGroup, hintGroup, hintBg, hint);

        // Removed again in onUnbind, so a reused controller does not keep reacting to clips of an
        // earlier guide.
        visitorView.spineClipRenderer.get().player.eofCounter.addListener(eofListener);

        // The key comes from getHintMessage: vipHint for VIP guides, hint otherwise.
        hint.setText(getComponentMessage(getHintMessage()));
    }

    @Override
    public void onUnbind(Guide guide) {
        super.onUnbind(guide);

        // release common stuff
        inputManager.removeHandler(this);

        objView.unbind();

        // Called on every unbind, whatever state the guide reached.
        guide.guidance.cleanUpIfInterrupted();

        // sub-actor bindings
        circleTimer.unbind();
        // Drops a pending fadeOut and restores white, so the next guide starts with an opaque
        // timer.
        circleTimer.timer.clearActions();
        circleTimer.timer.getColor().set(Color.WHITE);

        // The contains check makes removal a no-op when the listener was never added.
        if (visitorView.spineClipRenderer.get().player.eofCounter.getListeners().contains(eofListener)) {
            visitorView.spineClipRenderer.get().player.eofCounter.removeListener(eofListener);
        }
    }

    private void updateGuideObjView(boolean vipStageChanged) {
        // Reset first so that info which is not a VisitorInfo gets zero offset instead of keeping
        // the previous guide's value.
        visitorView.offsetY = 0;
        objView.preferredSkin = zooViewApi.getPreferredSpineSkin(zoo);
        if (model.info instanceof VisitorInfo) {
            VisitorInfo info = model.info;
            visitorView.offsetY = info.guidanceOffsetY;
        }

        boolean isHintNeeded = isGuidanceHintNeeded(model);
        ActorHelper.showChildren(hintGroup, isHintNeeded);

        // When a highlight is needed the script batch is restarted; otherwise any running batch is
        // stopped.
        boolean isTargetGlowNeeded = isTargetGlowNeeded(model);
        if (isTargetGlowNeeded) {
            animateGuideTargetBuilding();
        } else {
            stopAnimateGuideTargetBuilding();
        }

        if (vipStageChanged && model.isVipGuide()) {
            // vipGuideStage counts from 1 while vipGuideResults is indexed from 0. Stage 3 reads
            // index 2, and SUCCESS there picks the happy clip and successIcon.
            int currentVipStage = model.vipGuideStage.getInt(); // stages are counted from 1
            boolean guideSuccess = model.vipGuideResults.get(currentVipStage - 1) == GuideResult.SUCCESS;

            VipVisitorClips vipVisitorClips = zooViewApi.getVipVisitorClips(model.info);
            SpineClip vipAnimClip = guideSuccess ? vipVisitorClips.happy : vipVisitorClips.sad;
            Actor vipStageResultIcon = guideSuccess ? successIcon : failureIcon;

            // Paused here and resumed only in onHide, 1.25 s later. The target view switches at
            // 1.0 s, while the icon is still on screen.
            model.pauseVipGuidanceTimer();

            showAndHideAnimated(vipStageResultIcon, 0.85f, new Runnable() {
                        @Override
                        public void run() {
                            updateTargetObjectView();
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            model.resumeVipGuidanceTimer();
                        }
                    }
            );

            // Played as a reaction; when the end-of-clip counter rises while it plays, eofListener
            // switches back to idle.
            visitorView.spineClipRenderer.get().player.play(zooViewApi.getTime(), vipAnimClip);

        } else {
            updateTargetObjectView();
        }
    }

    private void updateTargetObjectView() {
        AbstractGuideController.updateTargetObjectView(objView, model);
    }

    /**
     * Stopping first keeps a single batch running: centre on a building, show an arrow over it,
     * then wait until every popup is closed.
     */
    private void animateGuideTargetBuilding() {
        stopAnimateGuideTargetBuilding();

        // Create new batch
        CenterViewportScript centerViewportScript = (CenterViewportScript) zoo.hudNotifications.zoo.scriptParser.obtainScript(
                ScriptType.centerViewport);
        ScriptBatch scriptBatch = zoo.scriptParser.obtainScriptBatch();

        // Accepts only units holding a Building inside a bought sector that the current guidance
        // accepts for this guide. A null model, as after unbind, rejects every unit.
        centerViewportScript.filters.add(new Filter() {

            @Override
            public boolean accept(Zoo zoo, Unit unit) {
                Building building = unit.find(Building.class);

                if (building == null) {
                    return false;
                }

                if (!zoo.sectors.isBoundsInBoughtSector(building.bounds)) {
                    return false;
                }

                Guide guide = getModel();
                if (guide == null || guide.guidance == null || guide.guidance.acceptGuide(guide, building) == null) {
                    return false;
                }

                return true;
            }
        });

        // Among accepted buildings the one closest to the viewport centre is chosen, and input is
        // denied while the camera centres.
        centerViewportScript.unitComparator = context.getBean(ClosestToViewportCenterComparator.class);
        centerViewportScript.inputHandling = ScriptBatch.InputHandling.DENY;

        scriptBatch.scripts.add(centerViewportScript);

        // Play pointer's animation over selected building
        PlayPointerAnimationScript playPointerAnimationScript = (PlayPointerAnimationScript) zoo.hudNotifications.zoo.scriptParser
                .obtainScript(ScriptType.showTap);

        playPointerAnimationScript.skipAnimation = false;
        playPointerAnimationScript.animationType = PlayPointerAnimationScript.AnimationType.arrow;
        // The arrow sits at half the bounding box height, and the tap animation runs at speed
        // 0.45.
        playPointerAnimationScript.offsetBoundingBoxPercentY = 0.5f;
        playPointerAnimationScript.tapAnimationSpeed = 0.45f;
        scriptBatch.scripts.add(playPointerAnimationScript);

        // Wait for user action
        WaitForPopupScript waitForPopup = (WaitForPopupScript) zoo.hudNotifications.zoo.scriptParser
                .obtainScript(ScriptType.waitForPopup);
        // The batch finishes only after all popups are closed. Input stays allowed meanwhile, so
        // the player can tap the building.
        waitForPopup.waitForAllClosed = true;
        waitForPopup.inputHandling = ScriptBatch.InputHandling.ALLOW;

        scriptBatch.scripts.add(waitForPopup);
        zooViewApi.executeScript(zoo, scriptBatch);
    }

    private void stopAnimateGuideTargetBuilding() {
        scriptsExecutor.stop(false);
    }

    void resetActor(Actor actor) {
        actor.clearActions();
        actor.getColor().set(Color.WHITE);
    }

    @Override
    public boolean handle(ZooGestureEvent event) {
        // Only taps are consumed; other gestures return false and pass on to other handlers.
        if (event.type == GestureType.TAP) {
            PointFloat pos = event.modelPos;
            if (model == null) {
                // With no model the tap is reported and not consumed.
                onBadState("Model is null");
                return false;
            }

            // During a VIP stage transition, and also after FINISHED, taps are consumed without
            // guiding, so they do not reach other handlers.
            if (model.isVipGuideStageTransition()) {
                return true;
            }

            if (model.guideState.is(GuideState.STARTED)) {
                model.guide(pos.x, pos.y, event.hitObjs);
            }
            return true;
        }
        return false;
    }

    public void closeButtonClick() {
        // Same guard as handle, so cancelling waits until the stage result sequence ends.
        if (model.isVipGuideStageTransition()) {
            return;
        }
        model.cancel();
    }

    @Override
    public void onBack() {
        // Back acts as a click on closeButton.
        clickButton(closeButton);
    }

    // ----------------------------------------------
    // Timer callback
    // ----------------------------------------------

    @Override
    public void updateTimer(CircleTimerAdapter circleTimer, float delta) {
        GuideState guideState = model.guideState.get();
        Color timerColor = circleTimer.timer.getColor();

        switch (guideState) {
            case STARTED:
                closeButton.setVisible(true);

                // show timer
                circleTimer.timer.setVisible(true);

                // set color
                timerColor.set(guidanceInfo.guideTimerColorMax);

                // Above guideTimerBlinkTime the timer keeps guideTimerColorMax. Below it, the
                // cosine of elapsed blink time is rounded to 0 or 1. For example, with blink time
                // 3 and rate 2: at 3 s left cos(0)=1 gives the min colour, and at 2.75 s left the
                // argument is π, so cos gives 0 and the blink colour, two cycles per second.
                float guideTimerLeftSec = model.guideTask.getTimeLeftSec();
                if (guideTimerLeftSec <= guidanceInfo.guideTimerBlinkTime) {
                    // blink
                    timerColor.set(guidanceInfo.guideTimerColorMin);

                    // 0.f to 1.f
                    float blinkValue = 0.5f + 0.5f * MathUtils.cos(
                            (guidanceInfo.guideTimerBlinkTime - guideTimerLeftSec) * MathUtils.PI2 * guidanceInfo.guideTimerBlinkRate);

                    // round to 0 or 1
                    blinkValue = Math.round(blinkValue);

                    if (blinkValue == 0) {
                        timerColor.set(guidanceInfo.guideTimerColorBlink);
                    }
                }
                break;
            case FINISHED:
                closeButton.setVisible(false);
                // A NaN guideTimerProgress hides the timer after finishing; any number keeps it
                // shown.
                boolean isProgress = !Float.isNaN(model.guideTimerProgress);
                circleTimer.timer.setVisible(isProgress);
                break;
        }
    }

    /**
     * VIP guides ask vipGuidance and others ask visitorGuide; isTargetGlowNeeded uses the same
     * split.
     */
    private boolean isGuidanceHintNeeded(Guide model) {
        if (model.isVipGuide()) {
            return zoo.vipGuidance.showHint(model);
        } else {
            return zoo.visitorGuide.showHint(model);
        }
    }

    private boolean isTargetGlowNeeded(Guide model) {
        if (model.isVipGuide()) {
            return zoo.vipGuidance.showTargetGlow(model);
        } else {
            return zoo.visitorGuide.showTargetGlow(model);
        }
    }

    private String getHintMessage() {
        return (model.isVipGuide()) ? "vipHint" : "hint";
    }


}
