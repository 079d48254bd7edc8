package com.google.android.vending.expansion.downloader.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Starts the Downloader service on a received broadcast if a download is still required.
 */
public class DownloaderServiceBroadcastReceiver extends BroadcastReceiver {
	public void onReceive(Context context, Intent intent) {
		try {
			// A NameNotFoundException is only printed, and the broadcast then has no further
			// effect.
			DownloaderService.startDownloadServiceIfRequired(context, intent, DownloaderServiceImpl.class);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
