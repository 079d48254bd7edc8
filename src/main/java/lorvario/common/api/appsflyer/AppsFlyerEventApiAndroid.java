/*
 * Android binding of the event API over the AppsFlyer SDK. staticInit configures and starts the
 * SDK with waitForCustomerUserId, so the SDK holds back tracking until a customer id is given.
 * setUserId marks init done once and hands the id to the SDK on the main thread. After that,
 * trackEvent forwards events using the application context of the GdxActivity bean.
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

public class AppsFlyerEventApiAndroid extends AppsFlyerEventApi {

	static String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";

	@Autowired
	public GdxActivity bean;

	@Override
	public void init() {
		super.init();

		// Readiness here ignores the stored customer id, so the first non-null user name given to
		// setUserId can start tracking.
		waitCustomerIdInReady = false;

		AppsFlyerLib lib = AppsFlyerLib.getInstance();
		if (bean.isDebug()) {
			lib.setDebugLog(true);
		}
	}

	@Override
	protected String getCustomerUserID() {
		// Reads the customer id that the SDK's properties hold under the AppUserId key.
		return AppsFlyerProperties.getInstance().getString("AppUserId");
	}

	public static void staticInit(final ZooActivity bean) {
		AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {

			public final void onInstallConversionDataLoaded(Map<String, String> conversionData) {

			}

			public final void onInstallConversionFailure(String errorMessage) {
			}

			public final void onAppOpenAttribution(Map<String, String> conversionData) {
			}

			public final void onAttributionFailure(String errorMessage) {
			}
		};

		AppsFlyerLib lib = AppsFlyerLib.getInstance();
		lib.setDebugLog(true);
		lib.waitForCustomerUserId(true);
		lib.init(AF_DEV_KEY, conversionDataListener, bean.getApplicationContext());
		lib.startTracking(bean.getApplication());
	}

	@Override
	public void setUserId(final String zooUserName) {
		if (zooUserName != null && isReadyToStart()) {
			// Set before the runnable is posted, so a second call fails isReadyToStart and the id
			// is sent only once.
			isInitDone = true;
			final Context ctx = bean.getApplicationContext();
			bean.runInMainThread(new Runnable() {
				@Override
				public void run() {
					AppsFlyerLib lib = AppsFlyerLib.getInstance();
					if (lib != null) {
						// When the current platform is not Android, its name is reported as the
						// out-of-store source.
						if (!ZooPlatform.android.isCurrent()) {
							lib.setOutOfStore(ZooPlatform.current.name());
						}
						lib.setCustomerIdAndTrack(zooUserName, ctx);
					}
				}
			});
		}
	}

	@Override
	public String getAppsFlyerId() {
		final String appsFlyerUID;
		// Without an injected activity there is no context to query, so null is returned.
		if (bean == null) {
			appsFlyerUID = null;
		} else {
			appsFlyerUID = AppsFlyerLib.getInstance().getAppsFlyerUID(bean.getApplicationContext());
			out("appsFlyerUID: " + appsFlyerUID);
		}
		return appsFlyerUID;
	}

	@Override
	public void trackEvent(String eventName, Map<String, Object> eventValues) {
		if (!isEventRejected()) {
			Context cc = context.getBean(GdxActivity.class).getApplicationContext();
			AppsFlyerLib.getInstance().trackEvent(cc, eventName, eventValues);
		}
	}
}
