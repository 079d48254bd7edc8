/*
 * Connects the game to the AppsFlyer SDK on Android. staticInit sets up the SDK at activity
 * startup with waitForCustomerUserId(true), so the SDK holds back until a customer id arrives.
 * setUserId later supplies that id through setCustomerIdAndLogSession on the main thread. The
 * other overrides read the AppsFlyer device id and the stored customer id, and forward in-game
 * events to logEvent.
 */
package lorvario.common.api.appsflyer;

import android.content.Context;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;
import com.cm.gfarm.ZooPlatform;
import com.telrilin.zc.ZooActivity;

import java.util.Map;

import lorvario.common.gdx.android.GdxActivity;
import lorvario.context.annotations.Autowired;

public class AppsFlyerApiAndroid extends AppsFlyerApi {

    @Autowired 
    public GdxActivity bean;
    static String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";    

    @Override
    public void init() {
        super.init();
        // Clears the superclass flag before any user id is set.
        waitCustomerIdInReady = false;
        final AppsFlyerLib instance = AppsFlyerLib.getInstance();
        // Only debug builds turn on verbose SDK logging here, whereas staticInit turns it on
        // unconditionally.
        if (bean.isDebug()) {
            instance.setDebugLog(true);
        }
    }

    @Override
    protected String getCustomerUserID() {
        return AppsFlyerProperties.getInstance().getString("AppUserId");
    }

    /**
     * Must run before setUserId, because it is what puts the SDK into wait-for-customer-id mode.
     */
    public static void staticInit(final ZooActivity bean) {
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {            
            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
            }

            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
            }
		};
		final AppsFlyerLib instance = AppsFlyerLib.getInstance();
		instance.setDebugLog(true);
        instance.waitForCustomerUserId(true);
        instance.init(AF_DEV_KEY, conversionListener, bean.getApplicationContext());
        instance.start(bean.getApplication());
    }

    @Override
    public void setUserId(final String zooUserName) {
        // A null name, or a superclass that is not ready, leaves initDone unset, so a later call
        // can still start the session.
        if (zooUserName == null || !isReadyToStart()) {
            return;
        }
        initDone = true;
        // The context is read on the calling thread and captured for the Runnable posted to the
        // main thread.
        final Context ctx = bean.getApplicationContext();
        bean.runInMainThread(new Runnable() {
            @Override
            public void run() {
                final AppsFlyerLib instance = AppsFlyerLib.getInstance();
                if (instance != null) {
                    // Builds for other platforms mark the install as out-of-store, using the
                    // current platform's enum name, e.g. a desktop build would report its own
                    // constant name.
                    if (! ZooPlatform.android.isCurrent()) {
                        instance.setOutOfStore(ZooPlatform.current.name());
                    }
                    instance.setCustomerIdAndLogSession(zooUserName, ctx);
                }
            }
        });
    }

    @Override
    public String getAppsFlyerId() {
        // Returns null when the activity bean has not been injected yet.
        if (bean == null) {
            return null;
        }
        final AppsFlyerLib lib = AppsFlyerLib.getInstance();
        String appsFlyerUID = lib.getAppsFlyerUID(bean.getApplicationContext());
        out("appsFlyerUID: " + appsFlyerUID);
        return appsFlyerUID;
    }

    @Override
    public void trackEvent(String key, Map<String, Object> value) {
        // Events the superclass rejects never reach the SDK.
        if (isEventRejected()) {
            return;
        }

        final Context ctx = context.getBean(GdxActivity.class).getApplicationContext();

        final AppsFlyerLib lib = AppsFlyerLib.getInstance();
        lib.logEvent(ctx, key, value);
    }
}
