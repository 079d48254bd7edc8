/*
 * Connects the zoo to an offerwall API, mirroring its availability into observable flags and
 * running an automatic popup cycle. Each availability event leads to checkPopup, which shows the
 * popup, reschedules popupShowTask, or cancels it when the API has no popup. Shown popups are
 * spaced by a cooldown counted from lastPopupTime. Zoo events supply the user id, reload content
 * on reconnect and track the mode that gates the popup. The pending task and lastPopupTime are
 * persisted, so a running cooldown survives a save and load.
 */
package com.cm.gfarm.api.zoo.model.common.ads;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.ZooMode;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.quests.SystemTimeTaskWrapper;
import com.cm.gfarm.thrift.api.Profile;

import lorvario.common.api.ads.AdsInfo;
import lorvario.common.api.ads.OfferwallApi;
import lorvario.common.api.ads.OfferwallEvent;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodEvents;
import lorvario.context.annotations.Info;
import lorvario.util.html.HtmlWriter;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

public class ZooOfferwall extends ZooAdapter {

    @Info
    public AdsInfo info;

    @Autowired
    public OfferwallApi offerwallApi;

    public MBooleanHolder offerwallAvailable = new MBooleanHolder();

    /**
     * Set only by availability events, from the API's popup availability or the time since the
     * last popup.
     */
    public MBooleanHolder currencySaleAvailable = new MBooleanHolder();

    /**
     * Nick from the last fetched profile; while it is null, reconnects do not reload offerwall
     * content.
     */
    private String userId;

    private ZooMode currentMode = ZooMode.zoo;

    /**
     * Set from systime() when an automatic popup shows; zero means none has shown yet, and the
     * debug page then prints "-".
     */
    private long lastPopupTime;

    public final SystemTimeTaskWrapper popupShowTask = new SystemTimeTaskWrapper(systemTimeTaskManagerDurableFactory) {
        @Override
        public void exec() {
            log.debug("popupShowTask");
            checkPopup();
        }
    };

    @Override
    protected void onBind(Zoo model) {
        super.onBind(model);
        // The zoo's executor is handed to the API's event source while bound; onUnbind clears it
        // before unbinding.
        offerwallApi.events.executor = model.executor;
    }

    @Override
    protected void onUnbind(Zoo model) {
        offerwallApi.events.executor = null;
        super.onUnbind(model);
    }

    @BindMethodEvents(@Bind(".offerwallApi.events"))
    public void onOfferwallEvent(PayloadEvent e) {
        OfferwallEvent payload = e.getType();

        switch (payload) {
            case OfferwallAvailabilityChanged: {
                if (!isBound()) return;

                offerwallAvailable.setBoolean(offerwallApi.isOfferwallAvailable());
                // currency sale stays available for 20 minutes after the last popup
                currencySaleAvailable.setBoolean(offerwallApi.isPopupAvailable() || systime() - lastPopupTime < 1200000L);

                // The popup check is deferred through runNextTime instead of running inside the
                // event handler.
                runNextTime(new Runnable() {
                    @Override
                    public void run() {
                        checkPopup();
                    }
                });
                break;
            }
        }
    }

