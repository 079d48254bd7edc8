/*
 * Shows the outcome cell of a lab experiment: the species name and rarity, a liquid fill effect, a
 * delayed shine, and the child species fading in. When the result holder goes from empty to set,
 * resultListener starts the tint and shadow fill clips and schedules this object as a timed task.
 * run() then starts the shine, and shineFadeInAnimaionListener moves it from its fadeIn clip to a
 * looping main clip. cleanUpAnimation and cleanUpExtraChildRotationAnimation undo all of this on
 * unbind. When an extra result exists, the arrow buttons swap results and move the outgoing and
 * incoming species along an elliptical arc with MoveByEllipseAction; init must run first, since it
 * stores the rest position and the clip players these steps use.
 */
package com.cm.gfarm.ui.components.lab;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.lab.LabExperimentResult;
import com.cm.gfarm.api.zoo.model.library.LibrarySpecies;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.api.zooview.model.info.ZooViewInfo;
import com.cm.gfarm.ui.components.common.ObjView;
import com.cm.gfarm.ui.components.common.SpeciesRarityView;

import lorvario.common.api.clip.model.AbstractClipPlayer;
import lorvario.common.api.layout.Layout;
import lorvario.common.api.time.model.Time;
import lorvario.common.api.time.model.TimeTask;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.render.model.RenderableActor;
import lorvario.common.gdx.api.screen.DialogManager;
import lorvario.common.gdx.api.screen.DialogShowCommand;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.ScreenApi;
import lorvario.common.gdx.api.spine.SpineClip;
import lorvario.common.gdx.api.spine.SpineClipPlayer;
import lorvario.common.gdx.api.spine.SpineClipRenderer;
import lorvario.common.gdx.api.spine.SpineClipSet;
import lorvario.common.gdx.api.view.GdxViewApi;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.Info;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Filter;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MInt;

/**
 * Implements Runnable so the instance itself is the task handed to timeTaskManager, and Filter so
 * it can sit in the dialog manager's exclusiveBlackFilters.
 */
@Layout
public class LabCellView extends ModelAwareGdxView<LabExperimentResult> implements Runnable, Filter<DialogShowCommand> {

    @Autowired
    public ZooViewApi zooViewApi;
    @Autowired
    public ScreenApi screenApi;
    @Autowired
    public GdxViewApi gdxViewApi;
    @Info
    public ZooViewInfo info;
    @Autowired
    @Bind
    public LabDeviceView deviceGroupBottom;
    public final Group cellGroup = new Group();
    public final Group speciesNameGroup = new Group();
    /**
     * Holds the tint and shadows actors that init adds, so the two fill layers sit together.
     */
    public final Group liquidAnimation = new Group();
    @GdxLabel
    public Label speciesNameText;
    @Autowired
    public SpeciesRarityView rarityIcon;
    @Autowired
    public ObjView childSpeciesView;
    @Autowired
    public ObjView extraChildSpeciesView;
    @Autowired
    public RenderableActor tintActor;
    @Autowired
    public SpineClipRenderer tintRenderer;
    /**
     * Clip and player for the tint layer, both taken in init and reused by playClip for every new
     * result.
     */
    SpineClip tintClip;
    SpineClipPlayer tintPlayer;
    @Autowired
    public RenderableActor shadowsActor;
    @Autowired
    public SpineClipRenderer shadowsRenderer;
    SpineClip shadowsClip;
    SpineClipPlayer shadowsPlayer;
    @Autowired
    public RenderableActor shineAnimation;
    @Autowired
    public SpineClipRenderer shineRenderer;
    @Autowired
    public SpineClipSet shineClipSet;
    @Autowired
    public SpineClipPlayer shinePlayer;
    @Autowired
    @Bind("child.rarity")
    public RarityEffectAdapter rarityEffect;
    /**
     * Pending delay before the shine starts; run() sets it to null when it fires and
     * cleanUpAnimation cancels it, so non-null means the shine has not started yet.
     */
    TimeTask shineEffectDelayTask;
    @Click
    @GdxButton
    public Button arrowLeftButton;
    @Click
    @GdxButton
    public Button arrowRightButton;
    /**
     * Hidden unless the model has an extra result; run() fades it in, and the other paths hide it
     * and clear its actions.
     */
    public Group arrowsGroup;
    /**
     * Rest position of the child species actor, stored in init before any animation moves it; the
     * ellipse animations centre on it and cleanup snaps both species actors back to it.
     */
    public float childActorX;
    public float childActorY;

