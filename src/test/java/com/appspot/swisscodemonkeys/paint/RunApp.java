/*
 * Drives the app once under Robolectric from system properties, for manual runs rather than
 * assertions. It builds a launch intent, or one naming an activity found in the manifest, and can
 * attach an image file as its data. It then taps views by resource id in order; after each tap it
 * runs the main looper, and if the tap started an activity of this package, it builds that
 * activity and carries on with it. At the end it prints the foreground activity and every visible
 * text, and draws the window into a PNG file.
 */
package com.appspot.swisscodemonkeys.paint;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Starts the app in its host, Robolectric, with the stand-in server running (TestPaintApplication):
 * {@code mvn -q test -Dtest=RunApp [-Dactivity=Name] [-Ddata=image-file] [-Dclick=id1,id2] [-Dshot=target/run.png]}.
 * Prints the foreground activity and the visible texts, and writes the screen as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Sets up the host device as a phone has it (with TestPaintApplication, which also has the
        // stand-in servers up): its clock has run a while since boot, so the start screen's ad
        // slot may show its feature unit.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(3));
        String name = System.getProperty("activity", "");
        Intent intent;
        if (name.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else {
            // An ACTION_VIEW intent with an explicit class opens the named activity directly,
            // without going through the launcher entry.
            intent = new Intent(Intent.ACTION_VIEW).setClassName(app, findActivity(app, name));
        }
        String data = System.getProperty("data", "");
        if (!data.isEmpty()) {
            intent.setDataAndType(Uri.fromFile(new File(data).getAbsoluteFile()), "image/*");
        }
        Activity activity = start(intent);
        // An unset or empty property splits into one empty string, and "a,,b" splits into "a", ""
        // and "b"; the empty entries are skipped below.
        for (String id : System.getProperty("click", "").split(",")) {
            if (id.isEmpty()) {
                continue;
            }
            View view = activity.findViewById(app.getResources().getIdentifier(id, "id", app.getPackageName()));
            System.out.println("click " + id + (view == null ? ": no such view" : ""));
            if (view != null) {
                view.performClick();
            }
            // Runs the work the click posted, so any activity it started is recorded before the
            // next check.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                System.out.println("started " + next);
                // Only activities of this package are built and followed; others, such as a system
                // picker, are just printed and the current activity stays in front.
                if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                    activity = start(next);
                }
            }
        }
        System.out.println("foreground: " + activity.getClass().getName());
        View decor = activity.getWindow().getDecorView();
        printTexts(decor);
        // createBitmap rejects a zero width or height, so a window that was never laid out still
        // yields a 1x1 image.
        Bitmap shot = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shot));
        File file = new File(System.getProperty("shot", "target/run.png"));
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getAbsolutePath());
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible, and the idle
        // afterwards lets its posted startup work run.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The manifest's activity with the given class name or simple name. */
    private static String findActivity(Application app, String name) throws PackageManager.NameNotFoundException {
        ActivityInfo[] activities = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        for (ActivityInfo info : activities == null ? new ActivityInfo[0] : activities) {
            // Matches the full class name or a dotted suffix: "Start" finds
            // "com.appspot.swisscodemonkeys.paint.Start" but not a class named "MyStart".
            if (info.name.equals(name) || info.name.endsWith("." + name)) {
                return info.name;
            }
        }
        // With no match the given name is returned unchanged, so a full class name missing from
        // the manifest is still tried, and it fails later in Class.forName if it is wrong.
        return name;
    }

    private static void printTexts(View view) {
        // Invisible and gone views are skipped with their whole subtree, so only what the screen
        // could show is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String id = "";
            try {
                // A view without an id prints an empty tag; an id with no resource entry, such as
                // a generated one, falls back to hex.
                id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
            } catch (android.content.res.Resources.NotFoundException e) {
                id = Integer.toHexString(view.getId());
            }
            System.out.println("text [" + id + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
