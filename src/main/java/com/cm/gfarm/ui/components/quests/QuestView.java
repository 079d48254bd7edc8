/*
 * Shows one bound Quest and plays its completion effects. Binding registers the quest's fulfilled
 * holder so that changes reach onUpdate, which calls updateUi on the Gdx thread to switch the
 * description, fulfilled, gold and claim parts. Fulfill animations start from
 * showFulfilledAnimations only when three shared flags agree: the quest is fulfilled, the
 * animations have not played during this binding, and the parent dialog is SHOWN. Updates and
 * dialog state changes can arrive in either order, so both call that check. Gold quests first loop
 * a ribbon fadeIn clip and fly the fulfilled text in, then reach run(); other quests call run()
 * directly, which starts a particle burst, the visitor's attention clip and a repeating glance
 * effect.
 */
package com.cm.gfarm.ui.components.quests;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.quests.Quest;
import com.cm.gfarm.api.zoo.model.triggers.TriggerInfo;
import com.cm.gfarm.api.zooview.impl.common.CharacterFaceType;
import com.cm.gfarm.api.zooview.impl.visitor.VisitorClips;
import com.cm.gfarm.api.zooview.impl.visitor.VisitorStateType;
import com.cm.gfarm.api.zooview.model.ZooView;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.ObjView;
import com.cm.gfarm.ui.components.common.SpeciesRarityView;
import com.cm.gfarm.ui.components.common.TickActor;
import com.cm.gfarm.ui.components.common.ZooScrollAdapter;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.particle.model.ParticleEffectActor;
import lorvario.common.gdx.api.render.model.RenderableActor;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.spine.SpineClip;
import lorvario.common.gdx.api.spine.SpineClipPlayer;
import lorvario.common.gdx.api.spine.SpineClipRenderer;
import lorvario.common.gdx.api.spine.SpineClipSet;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodEvents;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.value.MInt;
import lorvario.util.lang.value.MIntHolder;
import lorvario.util.math.RectFloat;

/**
 * Also listens to the ribbon player's eofCounter (afterSet) and acts as the Runnable that ends the
 * gold text animation.
 */
@Layout
public class QuestView extends ClosableView<Quest> implements Runnable, HolderListener<MInt> {

    /**
     * Receives the rewards scroll adapter in init and owns the task, side goto, remove and speed
     * controls that updateGotoButton reads.
     */
    @Autowired
    @Bind
    public QuestAdapter questAdapter;

    @Autowired
    public ZooScrollAdapter rewards;

    @Click
    @GdxButton
    public Button claimButton;

    @Click
    @GdxButton
    public Button gotoButtonCenter;

    /**
     * Shown in place of questAdapter.task once the quest is fulfilled; onUpdate toggles the two.
     */
    @GdxLabel
    @Bind("task")
    public Label taskFulfilled;

    @GdxLabel
    public Label toGoText;

    /**
     * Mirrors toGoText; updateGotoButton copies the text when the parent dialog starts SHOWING.
     */
    @GdxLabel
    public Label toGoTextCopy;

    @Autowired
    public SpeciesRarityView rarityIcon;

    @Autowired
    @Bind("visitorInfo")
    public ObjView visitor;

    /**
     * Shown by run() when the quest is fulfilled and hidden again in onUnbind.
     */
    @Autowired
    public TickActor miscFulfillTick;

    //
    // gold
    //

    /**
     * Ribbon clip of quest completed animation
     */
    @Autowired
    public SpineClipRenderer ribbonClipRenderer;

    /**
     * Loaded in init; its "fadeIn" and "main" clips are looked up by name for the gold ribbon.
     */
    private SpineClipSet ribbonClipSet;

    /**
     * Actor for {@link #ribbonClipRenderer}
     */
    @Autowired
    public RenderableActor ribbonClipActor;

    public Group descriptionGroup;

    public Group fulfilledGroup;

    public Group fulfilledTextGroup;

    public Label fulfilledText;

    /**
     * Captured once in init; the gold text animation resets the group to x,y and uses w,h to
     * offset the position while it scales.
     */
    public final RectFloat fulfilledTextGroupInitialBounds = new RectFloat();

    @Autowired
    public SpineClipRenderer glanceClipRenderer;

