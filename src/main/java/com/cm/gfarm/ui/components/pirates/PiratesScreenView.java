/*
 * Drives the pirate event's main screen for a bound PirateEvent: it loops two Spine clips and
 * shows or hides labels and buttons depending on whether a card pick is available and whether the
 * event has timed out into its shop phase. onBind subscribes the view to the event's event manager
 * and to the card game's state and hasPick values, so onUpdate reruns when they change; onUnbind
 * removes them in reverse order. Two labels are bound with a one-second update interval so their
 * countdowns advance without a model change. Play, help and close clicks are all gated by
 * isShopAfterTimeout, and once the event has timed out, close opens an exit dialog instead.
 */
package com.cm.gfarm.ui.components.pirates;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.events.pirate.PirateEvent;
import com.cm.gfarm.api.zoo.model.events.pirate.PirateEventReward;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.spine.SpineClipRenderer;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.lang.Callable;
import lorvario.util.lang.event.PayloadEvent;

/**
 * Implementing Callable.CP lets the view itself be added as a listener on the event manager, and
 * call receives each payload event.
 */
@Layout
public class PiratesScreenView extends ClosableView<PirateEvent> implements Callable.CP<PayloadEvent> {

    /**
     * Lists the model's chapterStoreItemsList entries as PiratesArticleView items.
     */
    @Autowired
    @Bind("chapterStoreItemsList")
    public RegistryScrollAdapter<PirateEventReward, PiratesArticleView> articles;

    @GdxButton
    @Click
    public Button              helpButton;

    public Label               lastShopOpenText;
    public SpineClipRenderer   helpBubbleRenderer;

    /**
     * Re-evaluated every second so the card cooldown countdown keeps moving between model changes.
     */
    @Bind(transform = ".cardTimerText", updateInterval = 1f)
    public Label               playTimer;

    public Label               playTimerTitle;
    public Label               playText;

    @GdxButton
    @Click
    public Button              playButton;

    /**
     * Bound to the model's timeout value and refreshed every second.
     */
    @Bind(transform = ".timerText", updateInterval = 1f, value = "timeout")
    public Label               timer;

    /**
     * Container for the pirate head Spine clip created in init.
     */
    public final Group         pirate          = new Group();
    public SpineClipRenderer   pirateRenderer;

    @Click
    public final Group         helpGroup       = new Group();
    /**
     * Container for the help bubble Spine clip created in init.
     */
    public final Group         spineEffectActor= new Group();

    public Label               title;

    @Override
    public void init() {
        super.init();
        // Both clips are added after the base initialisation and loop their idle animation
        // indefinitely.
        helpBubbleRenderer = zooViewApi.addSpineFit(spineEffectActor, "misc-helpOpenBubble", null, null);
        helpBubbleRenderer.loop("idle");
        pirateRenderer = zooViewApi.addSpineFit(pirate, "misc-piratesHead", null, null);
        pirateRenderer.loop("idle");
    }

    @Override
    protected void onBind(PirateEvent model) {
        super.onBind(model);
        // The view registers itself so call sees dialog activation events; onUnbind removes it so
        // the event no longer holds a stale view.
        model.getEventManager().addListener(this);
        // Changes to these values trigger onUpdate, which recomputes visibility.
        registerUpdate(model.cardGame.state);
        registerUpdate(model.cardGame.hasPick);
        // Refreshes the widgets at once instead of waiting for the first change.
        update();
    }

    @Override
    protected void onUnbind(PirateEvent model) {
        // Removes the registrations in reverse order of onBind, before the base unbind.
        unregisterUpdate(model.cardGame.hasPick);
        unregisterUpdate(model.cardGame.state);
        model.getEventManager().removeListener(this);
        super.onUnbind(model);
    }

