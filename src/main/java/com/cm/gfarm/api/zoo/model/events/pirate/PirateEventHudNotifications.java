/*
 * Keeps a single PIRATES HUD notification in step with the pirate event. The notification is shown
 * only while the intro is completed and the card game has a pick, and is removed otherwise.
 * Listeners on the card game state and on introCompleted re-run this check on every change, and
 * start runs it once. Tapping the notification builds a script batch that opens the pirates popup.
 * Unbinding detaches both listeners and removes all pirate notifications.
 */
package com.cm.gfarm.api.zoo.model.events.pirate;

import com.cm.gfarm.api.zoo.model.events.pirate.cardgame.CardGameState;
import com.cm.gfarm.api.zoo.model.hud.HudNotification;
import com.cm.gfarm.api.zoo.model.hud.HudNotificationType;
import com.cm.gfarm.api.zoo.model.scripts.OpenPopupScript;
import com.cm.gfarm.api.zoo.model.scripts.PopupType;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;
import com.cm.gfarm.api.zoo.model.scripts.ScriptType;

import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Callable;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MBoolean;

public class PirateEventHudNotifications extends BindableImpl<PirateEvent> {


    private HolderListener<CardGameState> cardGameStateListener = new HolderListener.Adapter<CardGameState>() {
        @Override
        public void afterSet(HolderView<CardGameState> source, CardGameState newValue, CardGameState prevValue) {
            PirateEventHudNotifications.this.checkCardGameReadyNotification();
        }
    };

    private HolderListener<MBoolean> pirateIntroListener = new HolderListener.Adapter<MBoolean>() {
        @Override
        public void afterSet(HolderView<MBoolean> source, MBoolean newValue, MBoolean prevValue) {
            PirateEventHudNotifications.this.checkCardGameReadyNotification();
        }
    };

    /**
     * Only PIRATES notifications get a script: a batch holding one openPopup script for
     * PiratesView. Any other type returns null.
     */
    private Callable.CRP<ScriptBatch, HudNotification> goToScriptFactory = new Callable.CRP<ScriptBatch, HudNotification>() {
        @Override
        public ScriptBatch call(HudNotification notification) {
            switch (notification.type) {
                case PIRATES: {
                    ScriptBatch scriptBatch = model.zoo.scriptParser.obtainScriptBatch();
                    OpenPopupScript scr = (OpenPopupScript) model.zoo.scriptParser.obtainScript(ScriptType.openPopup);
                    scr.view = PopupType.PiratesView;
                    scriptBatch.scripts.add(scr);
                    return scriptBatch;
                }
                default:
                    return null;
            }
        }
    };

    @Override
    public void onBind(PirateEvent pirate) {
        super.onBind(pirate);
        pirate.cardGame.state.addListener(cardGameStateListener, false);
        pirate.introCompleted.addListener(pirateIntroListener, false);
    }

    @Override
    public void onUnbind(PirateEvent pirate) {
        // Each listener is removed only if it is still registered.
        if (pirate.introCompleted.getListeners().contains(pirateIntroListener)) {
            pirate.introCompleted.removeListener(pirateIntroListener);
        }
        if (pirate.cardGame.state.getListeners().contains(cardGameStateListener)) {
            pirate.cardGame.state.removeListener(cardGameStateListener);
        }

        // Notifications are cleared while model is still bound, before the base unbind.
        removeAllPirateNotifications();
        super.onUnbind(pirate);
    }

    public void start() {
        checkCardGameReadyNotification();
    }

    public void checkCardGameReadyNotification() {
        boolean introCompleted = model.introCompleted.isTrue();
        boolean hasPick = model.cardGame.hasPick();
        // Both conditions are required. For example, a completed intro with no pick removes the
        // notification.
        if (introCompleted && hasPick) {
            addNotification(HudNotificationType.PIRATES, true);
        } else {
            model.zoo.hudNotifications.removeNotifications(HudNotificationType.PIRATES);
        }
    }

    private void removeAllPirateNotifications() {
        model.zoo.hudNotifications.removeNotifications(null, HudNotificationType.PIRATES);
    }

    /**
     * When a single notification is requested and none of this type exists, stale pirate
     * notifications are cleared first. A new one is added only if no PIRATES notification remains,
     * so repeated calls never stack duplicates.
     */
    private void addNotification(HudNotificationType type, boolean singleNotification) {
        if (singleNotification && !model.zoo.hudNotifications.containsNotifications(type)) {
            removeAllPirateNotifications();
        }
        if (!containsPirateNotifications()) {
            HudNotification notification = model.zoo.hudNotifications.obtainNotification(type);
            notification.goToScriptFactory = goToScriptFactory;
            model.zoo.hudNotifications.addNotification(notification);
        }
    }

    private boolean containsPirateNotifications() {
        return model.zoo.hudNotifications.containsNotifications(HudNotificationType.PIRATES);
    }
}
