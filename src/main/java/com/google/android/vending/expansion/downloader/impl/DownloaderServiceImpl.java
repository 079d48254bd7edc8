/*
 * Supplies the downloader service base with DownloaderServiceBroadcastReceiver's fully qualified
 * class name as its alarm receiver.
 */
package com.google.android.vending.expansion.downloader.impl;

public class DownloaderServiceImpl extends DownloaderService {

	@Override
	public String getAlarmReceiverClassName() {
		return DownloaderServiceBroadcastReceiver.class.getName();
	}
}
