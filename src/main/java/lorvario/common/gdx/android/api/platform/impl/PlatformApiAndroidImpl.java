/*
 * Implements the platform API on Android, mostly through the injected game activity: it views a
 * location with an intent, shows toasts, reads the advertising id and network state, re-encodes
 * images as PNG and fills device and app info. Every method except getImageDataPNG reaches the
 * activity, so the activity must be injected before use. Exceptions from the advertising-id lookup
 * and the package lookup go to the inherited handle method instead of propagating from here.
 */
package lorvario.common.gdx.android.api.platform.impl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.ByteArrayOutputStream;

import lorvario.common.api.platform.PlatformApiAbstractImpl;
import lorvario.common.api.platform.PlatformInfo;
import lorvario.common.gdx.android.GdxContextGameActivity;
import lorvario.context.impl.annotations.Autowired;

public class PlatformApiAndroidImpl extends PlatformApiAbstractImpl {

	@Autowired
	public GdxContextGameActivity activity;

	@Override
	public void openFile(String location) {
		// Any string Uri.parse accepts is passed on; if no installed app handles the VIEW intent,
		// startActivity throws and nothing here catches it.
		Uri uri = Uri.parse(location);
		Intent view = new Intent(Intent.ACTION_VIEW, uri);
		activity.startActivity(view);
	}

	@Override
	public void showToast(final String message) {
		// The toast is built and shown inside a Runnable posted to the UI thread, so this method
		// can be called from other threads.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast toast = Toast.makeText(activity, message,
						Toast.LENGTH_SHORT);
				// Show Toast
				toast.show();

			}
		});
	}

	@Override
	public String getAdvertisingId() {
		// Stays null unless the lookup succeeds; when the lookup throws and handle returns,
		// callers get null.
		String result = null;
		try {
			AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(activity);
			result = info.getId();
		} catch (Exception e) {
			handle(e);
		}
		return result;
	}

	@Override
	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// A null active network means not connected, and a network that is still connecting counts
		// as connected.
		return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
	}

	@Override
	public void showToast(String message, Object... args) {
		// For example, ("%d lives", 3) becomes "3 lives" before the single-argument overload posts
		// it.
		String formattedMessage = String.format(message, args);
		showToast(formattedMessage);
	}

	@Override
	public byte[] getImageDataPNG(byte[] imageData) {
		Bitmap bitmap = BitmapFactory
				.decodeByteArray(imageData, 0, imageData.length);
		// This is only the initial buffer capacity, at two bytes per pixel: a 100x50 image starts
		// at 10000 bytes, and the stream grows if the PNG is larger.
		int sizeEstimate = bitmap.getWidth() * bitmap.getHeight() * 2;
		ByteArrayOutputStream baos = new ByteArrayOutputStream(sizeEstimate);

		// PNG is lossless, so the quality argument is ignored; a failed compress becomes a
		// RuntimeException.
		if (!bitmap.compress(Bitmap.CompressFormat.PNG, 0, baos)) {
			throw new RuntimeException();
		}
		return baos.toByteArray();
	}
	
	@Override
	protected void resolvePlatformInfo(PlatformInfo info) {
		info.deviceModel = Build.MODEL;
		info.deviceSoftware = String.valueOf(Build.VERSION.SDK_INT);

		info.appPackage = activity.getApplicationContext().getPackageName();
		PackageManager packageManager = activity.getPackageManager();
		try {
			// If the package lookup fails, the version and debug fields keep whatever values they
			// already had.
			PackageInfo packageInfo = packageManager.getPackageInfo(
					info.appPackage, 16384);
			info.appVersionCode = packageInfo.versionCode;
			info.appVersionName = packageInfo.versionName;
			int flags =packageInfo.applicationInfo.flags;
			info.debug = (flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		} catch (PackageManager.NameNotFoundException e) {
			handle(e);
		}

	}
	
}
