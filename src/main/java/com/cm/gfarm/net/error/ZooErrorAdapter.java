/*
 * Sends a crash report when the game context raises a failure event. onGameEvent reacts only when
 * the network is connected and the game recorder is not in playback. It serialises the recording
 * and passes the bytes to reportError. reportError moves off the Gdx thread, POSTs the bytes to
 * the debug or release report URL from ZooNetInfo, and blocks until the HTTP listener signals
 * completion or the timeout expires. Entities returned in the response body are copied into the
 * game's data store.
 */
package com.cm.gfarm.net.error;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.cm.gfarm.net.ZooNetInfo;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;

import lorvario.common.api.platform.PlatformApi;
import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.GdxContextGameEventType;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.common.gdx.util.recorder.GameRecorder;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodEvents;
import lorvario.context.annotations.Info;
import lorvario.util.io.datastore.TransientDataStore;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.event.PayloadEvent;

public class ZooErrorAdapter extends BindableImpl<GdxContextGame> {
    @Autowired
    public PlatformApi platformApi;

    @Info
    public ZooNetInfo info;

    /**
     * Set once a report has started and never reset here, so each instance sends at most one
     * report. If the network was down at the first failure, the flag stays false and a later
     * failure can still report.
     */
    boolean reportErrorInvoked;

    @BindMethodEvents(@Bind("events"))
    public void onGameEvent(PayloadEvent e) {
        GdxContextGameEventType type = (GdxContextGameEventType) e.getType();
        switch (type) {
            case failure:
                if (platformApi.isNetworkConnected()) {
                    GameRecorder rec = model.recorder;
                    // Playback recordings are skipped so that replaying a recorded session does
                    // not send its own report.
                    if (!reportErrorInvoked && !rec.isPlayback()) {
                        reportErrorInvoked = true;
                        final byte[] data = rec.saveBytes();
                        reportError(data);
                    }

                }
                break;
            default:
                break;
        }
    }

    void reportError(final byte[] data) {
        // The send below blocks on wait, so on the Gdx thread the same call is handed to
        // model.execAsync and re-entered from there.
        if (GdxHelper.isGdxThread()) {
            model.execAsync(new Runnable() {

                @Override
                public void run() {
                    reportError(data);
                }
            });
        } else {
            final String url;
            // The debug URL is used whenever the game context runs in debug mode; if the chosen
            // URL is null, no request is made and the bytes are dropped.
            if (model.isDebug()) {
                url = info.errorReportUrlDebug;
            } else {
                url = info.errorReportUrl;
            }
            if (url != null) {
                try {
                    final Net.HttpRequest req = new Net.HttpRequest("POST");
                    req.setUrl(url);
                    InputStream contentStream = new ByteArrayInputStream(data);
                    long contentLength = data.length;
                    req.setContent(contentStream, contentLength);

                    Net.HttpResponseListener listener = new Net.HttpResponseListener() {

                        // Wakes the thread parked in req.wait. It is called from every outcome
                        // (response, failure, cancel), so the sender never waits longer than the
                        // timeout.
                        void finished() {
                            synchronized (req) {
                                req.notify();
                            }
                        }

                        @Override
                        public void handleHttpResponse(Net.HttpResponse httpResponse) {
                            // The body is read as a TransientDataStore; each cached entity is
                            // saved into model.dataStore under its cache key. An empty body skips
                            // this. Parse or save errors are logged but still reach finished.
                            byte[] data = httpResponse.getResult();
                            if (data.length > 0) {
                                try {
                                    TransientDataStore ds = new TransientDataStore();
                                    ds.readBytes(data);
                                    Map<String, Object> cache = ds.getEntityCache();
                                    for (Map.Entry<String, Object> e : cache.entrySet()) {
                                        String name = e.getKey();
                                        Object entity = e.getValue();
                                        model.dataStore.save(entity, name);
                                    }
                                } catch (Exception ex) {
                                    log.error("Failed to handle response", ex);
                                }
                            }
                            finished();
                        }

                        @Override
                        public void failed(Throwable t) {
                            log.error("Failed to call report url: %s", t, url);
                            finished();
                        }

                        @Override
                        public void cancelled() {
                            finished();
                        }
                    };

                    // block until the request finishes or the timeout elapses
                    synchronized (req) {
                        // Sending inside synchronized(req) means the listener's notify cannot run
                        // until wait has released the monitor, so a fast reply cannot be lost
                        // between send and wait. The wait time is in milliseconds, and a value of
                        // 0 waits with no limit.
                        Gdx.net.sendHttpRequest(req, listener);
                        req.wait(info.errorReportTimeout);
                    }
                } catch (Exception ex) {
                    // Any failure, including an interrupted wait, is printed and logged and not
                    // rethrown, so error reporting never raises into the caller.
                    ex.printStackTrace();
                    log.error("%s error report failed", ex, this.getSimpleName());
                }

            }
        }
    }
}