    @Override
    protected void onUpdate(PirateEvent e) {
        super.onUpdate(e);
        // With no model the widgets keep their previous state.
        if (e == null)
            return;

        title.setText(getChapterName());

        boolean hasPick = e.cardGame.hasPick();
        // Before the timeout, a missing pick shows the cooldown timer and its title and an
        // available pick shows playText instead; after the timeout only lastShopOpenText stays
        // visible among these widgets.
        playTimerTitle.setVisible(!hasPick && !isShopAfterTimeout());
        playTimer.setVisible(!hasPick && !isShopAfterTimeout());
        playText.setVisible(hasPick && !isShopAfterTimeout());
        playButton.setVisible(!isShopAfterTimeout());
        helpButton.setVisible(!isShopAfterTimeout());
        lastShopOpenText.setVisible(isShopAfterTimeout());
    }

    public void call(PayloadEvent payload) {
        // The cast requires every payload on this manager to carry a ZooEventType; any other type
        // throws ClassCastException.
        ZooEventType t = (ZooEventType) payload.getType();

        // When an event dialog is activated, this screen's dialog is hidden.
        if (t == ZooEventType.eventDialogActivated) {
            hideParentDialog();
        }
    }

    public CharSequence getNextFreeGameTimerText() {
        // Returns empty text unless a cooldown is pending; for example, 95 seconds left is
        // formatted by getTimeRounded.
        if (model != null && model.cardGame != null && model.cardGame.cooldownTask != null && model.cardGame.cooldownTask.isPending()) {
            float timeLeftSec = model.cardGame.cooldownTask.getTimeLeftSec();
            return zooViewApi.getTimeRounded(timeLeftSec, clearSB());
        } else {
            return clearSB();
        }
    }

    public CharSequence getPirateShipLevelText() {
        int maxLevel = model.getCurrentChapterMaxShipLevel();
        // A negative upgrade level is clamped, so a level of -1 with a maximum of 5 reads "0/5".
        int currLevel = Math.max(0, model.getPirateShipCurrentUpgradeLevel());
        return clearSB().append(currLevel).append('/').append(maxLevel);
    }

    @Override
    public void onParentDialogStateChange(DialogView<PirateEvent, ?> dialogView, DialogState dialogState) {
        super.onParentDialogStateChange(dialogView, dialogState);
        // onEventView runs each time the parent dialog reaches SHOWN, not only on the first show.
        if (dialogState == DialogState.SHOWN) {
            model.getModel().onEventView();
        }
    }

    public void playButtonClick() {
        // Opens the card game and then hides this dialog; nothing happens after the timeout or
        // without a card game.
        if (model != null && model.cardGame != null && !isShopAfterTimeout()) {
            model.showCardGame();
            hideParentDialog();
        }
    }

    public void helpButtonClick() {
        if (!isShopAfterTimeout()) {
            model.getModel().helpStage();
        }
    }

    public String getChapterName() {
        String chapterNameId = model.currentChapterInfo.chapterNameId;
        return zooViewApi.getCommonMessage(chapterNameId);
    }

    public CharSequence getTimerText() {
        // Counts down the event-wide timeout rather than the card game cooldown.
        if (model != null && model.getModel() != null && model.getModel().timeout != null && model.getModel().timeout.isPending()) {
            float timeLeftSec = model.getModel().timeout.getTimeLeftSec();
            return zooViewApi.getTimeRounded(timeLeftSec, clearSB());
        } else {
            return clearSB();
        }
    }

    public CharSequence getCardTimerText() {
        // Formats the card cooldown the same way as getNextFreeGameTimerText.
        if (model != null && model.cardGame.cooldownTask != null && model.cardGame.cooldownTask.isPending()) {
            float timeLeftSec = model.cardGame.cooldownTask.getTimeLeftSec();
            return zooViewApi.getTimeRounded(timeLeftSec, clearSB());
        } else {
            return clearSB();
        }
    }

    public void helpGroupClick() {
        if (model != null && !isShopAfterTimeout()) {
            model.getModel().helpStage();
        }
    }

    @Override
    public void closeButtonClick() {
        // After the timeout, closing shows the exit dialog and skips the normal close.
        if (isShopAfterTimeout()) {
            model.showEventExitDialog();
            return;
        }
        super.closeButtonClick();
    }

    /**
     * Returns false while unbound, so an unbound view behaves as if the event were still running.
     */
    private boolean isShopAfterTimeout() {
        return model != null && model.isEventTimeout();
    }
}
