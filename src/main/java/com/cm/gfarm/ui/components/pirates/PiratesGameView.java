/*
 * Runs the pirate card game screen for a PirateCardGame model. It binds six card views to the
 * model's round cards. From the model's selection state it shows the play and refresh buttons,
 * their prices, the countdown and the row of possible reward icons. It also reacts to game events:
 * a revealed card fires the cannon, and a claimed reward is passed to each card. init builds the
 * renderers, card and wave wiring and the tap listener once. onBind adds the event listener and
 * update registrations, then opens the game, and onUnbind removes them in reverse order.
 */
package com.cm.gfarm.ui.components.pirates;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.events.pirate.PirateEventInfo;
import com.cm.gfarm.api.zoo.model.events.pirate.cardgame.PirateCardGame;
import com.cm.gfarm.api.zoo.model.events.pirate.cardgame.PirateCardState;
import com.cm.gfarm.api.zoo.model.events.pirate.cardgame.PlayerSelection;
import com.cm.gfarm.api.zoo.model.events.pirate.cardgame.PrizeType;
import com.cm.gfarm.ui.components.common.ClosableView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.spine.SpineClipRenderer;
import lorvario.common.gdx.api.tfx.TfxActor;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindVisible;
import lorvario.context.annotations.Info;
import lorvario.util.lang.Callable;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.value.MInt;

/**
 * Also acts as the event callback: onBind adds it to the model's event manager, and call handles
 * the events.
 */
@Layout
public class PiratesGameView extends ClosableView<PirateCardGame> implements Callable.CP<PayloadEvent> {

    @Info("pirateEventInfo")
    public PirateEventInfo pirateEventInfo;

    /**
     * Shown only while the model reports the first pick of the first game.
     */
    public Label firtsGaneText;
    public Label gameCompleteText;
    public Label playFreeTitle;
    /**
     * Captured in init from the layout; the alternative position is 100 to the right and is used
     * whenever a free restart is offered.
     */
    public float playFreeTitleDefaultX;
    public float playFreeTitleAltX;
    
    /**
     * Built in init in the fixed order ship1, 2, 3, 6, 5, 4, and element i is bound to
     * model.roundCards element i, so this order maps screen ships to model cards.
     */
    public List<PiratesCardView> cards;
    @Autowired
    public PiratesCardView ship6button;
    @Autowired
    public PiratesCardView ship4button;
    @Autowired
    public PiratesCardView ship2button;
    @Autowired
    public PiratesCardView ship3button;
    @Autowired
    public PiratesCardView ship5button;
    @Autowired
    public PiratesCardView ship1button;

    public SpineClipRenderer cannonRenderer;
    public TfxActor cannonEffect2Tfx;
    public SpineClipRenderer helpBubbleRenderer;
    public TfxActor cannonEffectTfx;
    public TfxActor splashEffectTfx;
    public Label price;
    public Label refreshPrice;
    public Label refreshText;
    public Label playText;
    public Label refreshFreeText;
    public Widget refreshFreeBg;
    public Widget playBg;
    public Widget refreshBg;
    public Widget resourseIcon;
    
    final public Group pirate = new Group();
    public SpineClipRenderer pirateRenderer;
    final public Group spineEffectActor2 = new Group();
    
    @Click
    final public Group helpGroup = new Group();
    
    final public Group spineEffectActor32 = new Group();

    final public PirateWavesGroup wave1 = new PirateWavesGroup();
    final public PirateWavesGroup wave2 = new PirateWavesGroup();
    final public PirateWavesGroup wave3 = new PirateWavesGroup();
    final public PirateWavesGroup wave4 = new PirateWavesGroup();
    final public PirateWavesGroup wave5 = new PirateWavesGroup();
    final public PirateWavesGroup wave6 = new PirateWavesGroup();

    @GdxButton
    @Click
    @BindVisible(@Bind("placement.videoAdEnabled"))
    public Button commercialButton;

