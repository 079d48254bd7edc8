/*
 * Supplies platform-specific Google services clients and reads the device advertising id.
 * createClient picks an implementation bean from the libGDX application type, and getAdvertisingId
 * queries the advertising id through the optionally injected Android activity.
 */
package lorvario.common.api.google.impl;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import lorvario.common.api.AbstractApi;
import lorvario.common.api.google.GoogleServicesApi;
import lorvario.common.api.google.model.GoogleServicesClient;
import lorvario.common.gdx.android.GdxActivity;
import lorvario.context.annotations.Autowired;

public class GoogleServicesApiImpl extends AbstractApi implements GoogleServicesApi {

	/**
	 * Optional because the activity bean exists only where an Android activity is present.
	 */
	@Autowired(required = false)
	GdxActivity activity;

	/**
	 * Returns null for any application type other than Android, Desktop or HeadlessDesktop.
	 */
	public GoogleServicesClient createClient() {
		GoogleServicesClient client = null;
		Application.ApplicationType platform = Gdx.app.getType();
		if (platform == Application.ApplicationType.Android) {
			client = getBean(GoogleServicesClientAndroidImpl.class);
		} else if (platform == Application.ApplicationType.Desktop || platform == Application.ApplicationType.HeadlessDesktop) {
			client = getBean(GoogleServicesClientDesktopImpl.class);
		}
		return client;
	}

	/**
	 * Any failure is passed to handle and the method returns null instead of throwing.
	 */
	public String getAdvertisingId() {
		String advId = null;
		try {
			AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity);
			advId = adInfo.getId();
		} catch (Exception e) {
			handle(e);
		}
		return advId;
	}

}
