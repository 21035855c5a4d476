/*
 * Wraps a call to AdHelper.loadAd for one activity and container as a Runnable, so the load can be
 * handed to code that takes a task, such as FallbackAdListener.
 */
package com.appspot.swisscodemonkeys.search;

import android.app.Activity;
import android.view.ViewGroup;

public final class LoadAdRunnable implements Runnable {
    final Activity activity;
    final ViewGroup group;

    public LoadAdRunnable(Activity activity, ViewGroup group) {
        super();
        this.activity = activity;
        this.group = group;
    }

    @Override
    public void run() {
        AdHelper.loadAd(this.activity, this.group);
    }
}