    @Override
    public void init() {
        super.init();

        // Stays hidden until onBind supplies a model.
        setVisible(false);

        rarityEffect.effectId = "particles4";

        SpineClipSet clipSet = zooViewApi.getMiscSpineClipSet("misc-cellFillEffectTint");
        tintActor.bind(tintRenderer);
        tintClip = clipSet.getClip(0);
        tintPlayer = tintRenderer.player;
        liquidAnimation.addActor(tintActor);
        tintRenderer.postTransform.setToScale(0.5f);

        clipSet = zooViewApi.getMiscSpineClipSet("misc-cellFillEffectShadows");
        shadowsActor.bind(shadowsRenderer);
        shadowsClip = clipSet.getClip(0);
        shadowsPlayer = shadowsRenderer.player;
        liquidAnimation.addActor(shadowsActor);
        shadowsRenderer.postTransform.setToScale(0.5f);

        shineClipSet = zooViewApi.getMiscSpineClipSet("misc-newAnimalShine");
        shineAnimation.bind(shineRenderer);
        shinePlayer = shineRenderer.player;
        shineRenderer.postTransform.setToScale(0.5f);

        // The child, name and cell actors are made non-touchable so they take no input events.
        childSpeciesView.getView().setTouchable(Touchable.disabled);
        speciesNameGroup.setTouchable(Touchable.disabled);
        cellGroup.setTouchable(Touchable.disabled);
        childActorX = childSpeciesView.getView().getX();
        childActorY = childSpeciesView.getView().getY();

        extraChildSpeciesView.getView().setTouchable(Touchable.disabled);
        // Inserts the extra child into the same parent just before the main child, so it is drawn
        // beneath it, and gives it the same bounds so both start from one spot.
        childSpeciesView.getView().getParent().addActorBefore(childSpeciesView.getView(), extraChildSpeciesView.getView());
        extraChildSpeciesView.getView().setBounds(childSpeciesView.getView().getX(), childSpeciesView.getView().getY(), childSpeciesView.getView().getWidth(), childSpeciesView.getView().getHeight());
    }

    @Override
    protected void onBind(LabExperimentResult model) {
        super.onBind(model);

        setVisible(true);

        zooViewApi.tint(tintActor, model.child);

        // This listener drives the fill clips and the child binding for the bound model; onUnbind
        // removes it.
        model.result.addListener(resultListener, true);
        gdxViewApi.showView(this, true);

        // Drops any arrow fade left over from a previously bound model.
        arrowsGroup.clearActions();
    }

    @Override
    protected void onUnbind(LabExperimentResult model) {
        // Removes the filter that show(true, ...) may have added, then has the dialog manager
        // re-check its exclusive dialogs without it.
        model.result.removeListener(resultListener);
        DialogManager dialogManager = screenApi.dialogs();
        dialogManager.exclusiveBlackFilters.removeSafe(this);
        dialogManager.checkExclusiveDialogs();

        cleanUpAnimation();
        cleanUpExtraChildRotationAnimation();
        childSpeciesView.unbindSafe();
        extraChildSpeciesView.unbindSafe();
        gdxViewApi.showView(this, false, false);
        cleanUpExtraChildRotationAnimation();

        super.onUnbind(model);
    }

