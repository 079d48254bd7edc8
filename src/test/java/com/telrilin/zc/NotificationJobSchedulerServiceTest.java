/*
 * Checks under Robolectric that NotificationJobSchedulerService.scheduleNotification turns a
 * request into a persisted JobScheduler job, and that running that job posts the notification.
 * runJob rebuilds the platform's JobParameters from the pending job's extras and passes them to a
 * newly set up service, so anything the service shows must travel through those extras.
 * GdxActivity.running is a static flag that decides whether a due job shows anything. gameLeft
 * clears it after every test so that one test setting it cannot hide notifications in the next.
 */
package com.telrilin.zc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ClipData;
import android.content.Intent;
import android.net.Network;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PersistableBundle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import lorvario.common.gdx.android.GdxActivity;

@RunWith(RobolectricTestRunner.class)
public class NotificationJobSchedulerServiceTest {

	/**
	 * The scheduler and notification manager are the Robolectric-backed system services of the
	 * test application, which the tests inspect through their shadows.
	 */
	final Application context = RuntimeEnvironment.getApplication();
	final JobScheduler scheduler = context.getSystemService(JobScheduler.class);
	final NotificationManager notifications = context.getSystemService(NotificationManager.class);

	@After
	public void gameLeft() {
		GdxActivity.running = false;
	}

	/**
	 * Reads the job back from the scheduler, so calling this for an id with no pending job fails
	 * with a NullPointerException on job.getExtras(). The result is whatever onStartJob returns.
	 */
	boolean runJob(int jobId) {
		JobInfo job = scheduler.getPendingJob(jobId);
		// JobParameters has no public constructor, so it is built reflectively by matching this
		// exact list of parameter types. Only the job id and the extras carry data, and the rest
		// are null, zero or false. If the platform Robolectric runs has a different constructor
		// signature, this call throws.
		JobParameters params = ReflectionHelpers.callConstructor(JobParameters.class,
				ClassParameter.from(IBinder.class, null), ClassParameter.from(String.class, null),
				ClassParameter.from(int.class, jobId), ClassParameter.from(PersistableBundle.class, job.getExtras()),
				ClassParameter.from(Bundle.class, null), ClassParameter.from(ClipData.class, null),
				ClassParameter.from(int.class, 0), ClassParameter.from(boolean.class, false),
				ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false),
				ClassParameter.from(Uri[].class, null), ClassParameter.from(String[].class, null),
				ClassParameter.from(Network.class, null));
		return Robolectric.setupService(NotificationJobSchedulerService.class).onStartJob(params);
	}

	@Test
	public void schedulesASavedNotificationAndShowsItWhenItsJobRuns() {
		// Job id 3 and notification id 7 differ on purpose, so the asserts below show which id
		// ends up where. The delay is 60000 ms, and the trailing 5 is passed the same way in every
		// test.
		NotificationJobSchedulerService.scheduleNotification(context, 3, 7, "Feed time", "The lions are hungry", 60000, 5);
		JobInfo job = scheduler.getPendingJob(3);
		assertTrue(job.isPersisted());
		// The delay becomes the job's minimum latency rather than a fixed run time.
		assertEquals(60000, job.getMinLatencyMillis());
		assertEquals(NotificationJobSchedulerService.class.getName(), job.getService().getClassName());

		// A false return means the service finished its work inside onStartJob.
		assertFalse(runJob(3));
		Notification shown = shadowOf(notifications).getNotification(7);
		assertEquals("Feed time", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("The lions are hungry", shown.extras.getString(Notification.EXTRA_TEXT));
		// a tap starts the game with the notification's id
		Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(ZooActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals("7", tap.getStringExtra("notificationId"));
	}

	@Test
	public void aDueJobShowsNothingWhileTheGameIsInFront() {
		NotificationJobSchedulerService.scheduleNotification(context, 3, 7, "Feed time", "The lions are hungry", 60000, 5);
		// With the game marked as in front, the same due job must post nothing, so the shadow
		// manager holds 0 notifications.
		GdxActivity.running = true;
		runJob(3);
		assertEquals(0, shadowOf(notifications).size());
	}

	@Test
	public void noDelayCancelsTheJobOfThatId() {
		NotificationJobSchedulerService.scheduleNotification(context, 3, 7, "Feed time", "The lions are hungry", 60000, 5);
		NotificationJobSchedulerService.scheduleNotification(context, 4, 8, "Visitors", "Visitors wait", 60000, 5);
		// A delay of 0 for job id 3 removes the earlier job 3 instead of scheduling a new one. Job
		// 4 is left alone, so exactly 1 pending job remains.
		NotificationJobSchedulerService.scheduleNotification(context, 3, 9, "Later", "Later", 0, 5);
		assertNull(scheduler.getPendingJob(3));
		assertEquals(1, scheduler.getAllPendingJobs().size());
	}
}
