/*
 * Runs the pirate event's six-card game screen. The view creates six card views, binds each to one
 * of the model's round cards, and listens to game events through call(). It turns those events
 * into libGDX action sequences that run on its own actor and call shuffleAnimation, the model and
 * this view by method name. currentAnimation records which sequence was started last, and
 * skipAnimation reads it to decide whether and how to cut the sequence short. When the parent
 * dialog is shown while dealing, the intro plays and ends in model.onIntroAnimationDone. In the
 * playerCardSelection state, each update restarts a repeating attention animation.
 */
package com.cm.gfarm.ui.components.pirates;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Act;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.events.pirate.PirateCardsShuffleInfo;
import com.cm.gfarm.api.zoo.model.events.pirate.PirateEvent;
import com.cm.gfarm.api.zoo.model.events.pirate.PirateEventInfo;
import com.cm.gfarm.api.zoo.model.events.pirate.cardgame.CardGameState;
import com.cm.gfarm.api.zoo.model.events.pirate.cardgame.PirateCard;
import com.cm.gfarm.api.zoo.model.events.pirate.cardgame.PirateCardGame;
import com.cm.gfarm.api.zoo.model.events.pirate.cardgame.PirateCardState;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.ObjView;
import com.cm.gfarm.ui.components.common.PriceAdapter;
import com.cm.gfarm.ui.components.dialogs.EventLinkedSpineClipMapping;
import com.cm.gfarm.ui.components.dialogs.EventLinkedSpinePlayer;

import java.util.ArrayList;
import java.util.List;

import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.particle.model.ParticleEffectActor;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.spine.SpineClipPlayer;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.Info;
import lorvario.util.lang.ArrayUtils;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Holder;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.value.MInt;

@Layout
public class PiratesCardGameView extends ClosableView<PirateCardGame> implements Callable.CP<PayloadEvent> {

    /**
     * Table grid of three columns by two rows, six cards in all, which matches the six card views
     * and the six attention-delay slots used below.
     */
    public static final int NUM_COLS = 3;

    public static final int NUM_ROWS = 2;

    //@formatter:off
    private static boolean testSkipIntroAnimation = false;
    /**
     * When true, cardsAttentionAnimation returns at once, so the repeating attention loop never
     * starts.
     */
    private static boolean cardsAttentionAnimationDisabled = false;
    //@formatter:on

    public Group cardGameGroup = new Group();
    /**
     * Rebuilt by initCardsView on init and on every bind. Entry i is bound to
     * model.roundCards.get(i), and the list is shared with shuffleAnimation.
     */
    public List<PiratesCardView> cards = new ArrayList<PiratesCardView>();

    @Autowired
    public ObjView capitan;

    /**
     * Because inverse is set, this group is visible only while coinsEarnAvailable is false.
     */
    @Bind(bindVisible = true, inverse = true, value = "coinsEarnAvailable")
    public Group coinsLoseGroup = new Group();
    /**
     * Target of pickLableAnimation, which pulses its scale when no pick is left.
     */
    public Group animationGroup = new Group();

    @Autowired
    @Bind(value = "purchaseExtraPickPrice")
    public PriceAdapter price;

    /**
     * Re-evaluated every second from the event timeout, so the countdown keeps moving without
     * model changes.
     */
    @Bind(value = "events.timeout", transform = ".timerText", updateInterval = 1)
    public Label eventTimer;

    @Bind(value = "availablePicks")
    public Label cardGameLabel;

    @Autowired
    public ParticleEffectActor cardGameAddParticle;

    @Autowired
    public EventLinkedSpinePlayer spinePlayerByEvent;

    @Info("piratesCardGameViewClips")
    public InfoSet<EventLinkedSpineClipMapping> clipMapping;

    /**
     * Start delay of each card's attention blast, indexed by the card model's index and filled in
     * init.
     */
    public float[] cardAttentionDelays = new float[6];

    public Label levelTitle;

    @GdxButton
    @Click
    @Bind(value = "claimAvailable", updateInterval = 1, bindEnabled = true)
    public Button claimButton;

