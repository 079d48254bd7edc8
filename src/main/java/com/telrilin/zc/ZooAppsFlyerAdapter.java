/*
 * Starts AppsFlyer attribution tracking when the adapter is bound to a GdxActivity. The conversion
 * and attribution callbacks are empty, so results the library reports are received and ignored.
 */
package com.telrilin.zc;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.Map;

import lorvario.common.gdx.android.GdxActivity;

public class ZooAppsFlyerAdapter extends ZooActivityAdapter {
    private static final String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";

    @Override
    protected void onBind(GdxActivity activity) {
        super.onBind(activity);
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> data) {
            }

            @Override
            public void onInstallConversionFailure(String error) {
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> data) {
            }

            @Override
            public void onAttributionFailure(String error) {
            }
        };
        // init registers the key and listener and must run before startTracking, which begins
        // reporting for the whole Application.
        AppsFlyerLib.getInstance().init(AF_DEV_KEY, conversionListener, activity.getApplicationContext());
        AppsFlyerLib.getInstance().startTracking(activity.getApplication());
    }
}