    @GdxButton
    @Click
    public Button playButton;

    @GdxButton
    @Click
    public Button refreshButton;
    /**
     * Refreshed every interval through getTimerText.
     */
    @Bind(updateInterval = 1, transform = ".timerText")
    public Label countdownTimer;
    public Label countdownTitle;

    // canBeRewards
    public Actor money;
    public Actor exp;
    public Actor token;
    public Actor rubi;
    public Actor coin;
    public Actor pearl;
    public Actor fragment;
    /**
     * Left edge of the reward icon row, taken from the money icon's layout position in init.
     */
    private float canBerewardsStartX;
    final public Group canBeRewardsGroup = new Group();
    /**
     * Gap between neighbouring visible reward icons.
     */
    private float canBeRwardsSpacing = 10;
    public Actor canBeText;
    /**
     * The order of visible icons follows HashMap iteration, not the order of the put calls in
     * init.
     */
    public HashMap<PrizeType,Actor> canBeRewards = new HashMap<PrizeType,Actor>(); 

    @Override
    public void init() {
        super.init();
        playFreeTitleDefaultX = playFreeTitle.getX();
        // 100 to the right of the default position.
        playFreeTitleAltX = playFreeTitleDefaultX + 100;
        cannonRenderer = zooViewApi.addSpineFit(spineEffectActor2, "misc-piratesRewardCannon", null, null);
        cannonRenderer.loop("idle");
        // Whenever the end counter of the cannon clip changes while bound and still playing, the
        // idle loop restarts, so the one-off action clip from onCannonShot falls back to idle.
        cannonRenderer.player.eofCounter.addListener(new HolderListener.Adapter<MInt>() {

            @Override
            public void afterSet(HolderView<MInt> holder, MInt newVal, MInt oldVal) {
                if (isBound() && cannonRenderer.player.isPlaying()) {
                    cannonRenderer.loop("idle");
                }
            }
        });
        pirateRenderer = zooViewApi.addSpineFit(pirate, "misc-piratesHead", null, null);
        pirateRenderer.loop("idle");
        helpBubbleRenderer = zooViewApi.addSpineFit(spineEffectActor32, "misc-helpOpenBubble", null, null);
        helpBubbleRenderer.loop("idle");
        cards = Arrays.asList(new PiratesCardView[] { ship1button, ship2button, ship3button, ship6button, ship5button, ship4button });
        for (PiratesCardView cardView : cards) {
            cardView.gameView = this;
            // Every card gets the same back reference and setup values.
            cardView.setup(320, 255, 160, 100);
        }
        // Each wave group gets its index 0 to 5 along with the event info.
        PirateWavesGroup[] wavesToInit = new PirateWavesGroup[] { wave1, wave2, wave3, wave4, wave5, wave6 };
        for (int i = 0; i < wavesToInit.length; i++) {
            wavesToInit[i].prepare(pirateEventInfo, i);
        }
        // Allow to skip intro shuffle on any tap
        getView().addCaptureListener(new InputListener() {

            // Unbound, the tap is always accepted. Bound, it is accepted only if at least one card
            // skipped its shuffle.
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (isBound()) {
                    return canSkipIntroShuffle();
                }
                return true;
            }
        });
        // The money icon's x becomes the start of the row before the icons are moved by
        // updateAvailableAwards.
        canBerewardsStartX = money.getX();
        canBeRewards.put(PrizeType.MONEY, money);
        canBeRewards.put(PrizeType.XP, exp);
        canBeRewards.put(PrizeType.TOKEN, token);
        canBeRewards.put(PrizeType.RUBIES, rubi);
        canBeRewards.put(PrizeType.PIRATE_COIN, coin);
        canBeRewards.put(PrizeType.PEARL, pearl);
        canBeRewards.put(PrizeType.FRAGMENTS, fragment);
    }

    @Override
    protected void onBind(PirateCardGame model) {
        super.onBind(model);
        // Added before onGameScreenOpen so events raised while the game opens already reach call.
        model.getEventManager().addListener(this);
        // Assumes roundCards has at least as many entries as cards (six); card i shows roundCards
        // i.
        for (int i = 0; i < cards.size(); i++) {
            cards.get(i).bind(model.roundCards.get(i));
            // Each card's state, the game state and hasPick are registered here, and onUnbind
            // unregisters the same holders.
            registerUpdate(model.roundCards.get(i).state);
        }
        // Clears any cannon blast still running from an earlier binding.
        cannonEffect2Tfx.stopAllEffects(true);
        registerUpdate(model.state);
        registerUpdate(model.hasPick);
        // Comes last, after the listener and all registrations are in place.
        model.onGameScreenOpen();
    }

    @Override
    protected void onUnbind(PirateCardGame model) {
        // Drops pending actions on the root view before the model goes away.
        getView().clearActions();
        unregisterUpdate(model.hasPick);
        unregisterUpdate(model.state);
        for (int i = 0; i < cards.size(); i++) {
            unregisterUpdate(model.roundCards.get(i).state);
            cards.get(i).unbindSafe();
        }
        // The listener is removed only if present; the true argument asks for an identity match.
        if (model.getEventManager().listeners.contains(this, true)) {
            model.getEventManager().removeListener(this);
        }
        super.onUnbind(model);
    }
    
    @Override
    protected void onUpdate(PirateCardGame model) {
        super.onUpdate(model);

        if(model==null)
            return;

        // Starts from a reset state: counter, play button, refresh button and the three titles
        // hidden. updateRoundButtons then turns on what the current selection needs.
        updateCounter(false);
        updatePlayButton(false, false);
        updateRefreshButton(false, false);
        playFreeTitle.setVisible(false);
        firtsGaneText.setVisible(false);
        gameCompleteText.setVisible(false);
        
        updateAvailableAwards();
        // Update buttons
        PlayerSelection selectionState = model.getSelectionState();
        updateRoundButtons(selectionState);
    }

    /**
     * With a null selection, the reward row fades in once no card is still shuffling, and the
     * first-game text or the free-play title is shown. For example, restartPaidShotFree puts the
     * free title at the alternative x, hides the play button and its price parts, and shows
     * refresh with its paid price.
     */
    private void updateRoundButtons(PlayerSelection selection) {
        if (selection == null) {
            if (isAllCardsIntroDone()) {
                updateCanBeAwardsVisible(true, true);
            }
            firtsGaneText.setVisible(model.isFirstPickInFirstGame());
            playFreeTitle.setVisible(!model.isFirstPickInFirstGame());
            playFreeTitle.setX(playFreeTitleDefaultX);
        } else {
            switch (selection) {
            case restartFree:
                playFreeTitle.setVisible(true);
                playFreeTitle.setX(playFreeTitleAltX);
                updateRefreshButton(true, true);
                break;
            case restartPaid:
                updateCounter(true);
                updateRefreshButton(true, false);
                break;
            case shotFree:
                firtsGaneText.setVisible(true);       
                firtsGaneText.setVisible(model.isFirstPickInFirstGame());
                playFreeTitle.setVisible(!model.isFirstPickInFirstGame());
                playFreeTitle.setX(playFreeTitleDefaultX);
                break;
            case restartPaidShotPaid:
                updateCounter(true);
                updatePlayButton(true, false);
                updateRefreshButton(true, false);
                break;
            case restartFreeShotFree:
                playFreeTitle.setVisible(true);
                playFreeTitle.setX(playFreeTitleAltX);
                updatePlayButton(false, true);
                updateRefreshButton(true, true);
                break;
            case restartPaidShotFree:
                playFreeTitle.setVisible(true);
                playFreeTitle.setX(playFreeTitleAltX);
                updatePlayButton(false, true);
                updateRefreshButton(true, false);
                break;
            case shotPaid:
                updateCounter(true);
                updatePlayButton(true, false);
                updateRefreshButton(false, false);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Clearing actions first keeps an earlier fade from overriding this one. Animated changes fade
     * over 0.75 s; otherwise alpha jumps to 1 or 0. The icons are laid out again either way.
     */
    private void updateCanBeAwardsVisible(boolean visible, boolean animated) {
        canBeRewardsGroup.clearActions();
        if (animated) {
            canBeRewardsGroup.addAction(visible ? Actions.fadeIn(0.75f) : Actions.fadeOut(0.75f));
        } else {
            canBeRewardsGroup.getColor().a = visible ? 1 : 0;
        }
        updateAvailableAwards();
    }

    /**
     * Visible icons are packed left to right. For example, if money (width 40) and then xp (width
     * 30) are the only types present, money goes to start x and xp to start x + 40 + 10. Hidden
     * icons keep their old position.
     */
    private void updateAvailableAwards() {
        int count = 0;
        float offset = 0;
        for (PrizeType type : canBeRewards.keySet()) {
            Actor awardIcon = canBeRewards.get(type);
            boolean hasType = model.hasRewardType(type);
            if (hasType) {
                awardIcon.setPosition(canBerewardsStartX + offset + count * canBeRwardsSpacing, awardIcon.getY());
                offset += awardIcon.getWidth();
                count += 1;
            }
            awardIcon.setVisible(hasType);
        }
    }

    private void updateCounter(boolean visible) {
        countdownTimer.setVisible(visible);
        countdownTitle.setVisible(visible);
    }

    /**
     * The price parts follow only isFreePrice, not visible. The price text is always refreshed,
     * truncated to int, so 12.9 shows as 12.
     */
    private void updatePlayButton(boolean visible, boolean isFreePrice) {
        playButton.setVisible(visible);
        playBg.setVisible(!isFreePrice);
        price.setVisible(!isFreePrice);
        playText.setVisible(!isFreePrice);
        int displayPrice = (int) model.getContinueForTokensPrice().getAmountValue();
        price.setText(String.valueOf(displayPrice));
    }

    /**
     * The free background and text and the paid background, price, icon and text are exclusive:
     * exactly one set is visible.
     */
    private void updateRefreshButton(boolean visible, boolean isFreePrice) {
        refreshButton.setVisible(visible);
        refreshFreeBg.setVisible(isFreePrice);
        refreshFreeText.setVisible(isFreePrice);
        refreshBg.setVisible(!isFreePrice);
        refreshPrice.setVisible(!isFreePrice);
        resourseIcon.setVisible(!isFreePrice);
        refreshText.setVisible(!isFreePrice);
        int displayPrice = (int) model.getStartNewGameForTokensPrice().getAmountValue();
        refreshPrice.setText(String.valueOf(displayPrice));
    }

    /**
     * Also true when roundCards is empty.
     */
    private boolean isAllCardsIntroDone() {
        for (int i = 0; i < model.roundCards.size(); i++) {
            if (model.roundCards.get(i).state.is(PirateCardState.shuffle)) {
                return false;
            }
        }
        return true;
    }

    /**
     * With a pick in hand the game continues at no cost; otherwise the continue is bought.
     */
    public void playButtonClick() {
        if (model.hasPick()) {
            model.continueWithCurrentCards();
        } else {
            model.buyContinueWithCurrentCards();
        }
    }

    /**
     * Free restart selections start a new game directly, and paid restart selections buy one. Both
     * fade the reward row out; any other selection, null included, does nothing.
     */
    public void refreshButtonClick() {
        PlayerSelection selection = model.getSelectionState();
        if (selection == PlayerSelection.restartFree || selection == PlayerSelection.restartFreeShotFree) {
            model.startWithNewCards();
            updateCanBeAwardsVisible(false, true);
        } else if (selection == PlayerSelection.restartPaid || selection == PlayerSelection.restartPaidShotFree || selection == PlayerSelection.restartPaidShotPaid) {
            model.buyStartWithNewCards();
            updateCanBeAwardsVisible(false, true);
        }
    }

    /**
     * Returns the builder from clearSB() without filling it when there is no model, no cooldown
     * task, or the task is not pending. Otherwise it holds the rounded time left.
     */
    public CharSequence getTimerText() {
        if (model == null || model.cooldownTask == null || !model.cooldownTask.isPending()) {
            return clearSB();
        }
        float timeSec = model.cooldownTask.getTimeLeftSec();
        return zooViewApi.getTimeRounded(timeSec, clearSB());
    }

    /**
     * Uses a non-short-circuit OR so that skipShuffleAnimation runs on every card, not only up to
     * the first one that returns true.
     */
    private boolean canSkipIntroShuffle() {
        if (model == null) {
            return false;
        }
        boolean result = false;
        for (int i = 0; i < cards.size(); i++) {
            result |= cards.get(i).skipShuffleAnimation();
        }
        return result;
    }

    @Override
    public void call(PayloadEvent event) {
        // Events from this manager are expected to carry a ZooEventType; any other type fails the
        // cast.
        ZooEventType zooEventType = (ZooEventType) event.getType();
        switch (zooEventType) {
        case pirateCardGameCardRevealed:
            onCannonShot();
            break;
        case pirateCardGameRewardClaimed:
            for (int i = 0; i < cards.size(); i++) {
                cards.get(i).onCardRewardClaimed();
            }
            // After rewards are claimed, the screen closes when the parent model reports
            // isPirateShipStateObtainedByNoBuildingYet.
            if (model.getModel().isPirateShipStateObtainedByNoBuildingYet()) {
                closeButtonClick();
            }
            break;
        default:
            break;
        }
    }

    /**
     * Plays the one-off action clip, which the end listener from init returns to idle. The second
     * cannon effect is hidden and shown again after 1 second.
     */
    private void onCannonShot() {
        cannonRenderer.play("action");
        cannonEffect2Tfx.playEffect("ZooCannonBlast", "ShipBlast2", 0.3f);
        cannonEffectTfx.setVisible(false);
        cannonEffectTfx.addAction(Actions.sequence(Actions.delay(1f), Actions.show()));
    }
    
    public void helpGroupClick(){
        model.getModel().getModel().helpStage();
    }

    /**
     * Once the parent dialog is shown, a restartFree or shotFree selection starts a new game at
     * once and fades the reward row out.
     */
    @Override
    public void onParentDialogStateChange(DialogView<PirateCardGame, ?> reward, DialogState dialogState) {
        super.onParentDialogStateChange(reward, dialogState);
        if (model != null) {
            if (dialogState == DialogState.SHOWN) {
                PlayerSelection selection = model.getSelectionState();
                if (selection != null) {
                    if (selection == PlayerSelection.restartFree || selection == PlayerSelection.shotFree) {
                        model.startWithNewCards();
                        updateCanBeAwardsVisible(false, true);
                    }
                }
            }
        }
    }

    @Override
    public void closeButtonClick() {
        // Runs before the base close.
        model.getModel().checkFirstPirateCoin();
        super.closeButtonClick();
    }

    /**
     * Game time of the last splash. Starting at 0, the first dive splashes once game time is past
     * 2.
     */
    float lastWaterSplashTime = 0;

    /**
     * For example, with a splash at 10.0, a dive at 11.5 (difference 1.5) is skipped, while one at
     * 12.1 splashes and resets the time.
     */
    public void onResourceDive(PiratesCardView cardView) {
        float now = game.time.getTime();
        if (now - lastWaterSplashTime > 2) { // at most one splash every 2 seconds
            splashEffectTfx.playEffect("ZSplash1", "Splash3");
            lastWaterSplashTime = now;
        }

    }

    /**
     * The button is only visible while placement.videoAdEnabled is bound true.
     */
    public void commercialButtonClick() {
        model.placement.showVideo();
    }
}