    @GdxButton
    @Click
    @Bind(value = "purchaseTurnAvailable", updateInterval = 1, bindEnabled = true)
    public Button rechooseButton;

    @GdxButton
    @Click
    public Button askButton;

    /**
     * Created once, the first time initCardsView runs, using the card group's size at that moment.
     * Later rebuilds only hand it the new card list.
     */
    public PiratesCardsShuffleAnimation shuffleAnimation;

    @Info
    public InfoSet<PirateCardsShuffleInfo> shuffleCombinations;
    @Info("pirateEventInfo")
    public PirateEventInfo pirateEventInfo;

    @Click
    @Autowired
    public Group localQuestsBg;

    /**
     * Clicking the background or the captain is the player's way to skip a running intro or
     * shuffle.
     */
    public void localQuestsBgClick() {
        skipAnimation();
    }

    @Override
    public void init() {
        super.init();

        initCardsView();


        float pirateCardGameAttentionBlastDuration = pirateEventInfo.pirateCardGameAttentionBlastDuration;
        float pirateCardGameAttentionRowDelay = pirateEventInfo.pirateCardGameAttentionRowDelay;
        float pirateCardGameAttentionColumnDelay = pirateEventInfo.pirateCardGameAttentionColumnDelay;

        // With blast B, column delay C and row delay R, slots 3..5 start at 0, B+C and 2B+2C.
        // Slots 0..2 start half a blast plus R later, so the blast sweeps across the columns and
        // that row trails. Example with B=1, C=0.2, R=0.3: slots 3,4,5 get 0, 1.2 and 2.4, and
        // slots 0,1,2 get 0.8, 2.0 and 3.2.
        cardAttentionDelays[3] = (0 * pirateCardGameAttentionBlastDuration + 0 * pirateCardGameAttentionColumnDelay);
        cardAttentionDelays[4] = (1 * pirateCardGameAttentionBlastDuration + 1 * pirateCardGameAttentionColumnDelay);
        cardAttentionDelays[5] = (2 * pirateCardGameAttentionBlastDuration + 2 * pirateCardGameAttentionColumnDelay);
        cardAttentionDelays[0] = (0.5F * pirateCardGameAttentionBlastDuration + pirateCardGameAttentionRowDelay + 0 * pirateCardGameAttentionColumnDelay);
        cardAttentionDelays[1] = (1.5F * pirateCardGameAttentionBlastDuration + pirateCardGameAttentionRowDelay + 1 * pirateCardGameAttentionColumnDelay);
        cardAttentionDelays[2] = (2.5F * pirateCardGameAttentionBlastDuration + pirateCardGameAttentionRowDelay + 2 * pirateCardGameAttentionColumnDelay);

        // Clicks on the captain's actor also trigger a skip, just as clicks on localQuestsBg do.
        capitan.getView().addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                localQuestsBgClick();
            }
        });

        // debug watchers: log card, game and player state whenever they change
        askButton.addAction(Act.forever(Act.run(new Runnable() {
            @Override
            public void run() {
                // Joins every card's state into one string and prints it only when it differs from
                // the last print, so a steady state is logged once. Any exception, such as from an
                // unbound card, is ignored, and the check runs again when the action repeats.
                try {
                    String ss = "";
                    for (PiratesCardView card : cards) {
                        ss += card.getModel().state.get() + ",";
                    }

                    if (!ss.equals(debugState)) {
                        debugState = ss;
                        System.out.println("   STATE " + ss);
                    }

                } catch (Exception e) {

                }
            }
        })));

        // Same change-only logging for the game's own state. Reading model.state before a model is
        // bound throws, and the exception is ignored.
        askButton.addAction(Act.forever(Act.run(new Runnable() {
            @Override
            public void run() {
                try {
                    String ss = model.state.get().toString();

                    if (!ss.equals(debugState2)) {
                        debugState2 = ss;
                        System.out.println("   GAME STATE " + ss);
                    }

                } catch (Exception e) {

                }
            }
        })));

        // Watches only the first card's spine player and logs its clip id and its paused and
        // playing flags when they change.
        askButton.addAction(Act.forever(Act.run(new Runnable() {
            @Override
            public void run() {
                try {
                    SpineClipPlayer player = cards.get(0).cardSpineRenderer.player;

                    String ss = player.getModel().getId() + " isPaused " + player.isPaused() + " isPlaying " + player.isPlaying();

                    if (!ss.equals(debugState3)) {
                        debugState3 = ss;
                        System.out.println("   PLAYER " + ss);
                    }

                } catch (Exception e) {

                }
            }
        })));

    }

    /**
     * Last strings printed by the three watchers. They start as null, so the first successful
     * check always prints.
     */
    String debugState;
    String debugState2;
    String debugState3;

    /**
     * Removes the old card actors from the group before creating six new PiratesCardView beans.
     * Without the removal, stale actors would stay on the table. This must run before onBind binds
     * cards 0..5.
     */
    private void initCardsView() {

        for (PiratesCardView card : cards) {
            cardGameGroup.removeActor(card.getView());
        }
        cards.clear();

        PiratesCardView card;
        for (int i = 0; i < 6; i++) {
            card = context.getBean(PiratesCardView.class);
            cardGameGroup.addActor(card.getView());
            cards.add(card);
        }

        if (shuffleAnimation != null) {
            shuffleAnimation.setCards(cards);
        } else {
            shuffleAnimation = new PiratesCardsShuffleAnimation(cards, cardGameGroup.getWidth(), cardGameGroup.getHeight(), shuffleCombinations, pirateEventInfo);
        }
    }

    /**
     * Uses Java assert, so the check only has an effect when the JVM runs with assertions enabled.
     */
    private void assertNotNull(Actor[] array) {
        for (int i = 0, size = array.length; i < size; i++) {
            assert array[i] != null : "array null index " + i;
        }

    }


    @Override
    protected void onBind(PirateCardGame model) {
        super.onBind(model);
        // The cards are rebuilt, and any leftover sequence is cleared with the cards snapped back
        // to table positions, before any card is bound.
        initCardsView();
        clearActions();

        // The captain view and the event-linked spine player share one source: the player is bound
        // to the captain after its zoo and clip mapping are set.
        capitan.bind(((PirateEvent) model.getModel()).pirateInfo);

        spinePlayerByEvent.setZoo(model.zoo);
        spinePlayerByEvent.setMapping(clipMapping);
        spinePlayerByEvent.bind(capitan);

        // The model is told the game screen opened before the six cards are bound to its
        // roundCards.
        model.onGameScreenOpen();
        for (int i = 0; i < 6; i++) {
            cards.get(i).bind(model.roundCards.get(i));
        }

        model.availablePicks.addListener(playCardGameParticle);

        // Registering here is what routes game events into call(). onUnbind removes the
        // registration again.
        model.getEventManager().addListener(this);
        // Changes of the game state trigger onUpdate, which starts the attention loop in
        // playerCardSelection.
        registerUpdate(model.state);

        update();
    }

    @Override
    protected void onUnbind(PirateCardGame model) {
        unregisterUpdate(model.state);

        // If the screen closes in the middle of the deal, the game is reset to readyToStart and
        // saved. It is then not stored in dealingCards, the state in which showing the dialog
        // starts the intro.
        if (model.state.is(CardGameState.dealingCards)) {
            model.state.set(CardGameState.readyToStart);
            model.save();
        }

        model.availablePicks.removeListener(playCardGameParticle);

        model.getEventManager().removeListener(this);

        // Each card is unbound through unbindSafe, in the reverse of the binding done in onBind.
        for (PiratesCardView card : cards) {
            card.unbindSafe();
        }

        capitan.unbind();
        spinePlayerByEvent.unbindSafe();

        super.onUnbind(model);
    }


    @Override
    protected void onUpdate(PirateCardGame model) {
        super.onUpdate(model);
        if (model != null) {
            // The chapter title is refreshed on every update, not only on bind.
            levelTitle.setText(getChapterName());
            switch (model.state.get()) {
                case playerCardSelection:
                    // Each update in this state restarts the attention loop. playAnimation
                    // replaces the running sequence, so the loops do not stack.
                    cardsAttentionAnimation();
                    break;
            }

        }
    }

    /**
     * Plays the particle only when picks rise. For example, going from 1 to 2 after buying an
     * extra pick plays it, while going from 1 to 0 after a pick does not.
     */
    HolderListener.Adapter<MInt> playCardGameParticle = new HolderListener.Adapter<MInt>() {
        @Override
        public void afterSet(HolderView<MInt> holder, MInt newValue, MInt oldValue) {
            if (newValue.getValue() > oldValue.getValue()) {
                cardGameAddParticle.play();
            }
        }
    };

    /**
     * True from the moment a reveal leads to a retake until the retake event itself arrives. While
     * it is true, skipAnimation only marks the retake shuffle to be skipped.
     */
    private boolean retakePrepeareStarted;

    @Override
    public void call(PayloadEvent payload) {
        // The cast assumes that every payload type this view receives is a ZooEventType. Types
        // without a case are ignored.
        ZooEventType type = (ZooEventType) payload.getType();
        switch (type) {
            case pirateCardGameCardRevealedRetake:
                retakePrepeareStarted = true;
                break;
            case pirateCardGameRetake:
                retakePrepeareStarted = false;
                // The preparing sequence ends by calling startCardsRetakeShufleAnimation, which
                // starts the second phase of the retake.
                SequenceAction sequence = getCardsRetakePrepeareAnimation();
                playAnimation(Animation.cardsRetakePrepeare, sequence, false);
                break;
            case pirateCardGameEndGame:
                closeGameAnimate();
                break;
            case pirateCardGameWinCollect:
                collectPrizesAnimation();
                break;
            case pirateCardGameNoPickAvailable:
                pickLableAnimation();
                break;
            case pirateCardGamePrizeRevealed:
                update();
                break;
        }
    }

    /**
     * The last sequence handed to playAnimation. It becomes null after clearActions.
     */
    private SequenceAction playingSequence;

    /**
     * Clears every action on the view's actor before adding the new sequence, so a newly started
     * animation replaces the previous one. With resetCards, it also stops the card tweens and
     * snaps the cards to their table positions. currentAnimation is updated last, even when the
     * sequence is null.
     */
    private void playAnimation(Animation anim, SequenceAction sequence, boolean resetCards) {

        playingSequence = sequence;
        // The attention animation is left out of the log because it restarts after every cycle.
        if (anim != Animation.cardsAttention) {
            System.out.println("PiratesCardGameView.playAnimation() " + anim);
        }

        getView().clearActions();
        if (resetCards) {
            shuffleAnimation.clearActions();
            shuffleAnimation.setCardsTablePosition();
        }
        if (sequence != null) {
            getView().addAction(sequence);
        }
        currentAnimation.set(anim);
    }

    /**
     * Stops everything, resets the cards and records none, after which skipAnimation finds nothing
     * to skip.
     */
    private void clearActions() {
        playAnimation(Animation.none, null, true);
    }

    /**
     * Waits for the intro start delay, has the model set the card rewards, then hides the prizes
     * and gathers the cards at game positions in the shuffle state before the retake shuffle
     * starts.
     */
    private SequenceAction getCardsRetakePrepeareAnimation() {
        SequenceAction sequence = Act.sequence();
        sequence.addAction(Act.delay(pirateEventInfo.pirateCardGameIntroStartDelay));
        sequence.addAction(Act.invokeWait(model, "initCardReward"));
        sequence.addAction(Act.invokeWait(shuffleAnimation, "introHidePrize"));
        sequence.addAction(Act.invokeWait(shuffleAnimation, "setCardsState", PirateCardState.shuffle));
        sequence.addAction(Act.invokeWait(shuffleAnimation, "moveCardsToGamePositions"));
        sequence.addAction(Act.invokeWait(this, "startCardsRetakeShufleAnimation"));
        return sequence;
    }

    /**
     * Set by skipAnimation while the retake is still preparing, and used once by
     * startCardsRetakeShufleAnimation, which resets it.
     */
    boolean skipRetakeAnimation = false;

    /**
     * When a skip is pending, this marks the retake shuffle as current and calls skipAnimation. By
     * then retakePrepeareStarted is false and cardsRetakeShufle can be skipped, so the fast skip
     * sequence (0.1s moves) plays instead of the full shuffle.
     */
    public void startCardsRetakeShufleAnimation() {
        System.out.println("PiratesCardGameView.startCardsRetakeShufleAnimation(skipRetakeAnimation) " + skipRetakeAnimation);
        if (!skipRetakeAnimation) {
            playAnimation(Animation.cardsRetakeShufle, getCardRetakeShufleAnimation(), false);
        } else {
            currentAnimation.set(Animation.cardsRetakeShufle);
            skipAnimation();
        }
        skipRetakeAnimation = false;
    }

    /**
     * First the top row (cards 0..2) follows set1 and the bottom row (cards 3..5) follows set2,
     * all at once. The cards then regroup with a random flag, show the prize for 2s, hide it, run
     * the circle shuffle and land. The sequence ends by telling the model that the intro is done.
     */
    private SequenceAction getCardRetakeShufleAnimation() {
        SequenceAction sequence = Act.sequence();

        String[] set1 = {"pointPirate1a", "pointPirate2"};
        String[] set2 = {"pointPirate1", "pointPirate2"};

        ParallelAction parallel = Act.parallel();
        sequence.addAction(parallel);
        parallel.addAction(Act.invokeWait(shuffleAnimation, "moveCardByPoints", 0.25f, 0, 0, set1));
        parallel.addAction(Act.invokeWait(shuffleAnimation, "moveCardByPoints", 0.25f, 0, 1, set1));
        parallel.addAction(Act.invokeWait(shuffleAnimation, "moveCardByPoints", 0.25f, 0, 2, set1));

        parallel.addAction(Act.invokeWait(shuffleAnimation, "moveCardByPoints", 0.25f, 0, 3, set2));
        parallel.addAction(Act.invokeWait(shuffleAnimation, "moveCardByPoints", 0.25f, 0, 4, set2));
        parallel.addAction(Act.invokeWait(shuffleAnimation, "moveCardByPoints", 0.25f, 0, 5, set2));

        sequence.addAction(Act.invokeWait(shuffleAnimation, "moveCardsToGamePositions", randomizer.randomBoolean(), 0.25f));

        sequence.addAction(Act.delay(0.1f));
        sequence.addAction(Act.invokeWait(shuffleAnimation, "introShowPrize"));
        sequence.addAction(Act.delay(2.0f));
        sequence.addAction(Act.invokeWait(shuffleAnimation, "introHidePrize"));
        sequence.addAction(Act.delay(1.2f));
        sequence.addAction(Act.invokeWait(shuffleAnimation, "moveCardsToCenter", false));

        parallel = Act.parallel();
        sequence.addAction(parallel);
        // circle has 18 points, so card i's path is rotated by i*3 positions (card 2 by 6, card 5
        // by 15). This spaces the six cards evenly around the loop while they all move in parallel
        // for 1.5s.
        for (int i = 0; i < 6; i++) {
            String[] copy = ArrayUtils.cyclicShift(i * (circle.length / 6),
                    ArrayUtils.copy(circle));
            parallel.addAction(Act.invokeWait(shuffleAnimation, "moveCardByPoints", 1.5f, 0, i, copy));
        }
        sequence.addAction(Act.invokeWait(shuffleAnimation, "moveCardsToCenter", false));
        sequence.addAction(Act.invokeWait(shuffleAnimation, "moveCardsToGamePositions"));

        sequence.addAction(Act.delay(0.5f));
        sequence.addAction(Act.invokeWait(shuffleAnimation, "pirateCardCloseLanding"));
        sequence.addAction(Act.invokeWait(model, "onIntroAnimationDone"));

        return sequence;
    }

    /**
     * Waypoint names for the circular shuffle. The per-card rotation is length/6, so a length that
     * is not a multiple of six would space the cards unevenly.
     */
    String[] circle = new String[]{"pointCircle1", "pointCircle2", "pointCircle3", "pointCircle4", "pointCircle5", "pointCircle6", "pointCircle7", "pointCircle8", "pointCircle9", "pointCircle10", "pointCircle11", "pointCircle12",
            "pointCircle13", "pointCircle14", "pointCircle15", "pointCircle16", "pointCircle17", "pointCircle18"};

    /**
     * Adds the sequence without clearing the actor, so a running sequence keeps going until
     * hideThisDialog clears all actions.
     */
    private void closeGameAnimate() {
        SequenceAction sequence = Act.sequence();
        sequence.addAction(Act.invokeWait(this, "hideThisDialog"));
        getView().addAction(sequence);
    }


    /**
     * Runs on win collect. It calls replaceCardsState with the animation and waiting states,
     * reveals the hidden cards, holds for 2s, turns the cards back to shuffle, hides the prizes
     * and closes after another 2s. That is about 4.1s of delays in total.
     */
    private void collectPrizesAnimation() {
        SequenceAction sequence = Act.sequence();
        sequence.addAction(Act.delay(0.1f));
        sequence.addAction(Act.invokeWait(shuffleAnimation, "replaceCardsState", PirateCardState.animation, PirateCardState.waiting));
        sequence.addAction(Act.invokeWait(shuffleAnimation, "showHiddenCards"));
        sequence.addAction(Act.delay(2.0f));
        sequence.addAction(Act.invokeWait(shuffleAnimation, "setCardsState", PirateCardState.shuffle));
        sequence.addAction(Act.invokeWait(shuffleAnimation, "introHidePrize"));
        sequence.addAction(Act.delay(2.0f));
        sequence.addAction(Act.invokeWait(this, "hideThisDialog"));
        playAnimation(Animation.collectPrizes, sequence, true);

    }

    /**
     * Sequences may still reach this after the view has been unbound, so the isBound check keeps
     * an unbound view from touching a null model.
     */
    public void hideThisDialog() {
        if (isBound()) {
            model.getModel().getModel().openEvent();
            clearActions();
            hideParentDialog();
        }
    }

    /**
     * Reads the current chapter's name id from the pirate event and resolves it through the common
     * messages.
     */
    public String getChapterName() {
        String chapterNameId = ((PirateEvent) model.getModel()).currentChapterInfo.chapterNameId;
        return zooViewApi.getCommonMessage(chapterNameId);
    }

    /**
     * Formats the seconds left on the event timeout, rounded by zooViewApi.
     */
    public CharSequence getTimerText() {
        float time = model.events.timeout.getTimeLeftSec();
        return zooViewApi.getTimeRounded(time, clearSB());
    }


    public void claimButtonClick() {
        System.out.println("PiratesCardGameView.claimButtonClick()");
        model.collectWinnings(true);
    }

    /**
     * The model is asked to buy only after controller.checkPrice accepts the extra-pick price. The
     * view refreshes only when the purchase succeeds.
     */
    public void rechooseButtonClick() {

        if (controller.checkPrice(model.extraPickPrice)) {
            if (model.purchaseExtraPick()) {
                update();
            }
        }

    }

    public void askButtonClick() {
        model.events.helpStage();
    }

    /**
     * When closeCardGame returns false, this opens the event two model levels up and closes the
     * dialog. When it returns true, nothing more happens here.
     */
    @Override
    public void closeButtonClick() {
        if (!model.closeCardGame()) {
            model.getModel().getModel().openEvent();
            super.closeButtonClick();
            return;
        }
    }

    /**
     * Reacts only once the dialog is fully shown. In dealingCards the intro plays. In
     * playerCardSelection the intro is treated as done without replaying it. The other states need
     * nothing.
     */
    @Override
    public void onParentDialogStateChange(DialogView<PirateCardGame, ?> dialogView, DialogState state) {
        super.onParentDialogStateChange(dialogView, state);
        if (state == DialogState.SHOWN) {
            switch (model.state.get()) {
                case readyToStart:
                    break;
                case dealingCards:
                    startIntroAnimation();
                    break;
                case playerCardSelection:
                    model.onIntroAnimationDone();
                    break;
                case collectPrizes:
                    break;
            }
        }
    }

    /**
     * Only startIntro and cardsRetakeShufle are built with skipAvailable true, so the other
     * animations ignore a skip.
     */
    public enum Animation {
        none,
        collectPrizes,
        startIntro(true),
        skipAnimation,
        cardsAttention,
        cardsRetakePrepeare,
        cardsRetakeShufle(true);

        private boolean skipAvailable;

        Animation() {
            this(false);
        }

        Animation(boolean skipAvailable) {
            this.skipAvailable = skipAvailable;
        }
    }

    /**
     * The animation started last. It starts as none, and skipAnimation compares against it.
     */
    private Holder<Animation> currentAnimation = LangHelper.holder(Animation.none);


    private void startIntroAnimation() {
        if (model != null) {
            SequenceAction sequence = getIntroAnimation();
            playAnimation(Animation.startIntro, sequence, true);
        }
    }

    /**
     * When testSkipIntroAnimation is on, only the landing and onIntroAnimationDone run. Otherwise
     * the intro start delay is waited twice, once here and once inside cardsCircleShuffleSequence.
     * For example, with a 1s delay the cards wait 2s before they first move.
     */
    private SequenceAction getIntroAnimation() {
        SequenceAction sequence = Act.sequence();
        if (!testSkipIntroAnimation) {
            sequence.addAction(Act.invokeWait(shuffleAnimation, "setCardsState", PirateCardState.shuffle));
            sequence.addAction(Act.delay(pirateEventInfo.pirateCardGameIntroStartDelay));
            sequence.addAction(cardsCircleShuffleSequence());
            sequence.addAction(Act.delay(0.5f));

        }
        sequence.addAction(Act.invokeWait(shuffleAnimation, "pirateCardCloseLanding"));
        sequence.addAction(Act.invokeWait(model, "onIntroAnimationDone"));
        return sequence;
    }

    /**
     * During retake preparation this only sets skipRetakeAnimation, and the skip takes effect when
     * the retake shuffle starts. Otherwise it plays the skip sequence only for skippable
     * animations. The moves take 0.4s after the intro and 0.1s after a retake shuffle.
     */
    public void skipAnimation() {

        if (model != null) {

            System.out.println("PiratesCardGameView.skipAnimation() currentAnimation " + currentAnimation);

            if (currentAnimation.is(Animation.cardsRetakePrepeare) || retakePrepeareStarted) {
                System.out.println("PiratesCardGameView.skipAnimation(skipRetakeAnimation) skipRetakeAnimation " + skipRetakeAnimation);
                skipRetakeAnimation = true;
            } else {
                Animation currentValue = currentAnimation.get();

                if (currentValue.skipAvailable) {
                    shuffleAnimation.clearActions();
                    SequenceAction sequence = getSkipAnimation(currentAnimation.isNot(Animation.startIntro));
                    playAnimation(Animation.skipAnimation, sequence, false);
                }
            }
        }
    }

    /**
     * Puts every card into shuffle, shows the open cards closed, sends the cards straight to game
     * positions and lands them. Like the full animations, it ends in onIntroAnimationDone.
     */
    private SequenceAction getSkipAnimation(boolean fastSpeed) {
        SequenceAction sequence = Act.sequence();
        sequence.addAction(Act.invokeWait(shuffleAnimation, "setCardsState", PirateCardState.shuffle));
        sequence.addAction(Act.invokeWait(shuffleAnimation, "setOpenCardClosedVisible"));

        sequence.addAction(Act.invokeWait(shuffleAnimation, "moveCardsToGamePositions", false, fastSpeed ? 0.1f : 0.4f));
        sequence.addAction(Act.invokeWait(shuffleAnimation, "pirateCardCloseLanding"));
        sequence.addAction(Act.invokeWait(model, "onIntroAnimationDone"));
        return sequence;
    }

    /**
     * After a random delay from attentionDelayInterval, each eligible card prompts at its own slot
     * delay, all in parallel. The self-call at the end runs only after every card's prompt has
     * finished.
     */
    public void cardsAttentionAnimation() {
        if (!cardsAttentionAnimationDisabled) {
            float randomAttentionDelay = model.zoo.unitManager.getRandomizer().randomFloat(pirateEventInfo.attentionDelayInterval);
            SequenceAction sequence = Act.sequence();
            sequence.addAction(Act.delay(randomAttentionDelay));
            ParallelAction parallel = Act.parallel();
            sequence.addAction(parallel);
            for (PiratesCardView card : cards) {
                if (canStartAttentionAnimation(card)) {
                    float delay = cardAttentionDelays[card.getModel().index];
                    parallel.addAction(Act.sequence(Act.delay(delay), Act.invokeWait(this, "promptPickAnimation", card)));
                }
            }

            // reschedules itself so the attention animation keeps repeating
            sequence.addAction(Act.invokeWait(this, "cardsAttentionAnimation"));
            playAnimation(Animation.cardsAttention, sequence, true);
        }

    }

    /**
     * Checks the conditions again because picks or the card's state may have changed during the
     * delay.
     */
    public void promptPickAnimation(PiratesCardView card) {
        if (canStartAttentionAnimation(card)) {
            card.promptPickAnimation();
        }
    }

    /**
     * A card prompts only when a model is bound, at least one pick is left, the card is bound and
     * the card is still waiting.
     */
    private boolean canStartAttentionAnimation(PiratesCardView card) {
        return model != null && model.availablePicks.getInt() > 0 && card.isBound() && card.getModel().state.is(PirateCardState.waiting);
    }

    /**
     * Gathers the cards, shows the prize for 2s and hides it. After 1.2s more the cards meet at
     * the center, circle together for 1.5s, return to the center and spread to game positions.
     */
    private SequenceAction cardsCircleShuffleSequence() {
        SequenceAction sequence = Act.sequence();
        sequence.addAction(Act.delay(pirateEventInfo.pirateCardGameIntroStartDelay));
        sequence.addAction(Act.invokeWait(shuffleAnimation, "moveCardsToGamePositions"));
        sequence.addAction(Act.invokeWait(shuffleAnimation, "introShowPrize"));
        sequence.addAction(Act.delay(2.0f));
        sequence.addAction(Act.invokeWait(shuffleAnimation, "introHidePrize"));
        sequence.addAction(Act.delay(1.2f));
        sequence.addAction(Act.invokeWait(shuffleAnimation, "moveCardsToCenter", false));

        ParallelAction parallel = Act.parallel();
        sequence.addAction(parallel);
        for (int i = 0; i < 6; i++) {
            String[] copy = ArrayUtils.cyclicShift(i * (circle.length / 6),
                    ArrayUtils.copy(circle));
            parallel.addAction(Act.invokeWait(shuffleAnimation, "moveCardByPoints", 1.5f, 0, i, copy));
        }
        sequence.addAction(Act.invokeWait(shuffleAnimation, "moveCardsToCenter", false));
        sequence.addAction(Act.invokeWait(shuffleAnimation, "moveCardsToGamePositions"));
        return sequence;
    }


    /**
     * Enabling transform makes the scale apply to the group's children, and the centre origin
     * makes the group grow in place. Clearing first restarts the 1s pulse (to 1.7x and back) on a
     * repeat event.
     */
    private void pickLableAnimation() {

        animationGroup.setTransform(true);
        animationGroup.setOrigin(Align.center);
        animationGroup.clearActions();
        animationGroup.addAction(Act.sequence(Act.scaleTo(1.7f, 1.7f, 0.5f), Act.scaleTo(1f, 1f, 0.5f)));
    }
}
