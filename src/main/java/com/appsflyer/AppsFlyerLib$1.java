/*
 * Callback that merges received entries into a shared attribution map, saves that map as JSON
 * under "deeplinkAttribution" through AppsFlyerLib while the weakly held context is still alive,
 * then hands the map to AppsFlyerLib. On failure it saves the unmerged map and reports the
 * message, but only when the static field ॱˊ is set.
 */
package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

final class AppsFlyerLib$1 implements t.c {
    private AppsFlyerLib appsFlyerLib;
    private Map attributionData;
    private WeakReference contextRef;

    AppsFlyerLib$1(AppsFlyerLib appsFlyerLib, Map map, WeakReference weakReference) {
        this.appsFlyerLib = appsFlyerLib;
        this.attributionData = map;
        this.contextRef = weakReference;
    }

    @Override
    public final void ˊ(Map<String, String> map) {
        // Incoming entries overwrite existing keys of the same name.
        for (String str : map.keySet()) {
            this.attributionData.put(str, map.get(str));
        }
        storeDeeplinkAttribution(this.attributionData);
        AppsFlyerLib.access$18700(this.attributionData);
    }

    @Override
    public final void ˏ(String str) {
        if (AppsFlyerLib.ॱˊ != null) {
            storeDeeplinkAttribution(this.attributionData);
            AppsFlyerLib.ॱˊ.onAttributionFailure(str);
        }
    }

    private void storeDeeplinkAttribution(Map<String, String> map) {
        if (this.contextRef.get() != null) {
            AppsFlyerLib.access$18300((Context) this.contextRef.get(), "deeplinkAttribution", new JSONObject(map).toString());
        }
    }
}
