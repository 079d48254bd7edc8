/*
 * Uploads the serialized zoo of the bound player to the server and can replace the local zoo with
 * the server copy. Saves come from a recurring timer task, from selected zoo events, or from
 * direct calls; saveToServer moves onto the zoo working thread, passes a series of gates,
 * serializes the zoo and sends it through ZooNetAdapter. The in-progress flag is set when a
 * request goes out and cleared by onSaveError or onSaveResult, which also updates the stored state
 * version. loadFromServer fetches the state synchronously and writes it into the local data store.
 */
package com.cm.gfarm.net.save;

import com.cm.gfarm.api.player.model.Player;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.net.ZooNetAdapter;
import com.cm.gfarm.net.ZooNetCallback;
import com.cm.gfarm.net.ZooNetInfo;
import com.cm.gfarm.net.ZooNetPreferences;
import com.cm.gfarm.thrift.api.Profile;
import com.cm.gfarm.thrift.api.SaveResult;
import com.cm.gfarm.thrift.api.SaveResultCode;

import lorvario.common.api.platform.PlatformApi;
import lorvario.common.api.preferences.PreferencesApi;
import lorvario.common.api.time.model.TimeTaskWrapper;
import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodEvents;
import lorvario.context.annotations.Info;
import lorvario.context.annotations.Preferences;
import lorvario.util.html.HtmlWriter;
import lorvario.util.io.datastore.TransientDataStore;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.net.http.HttpResponse;

public class ZooNetSaveAdapter extends BindableImpl<Player> {

    @Info
    public ZooNetInfo info;

    @Preferences
    public ZooNetPreferences preferences;

    @Autowired
    public PreferencesApi preferencesApi;

    @Autowired
    public GdxContextGame game;

    @Autowired
    public PlatformApi platformApi;

    /**
     * Cleared at the start of each sent attempt and set by onSaveError; onSaveResult reads it to
     * decide whether to show an error.
     */
    public Exception saveError;

    public final MBooleanHolder saveToServerInProgress = LangHelper.booleanHolder();

    /** debug */
    public boolean saveToServerSuccess;

    public Zoo getZoo() {
        // Null when no player is bound.
        return model == null ? null : model.getZoo();
    }

    boolean isVisiting() {
        return model != null && model.getZoo().isVisiting();
    }

    /**
     * A recurring timer: exec saves and then schedules itself again, with the delay taken from
     * info.zooSaveInterval in init.
     */
    @Bind(".game.timeTaskManager")
    public final TimeTaskWrapper saveTask = new TimeTaskWrapper() {

        @Override
        public void exec() {
            saveToServer(ZooNetSaveReason.timer);
            schedule();
        }

        @Override
        public void schedule() {
            super.schedule();
        }
    };

    @Override
    public void init() {
        super.init();
        saveTask.delay = info.zooSaveInterval;
    }

    public void saveToServer(final ZooNetSaveReason reason) {
        if(GdxHelper.isHeadlessDesktop()) {
            return;
        }

        log.debugMethod("reason", reason);
        final Zoo zoo = getZoo();
        // Calls from other threads are requeued on the zoo working thread with the same reason,
        // where all the gates below are evaluated.
        if (!zoo.isWorkingThreadCurrent()) {
            zoo.runNextTime(new Runnable() {

                @Override
                public void run() {
                    saveToServer(reason);
                }
            });
            return;
        }

        zoo.validateThread();

        // The in-progress flag blocks overlapping saves. It is set only when the state is sent, and
        // cleared by onSaveError or onSaveResult.
        if (!zoo.started.getBoolean() || zoo.isLoading() || zoo.isClearing() || isVisiting() || saveToServerInProgress.getBoolean()) {
            return;
        }

        Player player = model;
        final String clientId = preferences.clientId;
        // Without a client id there is no server identity to save under, so nothing is sent.
        if (clientId == null) {
            return;
        }

        // User actions such as mergeAction and saveAction bypass the auto-save permission check;
        // every other reason needs canAutoSave.
        if (reason.userAction) { 
            // ignore
        } else if (!player.canAutoSave()) {
            return;
        }

        // The userAction flag is passed on to the network, maintenance and offline checks.
        if (!zoo.metrics.checkNetwork(reason.userAction)) {
            return;
        }
        final ZooNetAdapter zooNetAdapter = player.zooNetAdapter;
        if (zooNetAdapter.checkMaintenance(reason.userAction) || zooNetAdapter.checkGameOfflineMode(reason.userAction)) {
            return;
        }

        // Reset before the new request so results are not judged by a previous attempt.
        saveError = null;
        saveToServerSuccess = false;


        com.cm.gfarm.thrift.api.Zoo zooState = new com.cm.gfarm.thrift.api.Zoo();

        byte[] bytes = zoo.saveBytes(zoo.game.dataStore);
        // Requires the serialized state to exceed 1024 bytes before it is sent.
        validate(bytes.length > 1024);

        int levelValue = zoo.getLevelValue();
        if (log.isDebugEnabled()) {
            log.debug("save, level=%d, len=%d", levelValue, bytes.length);
        }

        zooState.setState(bytes);
        zooState.setReason(reason.name());
        // The version comes from the last OK result and is sent back with the next save.
        zooState.setStateVersion(preferences.stateVersion);
        zooState.setDeviceName(platformApi.getPlatformInfo().deviceModel);

        ZooNetCallback<SaveResult> zooNetCallback = new ZooNetCallback<SaveResult>() {

            @Override
            public void call(SaveResult result) {
                onSaveResult(result);
            }

            @Override
            public void onError(Exception error) {
                onSaveError(error);
            }
        };

        if (!zoo.started.getBoolean() || zoo.isLoading() || zoo.isClearing() || isVisiting()) {
            // zoo state changed meanwhile, skip sending
        } else {
            saveToServerInProgress.setTrue();
            zooNetAdapter.saveZooSate(clientId, zooState, zooNetCallback);
        }
    }

