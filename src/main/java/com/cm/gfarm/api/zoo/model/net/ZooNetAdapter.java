/*
 * Connects a zoo to the game server. On init, a background task registers the device if needed,
 * starts a session, checks the app version, fetches pending profile commands and sends queued
 * purchase reports. Then it waits for start() and does a first save. The commands are applied on
 * the game thread at the next zoo time update and acknowledged to the server one by one. While the
 * zoo is bound, a self-rescheduling timer accumulates play time and uploads the zoo once it passes
 * the configured save interval. Game-state changes trigger a clock sync, error reports and saves
 * on pause. Methods for saving, loading and visiting zoos call the server directly.
 */
package com.cm.gfarm.api.zoo.model.net;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.cells.Cells;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.metrics.ResourceSkuInfo;
import com.cm.gfarm.api.zoo.model.net.api.ZooNetApi;
import com.cm.gfarm.api.zoo.model.net.api.commands.AbstractZooCommand;
import com.cm.gfarm.api.zoo.model.net.api.commands.AddBuildingCommand;
import com.cm.gfarm.api.zoo.model.net.api.commands.AddResourceCommand;
import com.cm.gfarm.api.zoo.model.net.api.commands.ZooCommandType;
import com.cm.gfarm.api.zoo.model.net.thrift.ThriftClientEvent;
import com.cm.gfarm.api.zoo.model.net.thrift.ThriftClientEventType;
import com.cm.gfarm.api.zoo.model.net.thrift.ThriftClientState;
import com.cm.gfarm.thrift.ZooInfo;
import com.cm.gfarm.thrift.ZooMetaInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import lorvario.common.api.billing.model.PurchaseInfo;
import lorvario.common.api.preferences.PreferencesApi;
import lorvario.common.api.time.model.SystemTime;
import lorvario.common.api.time.model.Task;
import lorvario.common.api.time.model.Time;
import lorvario.common.api.time.model.TimeTask;
import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.common.gdx.util.recorder.GameRecorder;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;
import lorvario.context.annotations.Preferences;
import lorvario.util.io.IOHelper;
import lorvario.util.io.datastore.TransientDataStore;
import lorvario.util.lang.Callable;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.value.LevelProgressInt;
import lorvario.util.lang.value.MBooleanHolder;

public class ZooNetAdapter extends ZooAdapter {

    @Autowired
    public ZooNetClient client;
    
    /**
     * Written by the init background task from getProfile and read on the game thread by
     * timeListener, which processes them once and sets the field back to null.
     */
    AbstractZooCommand[] commands;
    
    @Info
    public ZooNetInfo info;
    
    @Preferences
    public ZooNetPreferences preferences;
    
    @Preferences
    public PurchasePreferences purchases;
    
    @Preferences
    public ZooNetTimer timer;
    
    @Autowired
    public PreferencesApi preferencesApi;
    
    /**
     * Set by start(); the init background task polls it before its first save.
     */
    boolean started;
    
    /**
     * Non-null only once the timer runnable has scheduled itself, which tells a scheduled tick
     * apart from the first direct call in onBind.
     */
    TimeTask timerCheckTask;
    
    /**
     * Passed to addAfter as the tick delay and also added to the accumulated timer on each
     * scheduled tick.
     */
    float timerCheckInterval = 60f;
    
    /**
     * Stays true unless the server reports the running version name as unsupported.
     */
    public final MBooleanHolder versionOk = new MBooleanHolder(true);
    
    /**
     * Registered only after the version check passes, so every later reconnection starts a new
     * session with the stored client id.
     */
    final HolderListener<ThriftClientState> clientStateListener = new HolderListener.Adapter<ThriftClientState>() {
        
        public void afterSet(HolderView<ThriftClientState> value, ThriftClientState state, ThriftClientState oldState) {
            if (state == ThriftClientState.CONNECTED) {
                client.api.startSession(preferences.clientId, game.versionCode);
            }
        };
    };
    
