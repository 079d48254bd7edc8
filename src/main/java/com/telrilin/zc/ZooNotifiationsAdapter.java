/*
 * Turns the zoo's notification events into scheduled jobs and builds the system notification when
 * one is shown. onZooEvent cancels all jobs on notificationClearAll. On notificationSchedule it
 * schedules one job with the group and type ordinals, title, text, delay and unit ref. notify
 * posts a notification that reopens ZooActivity, and shouldShowNotification lets callers hold it
 * back while the game runs.
 */
package com.telrilin.zc;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.notifiations.NotificationInfo;
import com.cm.gfarm.api.zoo.model.notifiations.ZooNotification;

import lorvario.common.gdx.android.GdxActivity;
import lorvario.common.gdx.android.api.platform.AndroidPlatformApi;
import lorvario.util.lang.event.PayloadEvent;

/**
 * Hands the zoo's notifications to NotificationJobSchedulerService, one pending job a notification
 * group, and shows them when their jobs run.
 */
public class ZooNotifiationsAdapter extends ZooActivityAdapter {

	static final String CHANNEL_ID = "zoo";

	@Override
	void onZooEvent(ZooEventType type, PayloadEvent event) {
		switch (type) {
		case notificationClearAll:
			NotificationJobSchedulerService.cancelAll(model);
			break;
		case notificationSchedule:
			ZooNotification n = (ZooNotification) event.getPayload();
			NotificationInfo info = n.notificationInfo;
			// The delay comes in seconds as a float: 2.5 becomes 2500 ms, and fractions of a
			// millisecond are dropped by the cast.
			long delayMillis = (long) (n.getTillPhoneNotificationDelay() * 1000);
			NotificationJobSchedulerService.scheduleNotification(model, info.group.ordinal(), info.type.ordinal(),
					info.getTitle(), info.getText(), delayMillis, n.notificationUnitRef);
			break;
		default:
		}
	}

	/**
	 * Not while the game is in front.
	 */
	public static boolean shouldShowNotification(Context context) {
		return !GdxActivity.running;
	}

	/**
	 * A tap starts the game with the notification's id, which the platform api and analytics read.
	 */
	public static void notify(Context context, String title, String text, int notificationId, int unitRef) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(context, ZooActivity.class);
		intent.putExtra(AndroidPlatformApi.EXTRA_NOTIFICATION_ID, String.valueOf(notificationId));
		// notificationId is both the request code and the notification id, so a later notify with
		// the same id updates the earlier intent's extras through FLAG_UPDATE_CURRENT and replaces
		// the shown notification. FLAG_IMMUTABLE states the mutability that Android 12 and later
		// require.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder;
		// From Android 8 a notification needs a channel; it is created on every call and named
		// after the app label, and creating an existing id again does not reset its settings.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			CharSequence name = context.getApplicationInfo().loadLabel(context.getPackageManager());
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(context.getApplicationInfo().icon)
				.setContentTitle(title)
				.setContentText(text)
				.setContentIntent(pendingIntent)
				.setAutoCancel(true);
		manager.notify(notificationId, builder.build());
	}
}