    void onSaveError(Exception error) {
        saveError = error;
        saveToServerInProgress.setFalse();
    }

    void onSaveResult(SaveResult result) {
        try {
            if (log.isDebugEnabled()) {
                log.debugMethod("saveResult", result);
            }

            // An error recorded since this attempt started is reported to the player before the
            // result is handled.
            if (saveError != null) {
                getZoo().showUnexpectedError();
            }

            // A null result still clears the in-progress flag through the finally block.
            if (result == null) {
                return;
            }

            Profile profile = result.getServerProfile();
            SaveResultCode code = result.getCode();
            saveToServerSuccess = code == SaveResultCode.OK;

            // On VERSION_CONFLICT the server profile is applied but lastSaved and stateVersion
            // stay unchanged; codes other than these two only clear the flag.
            switch (code) {
                case VERSION_CONFLICT:
                    model.updateProfile(profile, false);
                    return;

                case OK:
                    if (profile != null) {
                        model.updateProfile(profile, false);
                    }
                    preferences.lastSaved = systime();
                    preferences.stateVersion = result.getServerZooStateVersion();
                    preferences.save();
                    break;
            }
        } finally {
            saveToServerInProgress.setFalse();
        }
    }

    /**
     * Downloads the zoo state synchronously and loads it; returns the byte count, or 0 under
     * maintenance, offline mode or any failure.
     */
    public int loadFromServer() {
        final ZooNetAdapter zooNetAdapter = model.zooNetAdapter;
        if (zooNetAdapter.checkMaintenance(false) || zooNetAdapter.checkGameOfflineMode(false)) {
            return 0;
        }

        TransientDataStore snapshot = null;
        
        try {
            
            String clientId = preferences.clientId;
            byte[] stateBytes = model.zooNetAdapter.client.api.getZoo(clientId);

            snapshot = new TransientDataStore(stateBytes);
            
            Zoo zoo = getZoo();
            // Order matters: adapters are saved and the zoo made local before loading the
            // snapshot, then the loaded zoo is written to the persistent data store.
            zoo.saveAdapters();
            zoo.setLocal();
            zoo.load(snapshot);
            zoo.save(snapshot, preferencesApi.dataStore);
            return stateBytes.length;
            
        } catch (Exception e) {
            // If the download worked but loading or saving failed, the downloaded snapshot is
            // still written to the persistent store.
            if (snapshot != null) {
                snapshot.write(preferencesApi.dataStore);
            }
            handle(e);
        }

        return 0;
    }

    /**
     * Maps selected zoo events to a save reason; other event types and events while visiting
     * trigger no save.
     */
    @BindMethodEvents(@Bind(".zoo.eventManager"))
    public void onZooEvent(PayloadEvent event) {

        if (isVisiting()) {
            return;
        }

        ZooNetSaveReason reason = null;
        ZooEventType t = (ZooEventType) event.getType();
        switch (t) {
            case playerLevelUp:
                reason = ZooNetSaveReason.levelUp;
                break;
            case statusClaimable:
                reason = ZooNetSaveReason.statusUp;
                break;
            case skuPurchase:
                reason = ZooNetSaveReason.purchase;
                break;
            case zooOpened:
                reason = ZooNetSaveReason.zooOpen;
                break;
            case islandSubQuestCompleted:
                reason = ZooNetSaveReason.islandQuestCompleted;
                break;
            case islandBuildingUpgrade:
                reason = ZooNetSaveReason.islandBuildingUpgrade;
                break;
            case islandSeedsDrop:
                reason = ZooNetSaveReason.islandSeedsDrop;
                break;
            case islandKeyResourceHarvest:
                reason = ZooNetSaveReason.islandKeyResourceHarvest;
                break;
            case tutorStepPassivated:
                reason = ZooNetSaveReason.islandTutorStepComplete;
                break;
        }

        if (reason != null) {
            final ZooNetSaveReason reasonFinal = reason;
            Runnable saveRunnable = new Runnable() {

                @Override
                public void run() {
                    saveToServer(reasonFinal);
                }
            };
            // Queued with runNextTime rather than called directly, so the save runs on a later zoo
            // tick after the event is handled.
            getZoo().runNextTime(saveRunnable);
        }
    }

    /**
     * Renders the adapter's save state as an HTML property table for debugging.
     */
    @Override
    public void processResponse(HttpResponse httpResponse, HtmlWriter wr) {
        wr.h3(getSimpleName());
        wr.propertyTable(//
                "isBound", isBound(), //
                "saveError", saveError, //
                "saveToServerInProgress", saveToServerInProgress, //
                "saveToServerSuccess", saveToServerSuccess, //
                "saveTask", saveTask);
    }

}
