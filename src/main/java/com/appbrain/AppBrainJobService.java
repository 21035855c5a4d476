/*
 * Job that initializes PackageNames, then stays running until the event tracker signals readiness.
 */
package com.appbrain;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;

import appbrain.internal.AppEventTracker2;
import appbrain.internal.PackageNames;

@TargetApi(21)
public class AppBrainJobService extends JobService {
  private boolean stopRequested;

  @Override
  public boolean onStartJob(final JobParameters params) {
    PackageNames.getInstance().initialize(this);
    // Cleared on every start; if the system stops the job first, jobFinished is skipped.
    stopRequested = false;
    AppEventTracker2.getInstance().runWhenReady(new Runnable() {
      @Override
      public void run() {
        if (!stopRequested) {
          jobFinished(params, false);
        }
      }
    });
    // True keeps the job alive until jobFinished.
    return true;
  }

  @Override
  public boolean onStopJob(JobParameters params) {
    stopRequested = true;
    // False asks for no reschedule.
    return false;
  }
}