    @Override
    public void onUpdate() {
        super.onUpdate();
        // Name and rarity are shown when a result is set, or when the model is strict even with no
        // result; otherwise both are cleared and the arrows hidden.
        if (model != null && (model.strict || model.result.get() != null)) {
            if (model.result.get() == null) {
                // With no result yet, an unknown child shows a generic name keyed by its rarity
                // instead of its own name.
                if (model.isUnknown()) {
                    speciesNameText.setText(getMessage(model.child.rarity, "name"));
                } else {
                    speciesNameText.setText(model.child.getIdAwareMessage("name"));
                }
                rarityIcon.bind(model.child);
            } else {
                speciesNameText.setText(model.result.get().info.getIdAwareMessage("name"));
                rarityIcon.bind(model.result.get().info);
            }
        } else {
            speciesNameText.setText("");
            rarityIcon.unbindSafe();
            arrowsGroup.setVisible(false);
        }
    }

    /**
     * On the first change from no result it starts both fill clips, and if a species actually
     * arrived it schedules run() after labResultAnimationDelay and sets the child alpha to 0 so
     * run() can fade it in. On a change between two results, the arrows are hidden only when no
     * extra result exists. In every case the child view is bound to the new species, or unbound
     * when it becomes null, and the view is then refreshed.
     */
    final HolderListener<LibrarySpecies> resultListener = new HolderListener.Adapter<LibrarySpecies>() {
        @Override
        public void afterSet(HolderView<LibrarySpecies> holder, LibrarySpecies newValue, LibrarySpecies oldValue) {
            if (oldValue == null) {
                playClip(tintPlayer, tintClip, true);
                playClip(shadowsPlayer, shadowsClip, true);
                if (newValue != null) {
                    shineEffectDelayTask = game.timeTaskManager.addAfter(LabCellView.this, info.labResultAnimationDelay);
                    childSpeciesView.getView().getColor().a = 0;
                    arrowsGroup.setVisible(false);
                    arrowsGroup.clearActions();
                }
            } else {
                if (model.extraResult.isNull()) {
                    arrowsGroup.setVisible(false);
                    arrowsGroup.clearActions();
                }
            }
            if (newValue == null) {
                childSpeciesView.unbindSafe();
            } else {
                childSpeciesView.bind(newValue.info);
            }
            LabCellView.this.update();
        }

    };


    /**
     * Resets all effects so the next bind starts from nothing: cancels a pending delay, stops all
     * three players, and restores full alpha on the child and the arrows.
     */
    void cleanUpAnimation() {
        if (shineEffectDelayTask != null) {
            assert shineEffectDelayTask.isPending();
            if (shineEffectDelayTask.isPending()) {
                shineEffectDelayTask.cancel();
            }
            shineEffectDelayTask = null;
        }

        tintPlayer.stop();
        shadowsPlayer.stop();
        if (shinePlayer.isPlaying()) {
            SpineClip clip = shinePlayer.getClip();
            // The EOF listener is attached only while fadeIn plays, because once it switches to
            // main it removes itself.
            if ("fadeIn".equals(clip.id)) {
                shinePlayer.eofCounter.removeListener(shineFadeInAnimaionListener);
            }
        }

        shinePlayer.stop();
        childSpeciesView.getView().clearActions();
        childSpeciesView.getView().getColor().a = 1;

        arrowsGroup.clearActions();
        arrowsGroup.getColor().a = 1;
    }

    /**
     * Scales playback speed so the clip lasts labExperimentCellFillTime whatever its own length: a
     * 2 s clip with a 4 s fill time plays at speed 0.5. PAUSE keeps the last frame on screen, and
     * animated false jumps straight to that end frame.
     */
    void playClip(SpineClipPlayer player, SpineClip clip, boolean animated) {
        float s = clip.duration / info.labExperimentCellFillTime;
        player.speed.setFloat(s);

        Time time = zooViewApi.getTime();
        player.play(time, clip, AbstractClipPlayer.EofAction.PAUSE);
        if (!animated) {
            player.seekToEnd();
        } else {
            player.seek(0);
        }
    }

    /**
     * Returns false for every command while this view is registered in the dialog manager's
     * exclusive black filters.
     */
    @Override
    public boolean accept(DialogShowCommand filterable) {
        return false;
    }

