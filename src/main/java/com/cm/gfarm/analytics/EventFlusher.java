/*
 * Uploads the events held in the bound EventFileStore on a timer. A repeating task adds elapsed
 * time to preferences and, once the flush timeout is reached, calls flushChecked. flushChecked
 * proceeds only when the network is up or no platform API exists, a client id is known, the store
 * is unlocked and the file is non-empty. flush then runs through game.execAsync: it locks the
 * store, posts the file stream with identifying headers, and unlocks, clearing the file only when
 * the post returns true. Flush time is reset after every attempt.
 */
package com.cm.gfarm.analytics;

import com.cm.gfarm.ZooPlatform;
import com.cm.gfarm.analytics.event.AnalyticsHeader;
import com.cm.gfarm.api.zoo.ZooApi;
import com.cm.gfarm.api.zoo.model.metrics.PlayerDataCollector;
import com.cm.gfarm.net.ZooNetPreferences;

import java.io.InputStream;

import lorvario.common.api.platform.PlatformApi;
import lorvario.common.api.time.model.TimeTaskWrapper;
import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.common.gdx.util.net.GdxNetClient;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.Configured;
import lorvario.context.annotations.Info;
import lorvario.context.annotations.Preferences;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.LangHelper;

public class EventFlusher extends BindableImpl<EventFileStore> {

    @Autowired
    public GdxContextGame game;

    @Autowired
    public ZooApi zooApi;

    @Autowired
    public PlatformApi platformApi;

    @Autowired
    public GdxNetClient net;

    @Info
    public ZooAnalyticsInfo info;

    @Preferences
    public ZooNetPreferences zooNetPreferences;

    @Preferences
    public ZooAnalyticsPreferences prefs;

    /**
     * Bound to the game's time task manager. Each run adds its delay to timeSinceFlush. With delay
     * 3 and timeout 60, the twentieth run reaches 60 and triggers a check.
     */
    @Bind(".game.timeTaskManager")
    public final TimeTaskWrapper task = new TimeTaskWrapper() {
        @Override
        public void exec() {
            prefs.timeSinceFlush += delay;
            if (prefs.timeSinceFlush >= info.flushTimeout) {
                // Reset before the check, so a refused flush (offline, locked, empty) waits a full
                // timeout again.
                prefs.timeSinceFlush = 0f;
                flushChecked();
            }
            prefs.saveAsync();
            // Reschedules on every run, whether or not a flush was attempted.
            schedule();
        }
    };

    /**
     * Lets flushChecked hand flush to game.execAsync instead of running it inline.
     */
    final Runnable flushCommand = new Runnable() {
        @Override
        public void run() {
            flush();
        }
    };

    @Configured
    public PlayerDataCollector dataCollector;

    @Override
    public void init() {
        super.init();
        task.delay = info.flushTimeoutUpdateInterval;
        // Holder that receives the response body, read after each post for debug logging.
        net.responseContent = LangHelper.holder();
    }

    public boolean flushChecked() {
        // A missing platform API counts as connected.
        boolean r = platformApi == null || platformApi.isNetworkConnected();
        r = r && zooNetPreferences.clientId != null;
        // Avoids queuing a flush while another reader holds the store's lock.
        r = r && !model.isLocked();
        r = r && model.length() != 0;
        if (log.isDebugEnabled()) {
            log.debug("flushChecked=%s", r);
        }
        if (r) {
            game.execAsync(flushCommand);
        }
        return r;
    }

    public synchronized void flush() {
        if (log.isDebugEnabled()) {
            log.debug("flush begin, length=%d", model.length());
        }
        // From here on, new events queue in memory rather than growing the file.
        InputStream lock = model.lock();
        boolean clear = false;
        try {
            // The length is read after locking, so it matches the streamed file. Names and values
            // alternate. The advertising id comes from the platform API on iOS and from ZooApi
            // elsewhere, and Debug is TRUE only when the platform reports debug.
            clear = net.postContent(info.flushUrl, lock, model.length(), info.flushRequestTimeout,
                    "Content-Type",
                    "application/octet-stream",
                    AnalyticsHeader.PlayerId.header, zooNetPreferences.clientId,
                    AnalyticsHeader.AdvertisingId.header, GdxHelper.isIOS() ? (platformApi == null ? null : platformApi.getAdvertisingId()) : zooApi.getAdvertisingId(),
                    AnalyticsHeader.Timestamp.header, String.valueOf(systime()),
                    AnalyticsHeader.Version.header, platformApi == null ? null : platformApi.getVersionName(),
                    AnalyticsHeader.Debug.header, platformApi != null && platformApi.isDebug()?Boolean.TRUE:null,
                    AnalyticsHeader.Platform.header, ZooPlatform.current.name(),
                    AnalyticsHeader.Device.header, platformApi == null ? null : platformApi.getPlatformInfo().deviceModel,
                    AnalyticsHeader.DeviceSoftware.header, platformApi == null ? null : platformApi.getPlatformInfo().deviceSoftware,
                    AnalyticsHeader.OfferGroup.header, dataCollector == null ? "unknown" : dataCollector.getOfferGroup());
            if (log.isDebugEnabled()) {
                log.debug("response=%s", net.responseContent.get());
            }
        } finally {
            // Runs even if the post throws. clear then stays false, so the events remain on file
            // for the next attempt.
            model.unlock(lock, clear);
            prefs.timeSinceFlush = 0f;
            prefs.save();
        }
        if (log.isDebugEnabled()) {
            log.debug("flush end");
        }
    }
}
