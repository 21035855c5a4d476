/*
 * Helpers for Robolectric tests. button searches a view tree depth-first for the first Button.
 * waitFor polls a condition while draining the main looper, so that work posted back to the main
 * thread by background threads runs while the test waits.
 */
package com.appspot.swisscodemonkeys.paint;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.function.BooleanSupplier;

/** Waits for work that the app hands to background threads and back to the main thread. */
public final class TestSupport {
    private TestSupport() {}

    /** The first button within the view. */
    public static Button button(View view) {
        if (view instanceof Button) {
            return (Button) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button button = button(((ViewGroup) view).getChildAt(i));
            if (button != null) {
                return button;
            }
        }
        return null;
    }

    /**
     * Checks the condition and fails once 15 s have passed. Otherwise it runs every due
     * main-looper task and sleeps 20 ms before checking again. The final idle runs whatever the
     * call that made the condition true posted, so waitFor(() -> true) simply idles the looper
     * once.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