    /**
     * Requires a bound model; an animated show registers this view as a dialog filter, which stays
     * in place until onUnbind removes it.
     */
    public void show(boolean animated, LabSlotViewAdapter source, LabSlotViewAdapter target, Callable.CP<Boolean> callback) {
        assert isBound();
        if (animated) {
            screenApi.dialogs().exclusiveBlackFilters.add(this);
        }
    }

    /**
     * While the parent dialog hides, a running shine is stopped, after detaching its fadeIn
     * listener, and the rarity effect is toggled with true; when the dialog is shown again it is
     * toggled with false.
     */
    protected void parentDialogStateChange(DialogState newState) {
        if (newState == DialogState.HIDING) {
            if (shinePlayer.isPlaying()) {
                SpineClip clip = shinePlayer.getClip();
                if ("fadeIn".equals(clip.id)) {
                    shinePlayer.eofCounter.removeListener(shineFadeInAnimaionListener);
                }
                shinePlayer.stop();
                rarityEffect.toggleShining(true);
            }
        } else if (newState == DialogState.SHOWN) {
            rarityEffect.toggleShining(false);
        }
    }

    /**
     * Fired by shineEffectDelayTask, so the reference is cleared first. It loops the fadeIn shine
     * with an EOF listener that later switches it to main, and fades the child in over
     * labResultSpeciesAlphaTime.
     */
    @Override
    public void run() {
        shineEffectDelayTask = null;

        shinePlayer.loop(zooViewApi.getTime(), shineClipSet.findClip("fadeIn"));
        shinePlayer.eofCounter.addListener(shineFadeInAnimaionListener);

        childSpeciesView.getView().clearActions();
        childSpeciesView.getView().addAction(Actions.alpha(1, info.labResultSpeciesAlphaTime));
        // Arrows appear only when there is an alternative result: alpha is set to 0 first, and
        // they become visible and fade in over 0.5 s once the species fade has finished.
        if (model.extraResult.isNotNull()) {
            arrowsGroup.getColor().a = 0;
            arrowsGroup.addAction(
                    Actions.sequence(
                            Actions.delay(info.labResultSpeciesAlphaTime),
                            Actions.visible(true),
                            Actions.fadeIn(0.5f)));
        }
    }

    /**
     * Called on every end-of-clip count change; the first time it sees fadeIn playing it switches
     * to looping main and unsubscribes itself, so the main loops never trigger it.
     */
    private HolderListener<MInt> shineFadeInAnimaionListener = new HolderListener.Adapter<MInt>() {
        @Override
        public void afterSet(HolderView<MInt> holder, MInt newValue, MInt oldValue) {
            if (shinePlayer.isPlaying()) {
                SpineClip clip = shinePlayer.getClip();
                if ("fadeIn".equals(clip.id)) {
                    shinePlayer.loop(zooViewApi.getTime(), shineClipSet.findClip("main"));
                    shinePlayer.eofCounter.removeListener(this);
                }
            }
        }
    };

    /**
     * Both arrows swap results the same way; only the direction of the arc differs.
     */
    public void arrowLeftButtonClick() {
        if (!model.extraResult.isNull()) {
            model.switchExperimentResult();
            animateExtraResult(false);
        }
    }


    public void arrowRightButtonClick() {
        if (!model.extraResult.isNull()) {
            model.switchExperimentResult();
            animateExtraResult(true);
        }
    }

