/*
 * Schedules a single future wake-up of the AppBrain service, using AlarmManager below API 24 or
 * when the remote setting "forcealm" is 1, and JobScheduler otherwise. Both paths first cancel the
 * previous wake-up, so at most one stays pending, and a negative wait only cancels.
 * scheduleOnPrefsLoaded defers work until AppBrainPrefs are loaded, and trySchedule turns each
 * JobScheduler attempt into a returned exception so scheduleJob can retry with weaker settings.
 */
package appbrain.internal;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import app.common.AppBrainPrefs;
import app.common.AppContext;
import app.common.Preconditions;

import com.appbrain.AppBrainJobService;
import com.appbrain.AppBrainService;

import java.util.concurrent.TimeUnit;

/**
 * Helper class for scheduling wakeups.
 */
public final class WakeupScheduler {
  private static final String TAG = "p";
  /**
   * Fallback job ID, used when AppConfig supplies a null or zero jobId.
   */
  private static final int JOB_ID = "AppBrain".hashCode();

  private WakeupScheduler() {
  }

  /**
   * @param waitMillis How long to wait in milliseconds. If negative, this stops any future wakeups.
   */
  public static void schedule(long waitMillis) {
    if (useAlarm()) {
      scheduleAlarm(waitMillis);
    } else {
      scheduleJob(waitMillis);
    }
  }

  /**
   * Once the prefs are loaded, schedules an immediate alarm, or a job if no AppBrain job is
   * pending yet.
   */
  static void scheduleOnPrefsLoaded() {
    AppBrainPrefs.getInstance().runWhenLoaded(new Runnable() {
      @Override
      public void run() {
        if (useAlarm()) {
          scheduleAlarm(0);
        } else {
          // Unlike the alarm path, an existing pending job is kept, so an earlier scheduled time
          // is not pushed back.
          boolean isPending = false;
          JobScheduler scheduler = (JobScheduler) AppContext.get()
              .getSystemService(Context.JOB_SCHEDULER_SERVICE);
          for (JobInfo ji : scheduler.getAllPendingJobs()) {
            boolean isAppbrainJob = TextUtils.equals(ji.getService().getClassName(),
                AppBrainJobService.class.getName());
            if (isAppbrainJob) {
              isPending = true;
              break;
            }
          }
          if (!isPending) {
            scheduleJob(0);
          }
        }
      }
    });

  }

  private static boolean useAlarm() {
    // On API 24 and up, remote settings are loaded first so that "forcealm" (default 0) can be
    // read; only the value 1 switches to alarms.
    if (Build.VERSION.SDK_INT >= 24) {
      RemoteSettings.Loader.load();
      return RemoteSettings.getInt("forcealm", 0) == 1;
    }
    return true;
  }

  private static void scheduleAlarm(long waitMillis) {
    Context context = AppContext.get();
    // Request code 0 and the same service intent produce a matching PendingIntent each time, so
    // cancel removes the alarm set by any earlier call.
    PendingIntent pendingIntent = PendingIntent.getService(context, 0,
        new Intent(context, AppBrainService.class), PendingIntent.FLAG_IMMUTABLE);
    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    alarmManager.cancel(pendingIntent);
    if (waitMillis < 0) {
      return;
    }
    // ELAPSED_REALTIME counts from boot and does not wake the device; a wait of 60000 fires once
    // elapsedRealtime has advanced by 60000 ms.
    alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + waitMillis,
        pendingIntent);
  }

  @TargetApi(21)
  private static void scheduleJob(long waitMillis) {
    Context context = AppContext.get();
    JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    // Cancel any existing AppBrain jobs.
    for (JobInfo ji : scheduler.getAllPendingJobs()) {
      boolean isAppBrainJob = TextUtils.equals(ji.getService().getClassName(),
          AppBrainJobService.class.getName());
      if (isAppBrainJob) {
        scheduler.cancel(ji.getId());
      }
    }
    if (waitMillis < 0) {
      // Wait time is negative. Do not schedule.
      return;
    }
    // Persisting jobs across reboots requires RECEIVE_BOOT_COMPLETED, so persistence is requested
    // only when that permission is granted.
    boolean persisted = context.getPackageManager().checkPermission(
        Manifest.permission.RECEIVE_BOOT_COMPLETED, context.getPackageName()) ==
        PackageManager.PERMISSION_GRANTED;
    Exception e = trySchedule(scheduler, waitMillis, persisted);
    if (e == null) {
      return;
    }
    // A failed persisted attempt is retried once without persistence before the wait time is
    // changed.
    if (persisted) {
      e = trySchedule(scheduler, waitMillis, false);
      if (e == null) {
        return;
      }
    }
    // A zero wait is retried as 1 ms, and a wait above 7 days as 604800000 ms; waits in between
    // are not retried and the last exception is reported.
    long maxWaitTimeMillis = waitMillis == 0 ? 1 : TimeUnit.DAYS.toMillis(7);
    // Can't schedule the job. Reschedule with a maximum wait time if we can't do so already.
    if (waitMillis == 0 || waitMillis > maxWaitTimeMillis) {
      e = trySchedule(scheduler, maxWaitTimeMillis, persisted);
      if (e == null) {
        // The job is scheduled, but this call passes a message to Preconditions.fail noting the
        // changed interval.
        Preconditions.fail("Scheduling job succeeded, but interval had to be changed to "
            + maxWaitTimeMillis);
        return;
      }
      if (persisted) {
        e = trySchedule(scheduler, maxWaitTimeMillis, false);
        if (e == null) {
          Preconditions.fail("Scheduling job succeeded, but interval had to be changed to "
              + maxWaitTimeMillis);
          return;
        }
      }
    }
    // Reached only when every attempt failed; e holds the most recent exception.
    Preconditions.report(e);
  }

  @TargetApi(21)
  private static Exception trySchedule(JobScheduler scheduler, long waitMillis, boolean persisted) {
    Context context = AppContext.get();
    try {
      Integer jobid = AppConfig.getInstance().jobId;
      // Every attempt uses the same ID, so scheduling again replaces the pending job with that ID.
      if (jobid == null || jobid == 0) {
        jobid = JOB_ID;
      }
      JobInfo.Builder builder = new JobInfo.Builder(jobid, new ComponentName(context,
          AppBrainJobService.class));
      builder.setPersisted(persisted);
      builder.setMinimumLatency(waitMillis);
      // Set an override deadline of 1.1*waitTime+1000.
      builder.setOverrideDeadline((long) (1.1 * waitMillis + 1000));
      int sched = scheduler.schedule(builder.build());
      if (sched != JobScheduler.RESULT_SUCCESS) {
        // A non-success result becomes an exception, so the caller handles it like any other
        // failure.
        throw new IllegalStateException("JobScheduler failed: " + sched);
      }
      return null;
    } catch (Exception e) {
      return e;
    }
  }
}
