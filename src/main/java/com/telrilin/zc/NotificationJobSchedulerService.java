/*
 * Schedules delayed notification jobs through Android's JobScheduler that survive a reboot, and
 * shows the notifications when the jobs run. scheduleNotification packs the notification id,
 * title, text and unitRef into the job extras. onStartJob unpacks them and passes them to
 * ZooNotifiationsAdapter once that adapter allows showing. The jobId keys the pending job, so
 * rescheduling and cancelling go by jobId, while notificationId only travels in the extras.
 */
package com.telrilin.zc;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;

public class NotificationJobSchedulerService extends JobService {

    /**
     * A delay of zero or less cancels any pending job with this jobId instead of scheduling one.
     * Otherwise the job runs no earlier than delayMillis from now. Scheduling with a jobId that is
     * already pending replaces that job.
     */
    public static void scheduleNotification(Context context, int jobId, int notificationId, String title, String text, long delayMillis, int unitRef) {
        PersistableBundle bundle = new PersistableBundle();
        bundle.putInt("notificationId", notificationId);
        bundle.putString("title", title);
        bundle.putString("description", text);
        bundle.putInt("unitRef", unitRef);
        if (delayMillis <= 0) {
            System.out.println("alarm NotificationJobSchedulerService.scheduleNotification(cancel) " + notificationId + " gr " + jobId + " delayMillis " + delayMillis + " " + title);
            cancel(context, jobId);
            return;
        }
        System.out.println("alarm NotificationJobSchedulerService.scheduleNotification(run) " + notificationId + " gr " + jobId + " delayMillis " + delayMillis + " " + title);
        JobInfo.Builder builder = new JobInfo.Builder(jobId, new ComponentName(context.getPackageName(), NotificationJobSchedulerService.class.getName()));
        // JobScheduler only allows persisted jobs, which survive a device reboot, when the app
        // holds the RECEIVE_BOOT_COMPLETED permission.
        builder.setPersisted(true).setExtras(bundle);
        builder.setMinimumLatency(delayMillis);
        JobScheduler jobScheduler = getJobScheduler(context);
        if (jobScheduler != null) {
            jobScheduler.schedule(builder.build());
        }
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        System.out.println("alarm NotificationJobSchedulerService.scheduleNotification(run1) ");
        PersistableBundle extras = params.getExtras();
        int notificationId = extras.getInt("notificationId");
        String title = extras.getString("title");
        String description = extras.getString("description");
        int unitRef = extras.getInt("unitRef");
        System.out.println("alarm NotificationJobSchedulerService.scheduleNotification(run2) " + notificationId + " " + title);
        boolean allowToShow = ZooNotifiationsAdapter.shouldShowNotification(getApplicationContext());
        System.out.println("alarm NotificationJobSchedulerService.scheduleNotification(run3) " + notificationId + " notify " + allowToShow + " " + title);
        if (allowToShow) {
            ZooNotifiationsAdapter.notify(getApplicationContext(), title, description, notificationId, unitRef);
        }
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }

    public static JobScheduler getJobScheduler(Context context) {
        // The string is the value of Context.JOB_SCHEDULER_SERVICE. The instanceof check turns a
        // missing service into null, and every caller skips null.
        Object systemService = context.getSystemService("jobscheduler");
        return (systemService instanceof JobScheduler) ? (JobScheduler) systemService : null;
    }

    public static void cancelAll(Context context) {
        JobScheduler jobScheduler = getJobScheduler(context);
        if (jobScheduler != null) {
            // Cancels every job this app has scheduled, not only notification jobs.
            jobScheduler.cancelAll();
        }
    }

    private static void cancel(Context context, int jobId) {
        JobScheduler jobScheduler = getJobScheduler(context);
        if (jobScheduler != null) {
            jobScheduler.cancel(jobId);
        }
    }
}