    /**
     * Only its first clip is used, replayed by playRibbonGlanceEffect.
     */
    private SpineClipSet glanceClipSet;

    @Autowired
    public RenderableActor spineEffectActor;

    @Autowired
    public ParticleEffectActor particleEffectActor;

    public final Group bgGold = new Group();

    public final Group questsBg = new Group();

    @Bind("zoo")
    public final Group ownersQuestsBg = new Group();

    @Bind("local")
    public final Group localQuestsBg = new Group();

    @Bind("main")
    public final Group generalQuestsBg = new Group();

    /**
     * Recomputed by every updateUi; stays false while no model is bound.
     */
    private boolean fulfilled = false;

    /**
     * Reset in onUnbind, so the fulfill animations play at most once per binding.
     */
    private boolean fulfillAnimationsShown = false;

    /**
     * True only from SHOWN until the next state change reaches the default branch.
     */
    private boolean parentDialogShown = false;

    /**
     * Must run before the first bind: it wires the adapter, normalises the fulfilled text bounds
     * and prepares the particle and spine actors used later.
     */
    @Override
    public void init() {
        super.init();

        questAdapter.rewards = rewards;

        //
        // RectFloat fulfilledTextGroupInitialBounds.
        // Bounds of text in fulfilledTextGroup - we not trust initial values - so move to origin
        //
        final Rectangle bounds = ActorHelper.calculateBounds(fulfilledTextGroup, false);
        // The text moves by the group position minus the bounds origin, and the group then takes
        // the bounds, so the text's absolute x (group x plus text x) is kept: group x 10 and
        // bounds x 15 give text x minus 5 and group x 15.
        fulfilledText.setPosition(fulfilledText.getX() + fulfilledTextGroup.getX() - bounds.x, fulfilledText.getY()
                + fulfilledTextGroup.getY() - bounds.y);
        fulfilledTextGroup.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
        // Stored separately because the gold animation moves the group away from these bounds and
        // back.
        fulfilledTextGroupInitialBounds.set(bounds.x, bounds.y, bounds.width, bounds.height);

        // particle
        final ParticleEffect effect = particleEffectActor.particleApi.obtainEffect("levelUpExplode", "ui");
        particleEffectActor.bind(effect);

        ribbonClipSet = zooViewApi.getMiscSpineClipSet("misc-questCompleted");
        ribbonClipActor.bind(ribbonClipRenderer);
        // Both spine renderers draw at half scale through their post transform.
        ribbonClipRenderer.postTransform.setToScale(0.5f);

        glanceClipSet = zooViewApi.getMiscSpineClipSet(zooViewApi.info.questFulfillRibbonGlanceSpine);
        spineEffectActor.bind(glanceClipRenderer);
        glanceClipRenderer.postTransform.setToScale(0.5f);

        // background does not take touches
        questsBg.setTouchable(Touchable.disabled);
    }

    /**
     * Gives the centred goto button the same action as the adapter's side goto button.
     */
    public void gotoButtonCenterClick() {
        questAdapter.gotoButtonClick();
    }

    @Override
    protected void onBind(Quest model) {
        super.onBind(model);

        rarityIcon.bindFromQuest(model);

        // Paired with unregisterUpdate in onUnbind so that fulfilled changes reach onUpdate only
        // while bound.
        registerUpdate(model.fulfilled);

        visitor.hflip = model.getVisitorInfo().hflip;

        // reset scale before attention decoration
        gotoButtonCenter.setScale(1, 1);
        // The attention decoration is removed again with clearActions in onUnbind, where the scale
        // is also reset.
        zooViewApi.decorateButtonAttention(gotoButtonCenter);

    }

    @Override
    protected void onUnbind(Quest model) {
        // Undoes onBind and stops pending effects: the glance loop on spineEffectActor is cleared
        // and the visitor end-of-clip listener is detached so a later clip end cannot rebind the
        // visitor; super.onUnbind runs last, after these steps have used the model.
        rarityIcon.unbindSafe();
        zooViewApi.clearActions(gotoButtonCenter);
        gotoButtonCenter.setScale(1, 1);

        unregisterUpdate(model.fulfilled);

        miscFulfillTick.show(false);
        spineEffectActor.clearActions();

        fulfillAnimationsShown = false;

        if (eofCounter != null) {
            eofCounter.removeListener(visitorEofListener);
            eofCounter = null;
        }

        super.onUnbind(model);
    }

