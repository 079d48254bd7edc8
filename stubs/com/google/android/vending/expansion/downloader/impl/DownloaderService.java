// Stand-in for the Play expansion file downloader service: no Play Store to download from here; a started download ends at once with a network error.
package com.google.android.vending.expansion.downloader.impl;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import lorvario.common.gdx.expansion.ExpansionDownloadError;

public abstract class DownloaderService extends Service {

	public abstract String getAlarmReceiverClassName();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/** The download adapter listens for this update: sent after the caller has registered for it, as a service's update comes. */
	public static void startDownloadService(final Context context, PendingIntent notificationClient, Class<?> serviceClass) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Intent update = new Intent("DOWNLOAD_EXTENSION_NOTIFY_UPDATE");
				update.putExtra("errorType", ExpansionDownloadError.NetworkError.ordinal());
				update.putExtra("error", "no expansion file download service here");
				context.sendBroadcast(update);
			}
		});
	}

	public static void startDownloadServiceIfRequired(Context context, Intent alarm, Class<?> serviceClass) throws PackageManager.NameNotFoundException {
	}

	/** Nonzero: no download has completed here. */
	public static int getDownloadStatus(Context context) throws PackageManager.NameNotFoundException {
		return -1;
	}

	/**
	 * The stored key's hiding is not reproduced here, so no key is stored and no download starts.
	 */
	public static String reverseByChunks(String str, int k) {
		throw new UnsupportedOperationException("no expansion file download service here");
	}
}
