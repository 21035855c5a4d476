package com.appspot.swisscodemonkeys.paint;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;

import java.io.IOException;
import java.util.List;

import org.robolectric.shadows.ShadowStatFs;

import stubs.LocalServer;

/**
 * The app's Application on the host device the tests run on (robolectric.properties names it):
 * before the app starts, the host is set up as a phone is, with the app's process running, free
 * storage, the Play Store and the servers (the stand-in). Then the app starts (onCreate) as it
 * does there.
 */
public class TestPaintApplication extends PaintApplication {
    /** The stand-in servers, up before the app starts. */
    public LocalServer server;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        shadowOf((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(
                new ActivityManager.RunningAppProcessInfo(getPackageName(), Process.myPid(), null)));
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        shadowOf(getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gm")), store);
        PackageInfo storePackage = new PackageInfo();
        storePackage.packageName = "com.android.vending";
        storePackage.versionCode = 80000;
        shadowOf(getPackageManager()).installPackage(storePackage);
        try {
            server = LocalServer.start(this);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