    /**
     * RUNNING syncs the clock unless assertions are enabled, FAILED uploads the recorder data, and
     * PAUSED saves the zoo.
     */
    final HolderListener<GdxContextGame.State> gameStateListener = new HolderListener.Adapter<GdxContextGame.State>() {

        final Runnable syncTimeCommand = new Runnable() {

            @Override
            public void run() {
                try {
                    syncTime();
                } catch (Exception ex) {
                    log.error("syncTime() failed", ex);
                }
            }
        };

        @Override
        public void afterSet(HolderView<GdxContextGame.State> value, GdxContextGame.State state, GdxContextGame.State oldState) {

            switch (state) {
                case RUNNING:
                    // With assertions enabled the server clock sync is skipped and the local clock
                    // stays unadjusted.
                    if (!LangHelper.isAssert()) {
                        syncTimeCommand.run();
                    }
                    break;
                case FAILED:
                    GameRecorder rec = game.recorder;
                    // Recorder data is sent only for live play, not while a recording is being
                    // played back.
                    if (!rec.isPlayback()) {
                        // TODO: save to preferences; save to server if
                        // available
                        final byte[] data = rec.saveBytes();
                        reportError(data);
                    }

                    break;
                case PAUSED:
                    // TODO: move to preference saving system
                    if (oldState == GdxContextGame.State.RUNNING) {
                        if (Gdx.app.getType() != Application.ApplicationType.Desktop) {
                            if (zoo != null && !zoo.visiting && !zoo.visits.isLocked()) {
                                saveClientState();
                            }
                        }
                    }
                    break;
            }

        }

    };
    
    /**
     * Runs on every zoo time update; any profile commands fetched by init are applied once here on
     * the game thread.
     */
    final Time.Listener timeListener = new Time.Listener() {
        
        @Override
        public void update(Time time) {
            if (commands != null) {
                for (AbstractZooCommand command : commands) {
                    processCommand(command);
                }
                commands = null;
            }
        };
    };
    
    /**
     * Each tick adds the interval to the persisted timer, saves the zoo when it exceeds
     * zooSaveInterval, writes the timer on the async executor, and reschedules itself. If the
     * interval were 60 and zooSaveInterval 300, the first call from onBind adds nothing, and
     * scheduled ticks reach 60, 120, 180, 240, 300 and then 360, which is the first value above
     * 300 and triggers the save. saveClientState then resets the timer to 0.
     */
    final Runnable timerCheckRunnable = new Runnable() {
        
        public void run() {
            
            if (timerCheckTask != null) {
                assert timerCheckTask.isRunning();
                // Time spent visiting another zoo is not counted toward the save interval.
                if (!zoo.visiting) {
                    timer.timer += timerCheckInterval;
                }
            }
            
            if (!zoo.visiting) {
                if (timer.timer > info.zooSaveInterval) {
                    saveClientState();
                    updateZooRating();
                }
                
                // save async 
                Runnable command = new Runnable() {
                    @Override
                    public void run() {
                        timer.save();
                    }
                };
                // Persisting the timer is handed to the async executor so the tick does not block
                // on preference writes.
                game.getAsyncExecutor().execute(command);
            }
            
            // schedule timer
            timerCheckTask = game.timeTaskManager.addAfter(timerCheckRunnable, timerCheckInterval);
        };
    };
    