    private void checkPopup() {
        // With no popup from the API, pending checks are cancelled and the state is saved; a later
        // availability event starts the cycle again.
        if (!offerwallApi.isPopupAvailable()) {
            log.debug("popup unavailable");

            popupShowTask.cancel();
            save();
            return;
        }

        // The automatic popup appears only in a local zoo, in zoo mode, at player level 3 or
        // higher.
        boolean mayShow = model.isLocal() && currentMode == ZooMode.zoo && getPlayer().getLocalZooLevel() > 2;
        // The cooldown is given in seconds and elapsed time is in milliseconds, hence the factor
        // of 1000.
        boolean coolDownPassed = systime() - lastPopupTime > info.tapjoyPopupCooldown * 1000;

        if (mayShow && coolDownPassed) {
            log.debug("popup shown");
            offerwallApi.showPopup();
            lastPopupTime = systime();
            // The next check is one second after the cooldown ends, so the cooldown test passes by
            // then.
            popupShowTask.scheduleAfterSecWithTotalDuration(info.tapjoyPopupCooldown + 1);
            save();
            return;
        }

        // The cooldown is over but the player is in the wrong place, so the check retries every 5
        // seconds.
        if (coolDownPassed) {
            log.debug("wrong place for popup");
            float delay = 5;
            popupShowTask.scheduleAfterSecWithTotalDuration(delay);
        } else {
            // Remaining cooldown plus one second; e.g. a cooldown of 300 s with 120000 ms elapsed
            // gives 301 - 120 = 181 s.
            float delay = (info.tapjoyPopupCooldown + 1) - (systime() - lastPopupTime) / 1000.0f;
            popupShowTask.scheduleAfterSecWithTotalDuration(delay);
        }

        save();
    }

    @BindMethodEvents(@Bind("eventManager"))
    public void onZooEvent(PayloadEvent e) {
        ZooEventType eventType = e.getType();

        switch (eventType) {

            case playerProfileFetched: {
                Profile profile = e.getPayload();
                String id = profile.getNick();

                // The same nick arriving again is ignored, so the API is not given a repeated id.
                if (userId != null && userId.equals(id)) {
                    break;
                }

                this.userId = id;
                offerwallApi.setUserId(id);
                break;
            }

            case networkConnectedChange: {
                boolean connected = e.getPayload();

                if (connected && userId != null) {
                    offerwallApi.reloadContent();
                }
                break;
            }

            case zooModeChange: {
                this.currentMode = e.getPayload();
                break;
            }

        }
    }

    /**
     * Tries to start offerwall activity.
     * If network is disconnected or offerwall is unavailable, fires a network disconnected toast instead.
     */
    public void showOfferwall() {
        if (model.platformApi.isNetworkConnected() && offerwallApi.isOfferwallAvailable()) {
            model.fireEvent(ZooEventType.offerwallsShown, this);
            offerwallApi.showOfferwall();
        } else {
            model.fireEvent(ZooEventType.toastShowNetworkDisconnected, model);
        }
    }

    /**
     * Tries to show popup.
     *
     * @return true if showing and false if popup was not available
     */
    public boolean showOfferwallPopup() {
        // Unlike checkPopup, this ignores the cooldown and place checks and leaves lastPopupTime
        // unchanged.
        if (offerwallApi.isPopupAvailable()) {
            offerwallApi.showPopup();
            return true;
        }

        return false;
    }

    @Override
    public void save(DataIO output) {
        // load reads in this same order: first the task with its duration, then lastPopupTime.
        popupShowTask.saveWithDuration(output);
        output.writeLong(lastPopupTime);
    }

    @Override
    public void load(DataIO input) {
        popupShowTask.loadWithDuration(input);
        lastPopupTime = input.readLong();
    }

    /////////////////////////////////////    debug code

    @Override
    public void processRequest(HttpRequest request) {
        String cmd = request.getCmd();

        if ("try to show".equals(cmd)) {
            showOfferwall();
        } else if ("check popup".equals(cmd)) {
            checkPopup();
        }

        offerwallApi.processRequest(request);
    }

    @Override
    public void processResponse(HttpResponse response, HtmlWriter w) {
        w.commandsForm("refresh", "try to show", "check popup");

        String dur = lastPopupTime > 0 ? Long.valueOf((systime() - lastPopupTime) / 1000).toString() : "-";
        w.br().br();
        w.tr().td().attrColspan(100).attrStyle("background-color:#eee").strong("Common info").endTd().endTr();
        w.propertyTable("Offerwall available", offerwallApi.isOfferwallAvailable(),
                "Popup available", offerwallApi.isPopupAvailable(),
                "User Id set", userId, "popup check task", popupShowTask, "from last show (sec)", dur);

        offerwallApi.processResponse(response, w);
    }
}