    /**
     * Binds the extra view to model.extraResult after the switch and moves it from the bottom of
     * the ellipse (3π/2) by the configured angle while it fades out, then unbinds it. The main
     * child moves from the mirrored side back to the bottom while fading in. With a 30° maximum, a
     * right swap moves the extra view from 270° to 300° and brings the child from 240° to 270°.
     */
    private void animateExtraResult(boolean direction) {
        cleanUpExtraChildRotationAnimation();
        // The configured angle is in degrees and is converted to radians; it is negated for
        // leftward swaps.
        float angleToMove = (float) Math.toRadians(zooViewApi.info.amazingSpeciesLabResultRotationEllipseMaxAngle);
        if (!direction) {
            angleToMove *= -1;
        }
        extraChildSpeciesView.bind(model.extraResult.get().info);
        MoveByEllipseAction childRotationAction = Actions.action(MoveByEllipseAction.class);
        childRotationAction.width = zooViewApi.info.amazingSpeciesLabResultRotationEllipseWidth;
        childRotationAction.height = zooViewApi.info.amazingSpeciesLabResultRotationEllipseHeight;
        childRotationAction.centerX = childActorX;
        // The centre sits one height above the rest point, so at 3π/2 sin is -1 and y lands
        // exactly on childActorY, while cos is 0 and keeps x at childActorX.
        childRotationAction.centerY = childActorY + childRotationAction.height;
        childRotationAction.startAngle = (float) (Math.PI * 3 / 2);
        childRotationAction.setInterpolation(Interpolation.exp5Out);
        childRotationAction.targetAngle = (float) (Math.PI * 3 / 2) + angleToMove;
        childRotationAction.setDuration(zooViewApi.info.amazingSpeciesLabResultRotationDuration);
        extraChildSpeciesView.getView().addAction(Actions.sequence(Actions.parallel(childRotationAction, Actions.fadeOut(zooViewApi.info.amazingSpeciesLabResultRotationDuration)), Actions.run(new Runnable() {
            @Override
            public void run() {
                extraChildSpeciesView.unbindSafe();
            }
        })));

        childRotationAction = Actions.action(MoveByEllipseAction.class);
        childRotationAction.width = zooViewApi.info.amazingSpeciesLabResultRotationEllipseWidth;
        childRotationAction.height = zooViewApi.info.amazingSpeciesLabResultRotationEllipseHeight;
        childRotationAction.centerX = childActorX;
        childRotationAction.centerY = childActorY + childRotationAction.height;
        childRotationAction.setInterpolation(Interpolation.exp5In);
        childRotationAction.startAngle = (float) (Math.PI * 3 / 2) - angleToMove;
        childRotationAction.targetAngle = (float) (Math.PI * 3 / 2);
        childRotationAction.setDuration(zooViewApi.info.amazingSpeciesLabResultRotationDuration);
        // Starts invisible so the fade-in runs from 0 to 1 alongside the arc.
        childSpeciesView.getView().getColor().a = 0;
        childSpeciesView.getView().addAction(Actions.parallel(childRotationAction, Actions.fadeIn(zooViewApi.info.amazingSpeciesLabResultRotationDuration)));
    }

    /**
     * Stops any swap in progress and snaps both species actors back to the rest position at full
     * alpha; it runs before each new swap, so a quick second click restarts from rest.
     */
    private void cleanUpExtraChildRotationAnimation() {
        Actor actor = childSpeciesView.getView();
        Actor extraActor = extraChildSpeciesView.getView();
        actor.setPosition(childActorX, childActorY);
        extraActor.setPosition(childActorX, childActorY);
        actor.clearActions();
        extraActor.clearActions();
        actor.getColor().a = 1;
        extraActor.getColor().a = 1;
    }


    /**
     * Moves its actor along an axis-aligned ellipse, blending the angle linearly by the
     * interpolated percent. For example, from 270° to 300° at percent 0.5 the angle is 285°.
     */
    public static class MoveByEllipseAction extends TemporalAction {

        /**
         * Angles are in radians; width and height act as the horizontal and vertical radii, not
         * diameters.
         */
        float startAngle;
        float targetAngle;
        float centerX;
        float centerY;
        float width;
        float height;

        @Override
        protected void update(float percent) {
            float angle = startAngle + (targetAngle - startAngle) * percent;
            float x = centerX + width * (float) Math.cos(angle);
            float y = centerY + height * (float) Math.sin(angle);
            actor.setPosition(x, y);
        }
    }
}
