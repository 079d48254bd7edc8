/*
 * Polls an HTTP endpoint for a scheduled maintenance window and keeps its begin and end times, in
 * epoch milliseconds, in persisted preferences. init starts the check runnable asynchronously. The
 * runnable re-arms itself every maintenanceSyncInterval, skips the request when offline or when
 * the last check is too recent, and parses the response body into the window. isMaintenance
 * compares the current time against that window, or reports maintenance when the debug flag is
 * set.
 */
package com.cm.gfarm.net.maintenance;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.cm.gfarm.ZooPlatform;
import com.cm.gfarm.api.zoo.model.common.ZooDebugSettings;
import com.cm.gfarm.net.ZooNetInfo;

import java.io.BufferedReader;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Date;

import lorvario.common.api.platform.PlatformApi;
import lorvario.common.api.time.model.TimeTask;
import lorvario.common.gdx.GdxContextGame;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;
import lorvario.context.annotations.Preferences;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.StringHelper;

public class ZooNetMaintenanceAdapter extends GenericBean {

    @Info
    public ZooNetInfo info;

    @Preferences
    public ZooNetMaintenancePreferences prefs;

    @Preferences
    public ZooDebugSettings debugSettings;

    @Autowired
    public GdxContextGame game;

    @Autowired
    public PlatformApi platformApi;

    TimeTask maintenanceCheckTask;

    /**
     * When non-null this replaces the whole request URL, not just the host; being static, it
     * applies to every instance.
     */
    public static String overrideHost;

    @Override
    public void init() {
        super.init();

        // Without a running libGDX application no check is started, and so no polling chain is set
        // up.
        if (Gdx.app != null) {
            game.execAsync(maintenanceCheckRunnable);
        }
    }

    public boolean isMaintenance() {
        if (info.maintenanceCheckDisabled) {
            return false;
        }
        boolean clientAlert = debugSettings.maintenance;
        // A begin of 0 means no known window; both ends are inclusive, so with begin 1000 and end
        // 5000 a systime of 5000 still counts as maintenance.
        boolean serverAlert = prefs.maintenanceBegin != 0 && systime() >= prefs.maintenanceBegin && systime() <= prefs.maintenanceEnd;
        return clientAlert || serverAlert;
    }

    final Runnable maintenanceCheckRunnable = new Runnable() {

        public void run() {
            if (info.maintenanceCheckDisabled) {
                return;
            }

            // Rescheduling happens before the connectivity and throttle checks, so an offline or
            // too-early run still keeps polling alive; with an interval of 0 or less the runnable
            // is not re-armed.
            if (info.maintenanceSyncInterval > 0) {
                maintenanceCheckTask = game.timeTaskManager.addAfter(maintenanceCheckRunnable, info.maintenanceSyncInterval);
            }

            if (!platformApi.isNetworkConnected()) {
                return;
            }

            // The interval is multiplied by 1000 to compare with systime; with an interval of 300,
            // a check made 120000 ms ago is too recent and the run returns.
            if (systime() - prefs.maintenanceCheckTime < info.maintenanceSyncInterval * 1000) {
                return;
            }

            Net.HttpRequest httpRequest = new Net.HttpRequest("GET");
            String urlProd = game.isDebug() ? info.maintenanceUrlDebug : info.maintenanceUrl;
            // China builds always use the production URL, even in debug.
            String url = ZooPlatform.isCn() ? info.maintenanceUrl : urlProd;
            httpRequest.setUrl(overrideHost != null ? overrideHost : url);

            Net.HttpResponseListener httpResponseListener = new Net.HttpResponseListener() {

                @Override
                public void handleHttpResponse(Net.HttpResponse httpResponse) {
                    try {
                        String resultAsString = httpResponse.getResultAsString();
                        if (!StringHelper.isEmpty(resultAsString)) {
                            BufferedReader reader = new BufferedReader(new StringReader(resultAsString));
                            SimpleDateFormat sdf = new SimpleDateFormat(info.maintenanceDateFormat);
                            {
                                // The first line is the begin time and the second the end time; a
                                // missing line gives null to parse, which throws and lands in the
                                // catch that clears the window.
                                Date date = sdf.parse(reader.readLine());
                                prefs.maintenanceBegin = date.getTime();
                            }
                            {
                                Date date = sdf.parse(reader.readLine());
                                prefs.maintenanceEnd = date.getTime();
                            }

                            long duration = prefs.maintenanceEnd - prefs.maintenanceBegin;
                            // Caps the window length: with a max of 7200 and a parsed window of
                            // three hours, the end is moved to begin plus 7200000 ms.
                            long maxDuration = (long) (info.maintenanceMaxDuration * 1000);
                            if (maxDuration > 0 && duration > maxDuration) {
                                prefs.maintenanceEnd = prefs.maintenanceBegin + maxDuration;
                            }

                        } else {
                            // An empty body means no maintenance is scheduled, so any stored
                            // window is cleared.
                            prefs.maintenanceEnd = prefs.maintenanceBegin = 0;
                        }
                    } catch (Exception e) {
                        prefs.maintenanceEnd = prefs.maintenanceBegin = 0;
                        log.error("maintenance check failed", e);
                    } finally {
                        // The check time is recorded and saved even after a parse error, so failed
                        // checks are throttled like successful ones.
                        prefs.maintenanceCheckTime = systime();
                        prefs.save();
                    }
                }

                @Override
                public void failed(Throwable t) {
                    // A transport failure also clears the stored window, so a previously known
                    // maintenance is dropped until the next successful check.
                    prefs.maintenanceEnd = prefs.maintenanceBegin = 0;
                    prefs.maintenanceCheckTime = systime();
                    prefs.save();
                }

                // Cancellation leaves the window and check time untouched, so the next run is not
                // throttled by it.
                @Override
                public void cancelled() {

                }
            };
            Gdx.net.sendHttpRequest(httpRequest, httpResponseListener);
        }
    };

}