    @BindMethodEvents(@Bind("quests.eventManager"))
    public void onZooEvent(PayloadEvent e) {
        ZooEventType type = (ZooEventType) e.getType();
        // Compares by identity, so only removal of the quest bound here unbinds the view and hides
        // its dialog.
        if (type == ZooEventType.questRemoveBefore && e.getPayload() == model) {
            unbindSafe();
            hideParentDialog();
        }
    }

    @Override
    protected void onUpdate(Quest model) {
        super.onUpdate(model);
        if (model != null) {
            // Task and taskFulfilled are toggled on every update, even while the dialog is hiding.
            boolean fulfilled = model.isFulfilled();
            questAdapter.task.setVisible(!fulfilled);
            taskFulfilled.setVisible(fulfilled);
        }

        // skip ui update while the parent dialog is hiding
        final DialogView<?, ?> dialogView = (DialogView<?, ?>) findDialogView();
        if (dialogView == null || !dialogView.state.is(DialogState.HIDING)) {
            GdxHelper.validateGdxThread();
            if (GdxHelper.isGdxThread()) {
                updateUi();
            } else {
                // The posted runnable reads model when it runs, which may already be null;
                // updateUi handles that case.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        updateUi();
                    }
                });
            }
        }
    }

    void updateUi() {

        // quest gold animation shows only on fulfilled so need setup some things only in certain cases

        fulfilled = false;

        // model may already be null here
        if (model != null) {
            TriggerInfo info = model.info;
            assert info != null;

            fulfilled = model.fulfilled.getBoolean();
            fulfilledGroup.setVisible(fulfilled);
            descriptionGroup.setVisible(!fulfilled);

            // Gold quests start with the fulfilled text transparent because
            // showGoldFulfilledAnimation fades it in; other quests show it at full alpha and use
            // the glance actor instead of the ribbon.
            if (info.gold) {
                bgGold.setVisible(true);
                ribbonClipActor.setVisible(true);
                spineEffectActor.setVisible(false);
                fulfilledText.getColor().a = 0;
            } else {
                fulfilledText.getColor().a = 1;
                bgGold.setVisible(false);
                ribbonClipActor.setVisible(false);
                spineEffectActor.setVisible(true);
            }

            final boolean fulfilled = model.fulfilled.getBoolean();
            // Claim visibility also decides the goto button layout in updateGotoButton.
            claimButton.setVisible(fulfilled);
        }


        // Starts the animations if the dialog was already SHOWN when the quest became fulfilled.
        showFulfilledAnimations();

    }

    /**
     * Chooses where goto appears: with claim visible both goto buttons hide; otherwise a visible
     * remove or speed button moves goto to the side. Example: claim hidden, remove visible, goto
     * enabled gives side button shown and centre hidden. Needs a bound model when claim is hidden.
     */
    private void updateGotoButton() {
        toGoTextCopy.setText(toGoText.getText());
        boolean center = true;
        if (claimButton.isVisible()) {
            center = false;
            questAdapter.gotoButton.setVisible(false);
            gotoButtonCenter.setVisible(false);

        } else {
            if (questAdapter.removeButton.isVisible() || questAdapter.speedButton.isVisible()) {
                center = false;
            }

            final boolean gotoEnabled = model.isGotoEnabled();
            questAdapter.gotoButton.setVisible(!center && gotoEnabled);
            gotoButtonCenter.setVisible(center && gotoEnabled);
        }
    }

    /**
     * Also used by closeButtonClick for fulfilled, unclaimed quests.
     */
    public void claimButtonClick() {
        assert isBound();

        model.claimReward();
        hideParentDialog();
    }

    @Override
    public void onParentDialogStateChange(DialogView<Quest, ?> dialogView, DialogState state) {
        super.onParentDialogStateChange(dialogView, state);
        // HIDING has no break, so after stopping the ribbon and claiming any unclaimed fulfilled
        // quest it falls into default, which clears parentDialogShown.
        switch (state) {
            case SHOWING:
                updateGotoButton();
                break;
            case SHOWN:
                parentDialogShown = true;
                showFulfilledAnimations();
                break;
            case HIDING:
                if (ribbonClipRenderer.player.isPlaying()) {
                    // The listener is attached only while fadeIn loops; after afterSet switches to
                    // "main" it has already been removed.
                    if (((SpineClipPlayer) ribbonClipRenderer.player).getClip() == ribbonClipSet.findClip("fadeIn")) {
                        ((SpineClipPlayer) ribbonClipRenderer.player).eofCounter.removeListener(this);
                    }
                    ribbonClipRenderer.player.stop();
                    fulfilledText.getColor().a = 0;
                }
                if (model != null && model.isFulfilled() && !model.claimed) {
                    model.claimReward();
                }
            default:
                parentDialogShown = false;
                break;
        }
    }

    void showFulfilledAnimations() {
        // The three flags are set by different paths, so whichever of updateUi or SHOWN comes last
        // starts the animations.
        if (fulfilled && !fulfillAnimationsShown && parentDialogShown) {
            fulfillAnimationsShown = true;

            if (getModel().info.gold) {
                showGoldFulfilledAnimation();
            } else {
                // play the regular fulfill effects directly
                run();
            }


        }
    }

    /**
     * Loops fadeIn until this view's afterSet sees the end counter rise and switches to "main".
     * Meanwhile the text group starts enlarged, flies back to its stored position, bounces, and
     * calls run(). For w 200, h 40 and initial scale 2 the first moveBy is (-100, -20), half the
     * extra size; with bounce scale 1.2 the bounce moves by (-20, -4).
     */
    private void showGoldFulfilledAnimation() {
        // loop fade in - then show static state aka main

        ((SpineClipPlayer) ribbonClipRenderer.player).loop(zooViewApi.getTime(), ribbonClipSet.findClip("fadeIn"));
        ((SpineClipPlayer) ribbonClipRenderer.player).eofCounter.addListener(this);

        final ZooView zooView = zooViewApi.getZooView(model.quests.getZoo());

        final float delay = zooView.info.fulfilledQuestTextAnimationDelay;
        final float initialScale = zooView.info.fulfilledQuestTextInitialScale;
        final float duration = zooView.info.fulfilledQuestTextFlightDuration;
        final float bounceScale = zooView.info.fulfilledQuestTextBounceScale;
        final float bounceDuration = zooView.info.fulfilledQuestTextBounceDuration;

        fulfilledTextGroup.setScale(initialScale);
        // Clearing first keeps a repeated call from stacking two flights on the group.
        fulfilledTextGroup.clearActions();
        fulfilledTextGroup.setPosition(fulfilledTextGroupInitialBounds.x, fulfilledTextGroupInitialBounds.y);

        fulfilledTextGroup.addAction(Actions.sequence(Actions.delay(delay),

                Actions.moveBy(-fulfilledTextGroupInitialBounds.w * (initialScale - 1) / 2, -fulfilledTextGroupInitialBounds.h
                        * (initialScale - 1) / 2),

                Actions.parallel(
                        Actions.scaleTo(1, 1, duration, Interpolation.exp10In),
                        Actions.moveTo(fulfilledTextGroupInitialBounds.x, fulfilledTextGroupInitialBounds.y, duration,
                                Interpolation.exp10In)),

                Actions.parallel(
                        Actions.scaleTo(bounceScale, bounceScale, bounceDuration / 2),
                        Actions.moveBy(-fulfilledTextGroupInitialBounds.w * (bounceScale - 1) / 2,
                                -fulfilledTextGroupInitialBounds.h * (bounceScale - 1) / 2, bounceDuration / 2)
                ),

                Actions.parallel(
                        Actions.scaleTo(1, 1, bounceDuration / 2),
                        Actions.moveTo(fulfilledTextGroupInitialBounds.x, fulfilledTextGroupInitialBounds.y,
                                bounceDuration / 2)
                ),

                // than after fade in complete - will play some glance effects
                Actions.run(this)));

        fulfilledText.clearActions();
        // Uses the same delay and duration as the flight, so the text fades in while it flies.
        fulfilledText.addAction(Actions.sequence(Actions.delay(delay), Actions.alpha(1.f, duration)));
    }

    @Override
    public void run() {
        particleEffectActor.play(null);
        miscFulfillTick.show(fulfilled);

        final VisitorInfo vi = model.getVisitorInfo();
        final VisitorClips visitorClips = zooViewApi.getVisitorClips(vi.id);
        final int index = randomizer.randomInt(1, 2, true);
        SpineClipSet clipSet = visitorClips.clipSetFront;
        String id = "idle-attention-" + index;
        SpineClip clip = clipSet.findClip(id);
        if (clip == null) {
            clip = visitorClips.getClip(VisitorStateType.idle, CharacterFaceType.front);
        }
        SpineClipRenderer renderer = visitor.bindToSpine(clip);
        // Kept so visitorEofListener or onUnbind can detach the listener from this player.
        eofCounter = ((SpineClipPlayer) renderer.player).eofCounter;
        eofCounter.addListener(visitorEofListener);
        visitor.hflip = vi.hflip;
        visitor.actor.bind(renderer);

        playEffectRunnable.run();
    }

    /**
     * A single instance is reused so each glance schedules the next one with the same runnable.
     */
    final Runnable playEffectRunnable = new Runnable() {
        @Override
        public void run() {
            playRibbonGlanceEffect();
        }
    };

    /**
     * Plays the glance clip now and schedules the next call after a random delay between the
     * configured min and max; clearActions keeps only one pending call, and onUnbind clearing
     * spineEffectActor ends the loop.
     */
    public void playRibbonGlanceEffect() {
        float delay = randomizer.randomFloat(zooViewApi.info.questFulfillRibbonGlanceDelayMin,
                zooViewApi.info.questFulfillRibbonGlanceDelayMax);

        spineEffectActor.clearActions();
        spineEffectActor.addAction(Actions.sequence(Actions.delay(delay), Actions.run(playEffectRunnable)));

        ((SpineClipPlayer) glanceClipRenderer.player).play(zooViewApi.getTime(), glanceClipSet.getClip(0));
    }

    /**
     * Non-null only while the visitor plays the attention clip from run().
     */
    MIntHolder eofCounter;

    /**
     * Fires once when the attention clip ends: detaches itself, then rebinds the visitor to the
     * quest's VisitorInfo if a model and VisitorInfo are still present.
     */
    final HolderListener<MInt> visitorEofListener = new HolderListener.Adapter<MInt>() {
        @Override
        public void afterSet(HolderView<MInt> holder, MInt newValue, MInt oldValue) {
            assert eofCounter == holder;
            holder.removeListener(this);
            eofCounter = null;

            visitor.unbindSafe();
            if (model != null) {
                final VisitorInfo visitorInfo = model.getVisitorInfo();
                if (visitorInfo != null) {
                    visitor.hflip = visitorInfo.hflip;
                    visitor.bind(visitorInfo);
                }
            }
        }

    };

    /**
     * Nothing is needed before the counter changes; only afterSet reacts.
     */
    @Override
    public void beforeSet(HolderView<MInt> holder, MInt newValue, MInt oldValue) {
    }

    @Override
    public void afterSet(HolderView<MInt> holder, MInt newValue, MInt oldValue) {
        // The first notification, with no old value, is ignored; a rising counter means a fadeIn
        // loop finished, so the listener is removed and "main" loops from then on.
        if (oldValue != null && newValue.getValue() > oldValue.getValue()) {
            ((SpineClipPlayer) ribbonClipRenderer.player).eofCounter.removeListener(this);
            ((SpineClipPlayer) ribbonClipRenderer.player).loop(zooViewApi.getTime(), ribbonClipSet.findClip("main"));
        }
    }

    @Override
    public void closeButtonClick() {
        assert model != null;
        assert model.quests != null;
        // Repeats the assertions as a runtime check because assertions may be disabled; a
        // fulfilled, unclaimed quest is claimed instead of just closed.
        if (model != null && model.quests != null) {
            if (model.fulfilled.isTrue() && !model.claimed) {
                claimButtonClick();
            } else {
                model.close();
                super.closeButtonClick();
            }
        }
    }

}
