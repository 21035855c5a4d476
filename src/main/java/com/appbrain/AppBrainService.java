/*
 * IntentService that posts PackageNames initialization to the main thread, then handles the intent
 * on its worker thread. An alert intent is shown and the call returns; any other intent blocks the
 * worker until the event tracker is ready.
 */
package com.appbrain;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import appbrain.internal.AppAlertIntents;
import appbrain.internal.AppEventTracker2;
import appbrain.internal.PackageNames;

import app.common.Preconditions;
import app.common.UiThread;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class AppBrainService extends IntentService {
  public AppBrainService() {
    super("AppBrain service");
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    final Context context = getApplicationContext();
    // Initialization runs on the main thread while this method continues on the worker.
    UiThread.postToMain(new Runnable() {
      @Override
      public void run() {
        PackageNames.getInstance().initialize(context);
      }
    });
    if (intent == null) {
      return;
    }
    if (AppAlertIntents.showAlertFromIntent(intent)) {
      return;
    }
    final CountDownLatch latch = new CountDownLatch(1);
    AppEventTracker2.getInstance().runWhenReady(new Runnable() {
      @Override
      public void run() {
        latch.countDown();
      }
    });
    try {
      // Waits at most five minutes; a timeout is reported the same way as an interruption.
      boolean success = latch.await(5, TimeUnit.MINUTES);
      if (!success) {
        throw new InterruptedException("Timeout calling SendAppEventManager");
      }
    } catch (InterruptedException e) {
      Preconditions.report(e);
    }
  }
}