    /**
     * The zoo is always serialized on the Gdx thread: a call from any other thread posts itself
     * there and returns. The upload and the timer write then run on the async executor, using the
     * bytes captured on the game thread.
     */
    void saveClientState() {
        if (!GdxHelper.isGdxThread()) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    saveClientState();
                }
            });
            return;
        }
        
        // The timer is reset before serializing, so a failed save still restarts the interval
        // count.
        timer.timer = 0;
        
        try {
            assert zoo != null;
            final byte[] data = zoo.saveBytes();
            game.getAsyncExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    client.api.saveZoo(preferences.clientId, data);
                    timer.save();
                }
            });
        } catch (IOException e) {
            log.error("Failed to save zoo to net", e);
        }
        
    }
    
    /**
     * Uploads the given bytes to the debug or release error-report URL and blocks the calling
     * thread until the request ends or errorReportTimeout elapses. A null URL skips the report. A
     * non-empty response body is parsed as a data store, and each cached entity is saved into the
     * game data store under its key.
     */
    protected void reportError(final byte[] data) {
        
        String url;
        if (game.isDebug()) {
            url = info.errorReportUrlDebug;
        } else {
            url = info.errorReportUrl;
        }
        if (url != null) {
            
            try {
                Net.HttpRequest req = new Net.HttpRequest("POST");
                req.setUrl(url);
                
                InputStream contentStream = new ByteArrayInputStream(data);
                long contentLength = data.length;
                req.setContent(contentStream, contentLength);
                
                final String s = url;
                final Net.HttpRequest req2 = req;
                // Every outcome, whether response, failure or cancel, calls finished(), so the
                // waiting thread wakes as soon as the request completes.
                Net.HttpResponseListener listener = new Net.HttpResponseListener() {
                    
                    void finished() {
                        synchronized (req2) {
                            req2.notify();
                            // wake up waiting thread
                        }
                    }
                    
                    public void handleHttpResponse(Net.HttpResponse httpResponse) {
                        byte[] data = httpResponse.getResult();
                        if (data.length > 0) {
                            try {
                                TransientDataStore ds = new TransientDataStore();
                                ds.readBytes(data);
                                Map<String, Object> cache = ds.getEntityCache();
                                for (Map.Entry<String, Object> e : cache.entrySet()) {
                                    String name = e.getKey();
                                    Object entity = e.getValue();
                                    game.dataStore.save(entity, name);
                                }
                            } catch (Exception ex) {
                                log.error("Failed to handle response", ex);
                            }
                        }
                        finished();
                    }
                    
                    public void failed(Throwable t) {
                        log.error("Failed to call report url: %s", t, s);
                        finished();
                    }

                    @Override
                    public void cancelled() {
                        finished();
                    }
                    
                };
                
                // The request is sent while the monitor on req2 is held, and finished() needs that
                // monitor. The notify therefore cannot run until wait() has released it, so the
                // wake-up cannot be lost.
                synchronized (req2) {
                    Gdx.net.sendHttpRequest(req, listener);
                    req2.wait(info.errorReportTimeout);
                }
                
            } catch (Exception ex) {
                ex.printStackTrace();
                log.error("%s error report failed", ex, getSimpleName());
            }
        }
    }
    
    /**
     * Runs on the async executor; a null reply from the server sets the player's zoo rating to 0.
     */
    public void updateZooRating() {
        game.getAsyncExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    assert zoo != null;
                    ZooMetaInfo result = client.api.getMyZooMetaInfo(preferences.clientId);
                    zoo.visits.playerZooRating = (result == null ? 0 : result.getRating());
                } catch (Exception e) {
                    log.error("Failed to update zoo rating", e);
                }
            }
        });
    }
    
    public void init() {
        super.init();
        
        // The adapter opts into broadcast events here, before the network setup starts.
        receiveBroadcasts = true;
        
        client.client.events.addListener(this.thriftClientListener);
        
        if (game != null) {
            // Headless desktop runs get no game-state listener and no network setup; only the
            // thrift client listener is attached.
            if (Gdx.app.getType() != Application.ApplicationType.HeadlessDesktop) {
                game.state.addListener(gameStateListener);

                // network init
                game.getAsyncExecutor().execute(new Runnable() {
                    public void run() {
                        try {
                            String versionName;
                            ZooNetApi api = client.api;

                            // TODO: move to session open
                            boolean regOk = false;
                            // At most two attempts are made. A failed startSession clears the
                            // client id, so the second attempt registers the device again and gets
                            // a new id.
                            for (int regAttempt = 0; regAttempt < 2 && !regOk; regAttempt++) {
                                String cid = preferences.clientId;
                                if (cid == null) {
                                    preferences.advertisingId = platformApi.getAdvertisingId();
                                    // On Desktop the advertising id has spaces replaced by '?' and
                                    // is left-padded with 'x' to 32 characters before
                                    // registration.
                                    if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                                        preferences.advertisingId = StringHelper.padLeft(
                                                preferences.advertisingId.replace(' ', '?'), 32, 'x');
                                    }
                                    cid = api.registerDevice(preferences.advertisingId);
                                    preferences.clientId = cid;
                                    preferences.save();
                                }

                                int versionCode = game.versionCode;
                                try {
                                    api.startSession(cid, versionCode);
                                    regOk = true;
                                } catch (Exception ex) {
                                    // TODO: what are other cases of error?
                                    ex.printStackTrace();
                                    Throwable cause = LangHelper.getRootCause(ex);
                                    String msg = cause.getMessage();
                                    // This specific server message is only printed; any other
                                    // session failure is also passed to handle().
                                    if (!"Internal error processing startSession".equals(msg)) {
                                        handle(ex);
                                    }
                                    preferences.clientId = null;
                                }
                            }

                            // Debug builds skip the version check because versionName stays null.
                            if (!game.isDebug()) {
                                versionName = platformApi.getVersionName();
                            } else {
                                versionName = null;
                            }
                            if (versionName != null) {
                                boolean ok = api.isVersionSupported(preferences.clientId, versionName);
                                versionOk.setBoolean(ok);
                                // An unsupported version ends setup here, so no state listener,
                                // profile commands, purchase reports or initial save follow.
                                if (!ok) {
                                    return;
                                }
                            }

                            client.client.state.addListener(clientStateListener);

                            commands = api.getProfile(preferences.clientId);

                            sendPurchaseReports();

                            // Polls every 100 ms until start() has run, so the first save happens
                            // only after the adapter is started.
                            while (!started) {
                                LangHelper.sleep(100);
                            }

                            saveClientState();
                            updateZooRating();

                        } catch (Exception e) {
                            log.error("initClient() failed", e);
                        }
                    }

                });
            }
            
        }
    }

    public void start() {
        super.start();
        
        started = true;
    }
    
    /**
     * Holds the purchases monitor, the same one onZooEvent uses when it appends, so a report
     * cannot be added while the list is being sent. Each report is compressed and sent in turn.
     * The list is cleared and saved only after the whole loop finishes; an IOException leaves it
     * stored.
     */
    void sendPurchaseReports() {
        synchronized (purchases) {
            List<PurchaseReport> reports = purchases.reports;
            if (!LangHelper.isEmpty(reports)) {
                try {
                    for (PurchaseReport report : reports) {
                        // send report to server
                        byte[] data = IOHelper.compressString(report.properties);
                        client.api.reportPurchase(preferences.clientId, preferences.advertisingId, data);
                    }
                    purchases.reports = null;
                    purchases.save();
                } catch (IOException e) {
                    log.error("sendPurchaseReports() failed", e);
                }
            }
        }
    }
    
    Properties prepareProperties() {
        return game.getDumpProperties();
    }
    
    /**
     * Hooks the time listener so pending commands get applied, and starts the save timer by
     * calling its runnable directly when a game is present.
     */
    @Override
    protected void onBind(Zoo model) {
        super.onBind(model);
        
        model.time.addListener(timeListener);

        // start timer
        if (game != null) {
            timerCheckRunnable.run();
        }
        
    }
    
    @Override
    protected void onUnbind(Zoo model) {
        // The pending tick is cancelled before the listener is removed, so no further timer save
        // runs for this zoo.
        timerCheckTask = Task.cancelSafe(timerCheckTask);
        model.time.removeListener(timeListener);
        super.onUnbind(zoo);
    }

    /**
     * Sets the clock offset to server time minus local time, for example 1,000,500 minus 1,000,000
     * gives 500 ms. The offset is applied on the Gdx thread, posting there when called from
     * elsewhere.
     */
    void syncTime() {
        final long serverTime = client.api.getServerTime(preferences.clientId);
        final long timeDelta = serverTime - System.currentTimeMillis();
        if (GdxHelper.isGdxThread()) {
            SystemTime.setTimeDelta(timeDelta);
        } else {
            Gdx.app.postRunnable(new Runnable() {

                @Override
                public void run() {
                    SystemTime.setTimeDelta(timeDelta);
                }
            });
        }

    }
    
    /**
     * Must run on the Gdx thread. It applies one server command to the zoo, fires
     * zooCommandProcessed, and then tells the server asynchronously that the command id was
     * consumed.
     */
    void processCommand(final AbstractZooCommand command) {
        assert GdxHelper.isGdxThread();
        
        ZooCommandType type = command.getType();
        
        switch (type) {
        
            case addResource:
                AddResourceCommand addResourceCommand = cast(command);
                ResourceType resourceType = addResourceCommand.type;
                if (resourceType == ResourceType.XP) {
                    int amount = addResourceCommand.amount;
                    
                    LevelProgressInt xpLevel = zoo.metrics.getXpLevel();
                    
                    // A positive XP amount is a target level: XP moves to that level's value. If
                    // getLevelValue(5) were 1200 and current XP 900, 300 is added.
                    if (amount > 0) {
                        int targetXp = xpLevel.getLevelValue(addResourceCommand.amount);
                        int currentXp = zoo.metrics.getXp().getInt();
                        int deltaXp = targetXp - currentXp;
                        xpLevel.add(deltaXp);
                    } else {
                        // A zero or negative amount adds its negation, so -50 adds 50 XP.
                        xpLevel.add(-amount);                    
                    }
                } else {
                    resources.add(addResourceCommand.type, addResourceCommand.amount);
                }
                break;
                
            case addBuilding:
                AddBuildingCommand addBuildingCommand = cast(command);
                if (addBuildingCommand.buildingInfo != null) {
                    Cells cells = zoo.cells;
                    // Buildings from the server go to the middle of the grid, for example x 20 and
                    // y 15 on a 40 by 30 grid.
                    int x = cells.getWidth() / 2;
                    int y = cells.getHeight() / 2;

                    zoo.placeOrStoreBuilding(addBuildingCommand.buildingInfo, x, y);
                }
                break;
                
        }
        
        // The event and the consume acknowledgement happen for every command type, including ones
        // the switch does not handle and buildings with no info.
        zoo.fireEvent(ZooEventType.zooCommandProcessed, command);
        
        // TODO: batch in buffer
        game.getAsyncExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    client.api.consumeResource(preferences.clientId, command.id);
                } catch (Exception ex) {
                    log.error("networkApi.commandProcessed(%s) failed", ex, command);
                }
            }
        });
    }

    /**
     * Uploads synchronously and returns the byte count, or 0 after passing any failure to
     * handle().
     */
    public int saveToServer() {
        int result = 0;
        try {
            final byte[] data = zoo.saveBytes();
            client.api.saveZoo(preferences.clientId, data);
            result = data.length;
        } catch (Exception ex) {
            handle(ex);
        }
        return result;
    }

    /**
     * Synchronously replaces the zoo with the server copy, marks it as the player's own, and saves
     * it to the local preference store. Returns the byte count, or 0 on failure.
     */
    public int loadFromServer() {
        int result = 0;
        TransientDataStore ds = null;
        try {
            byte[] data = client.api.getZoo(preferences.clientId);
            ds = new TransientDataStore(data);
            zoo.visiting = false;
            zoo.load(ds);
            zoo.save(preferencesApi.dataStore);
            result = data.length;
        } catch (Exception e) {
            // If the download parsed but loading failed, the downloaded data is still written into
            // the local preference store.
            if (ds != null) {
                ds.write(preferencesApi.dataStore);
            }
            handle(e);
        }
        return result;
    }
    
    public boolean loadZooForVisit(ZooInfo visitZooInfo) {
        boolean ret = false;
        try {
            byte[] data = visitZooInfo.getBinaryState();
            TransientDataStore ds = new TransientDataStore(data);
            // The visiting flag is set before loading, so it stays true even when the load fails.
            zoo.visiting = true;
            
            // Debug setting that counts forced failures down: a value of "3" is stored back as "2"
            // and this load fails. Unparseable text counts as 0 and has no effect.
            if (debugSettings.zooVisitNumBroken != null && !debugSettings.zooVisitNumBroken.isEmpty()) {
                int numBrokenStates = 0;
                
                try {
                    numBrokenStates = Integer.parseInt(debugSettings.zooVisitNumBroken);
                } catch (NumberFormatException err) {
                    
                }
                
                if (numBrokenStates > 0) {
                    numBrokenStates--;
                    debugSettings.zooVisitNumBroken = String.valueOf(numBrokenStates);

                    throw new Exception("Debug. Return broken zoo state");
                }
            }
            
            zoo.load(ds);
            ret = true;
        } catch (Exception ex) {
            log.error("failed to load visiting zoo", ex);
        }
        return ret;
    }

    /**
     * Last status value of the player's own zoo, kept while visiting so pickZooForVisiting still
     * receives the home zoo's status.
     */
    int status;

    public ZooMetaInfo getZooInfo() {
        String playerId = preferences.clientId;
        return client.api.getMyZooMetaInfo(playerId);
    }
    
    public ZooInfo getVisitZooInfo() {
        if (!zoo.visiting) {
            status = zoo.status.getStatusValue();
        }
        
        // The debug failure is reported as an analytics error and then thrown to the caller.
        if (debugSettings.zooVisitFail) {
            RuntimeException error = new RuntimeException("zooVisitFail");
            fireEvent(ZooEventType.analyticsError, error);
            throw error;
        }
        
        return client.api.pickZooForVisiting(preferences.clientId, status);
    }
    
    public ZooInfo getDebugVisitZooInfo(String zooId) {
        String playerId = preferences.clientId;
        return client.api.getDebugVisitZooInfo(playerId, zooId);
    }
    
    public int getPurchasedTokens() {
        String playerId = preferences.clientId;
        return client.api.getPurchasedTokens(playerId);
    }
    
    public void likeZoo(String zooId) {
        String playerId = preferences.clientId;
        client.api.likeZoo(playerId, zooId);
    }
    
    /**
     * Purchases are turned into reports and queued. Status-claimable and level-up events save the
     * zoo and refresh its rating, but only for the player's own zoo while visits are not locked.
     */
    @Override
    protected void onZooEvent(PayloadEvent event, ZooEventType type) {
        switch (type) {
            case resourcePurchase:
                try {
                    ResourceSkuInfo sku = (ResourceSkuInfo) event.getPayload();
                    PurchaseInfo purchase = sku.purchase;
                    
                    Properties props = prepareProperties();
                    props.put("productId", purchase.productId);
                    props.put("orderId", purchase.orderId);
                    props.put("purchaseTime", "" + purchase.purchaseTime);
                    props.put("purchaseToken", purchase.purchaseToken);
                    props.put("payload", purchase.payload);
                    props.put("content", purchase.content);
                    props.put("signature", purchase.signature);
                    
                    // store purchase report
                    final PurchaseReport report = new PurchaseReport();
                    // The purchase fields are added to the game's dump properties and stored as
                    // text in a new report.
                    report.properties = IOHelper.toString(props);
                    // The report is appended and saved before any send is tried, so it survives a
                    // failed upload. sendPurchaseReports then runs on the async executor and
                    // drains the list.
                    synchronized (purchases) {
                        if (purchases.reports == null) {
                            purchases.reports = new ArrayList<>();
                        }
                        purchases.reports.add(report);
                        
                        // reports are sent to server later
                        purchases.save();
                    }
                    
                    // send reports to server off global thread
                    game.getAsyncExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            sendPurchaseReports();
                        }
                    });
                    
                } catch (Exception ex) {
                    log.error("reportPurchase() failed", ex);
                }
                break;
            case statusClaimable:
            case playerLevelUp:
                if (!zoo.visiting && !zoo.visits.isLocked()) {
                    saveClientState();
                    updateZooRating();
                }
                break;
            default:
                break;
        }
    }

    /**
     * A thrift method that ends with an error is forwarded as an analyticsError zoo event; other
     * client event types are ignored.
     */
    final Callable.CP<PayloadEvent> thriftClientListener = new Callable.CP<PayloadEvent>() {
        public void call(PayloadEvent e) {
            ThriftClientEventType type = cast(e.getType());
            ThriftClientEvent event = cast(e.getPayload());
            switch (type) {
                case methondEnd:
                    Throwable error = event.error;
                    if (error != null) {
                        fireEvent(ZooEventType.analyticsError, error);
                    }
                    break;
                
            }
        };
    };
    
}
