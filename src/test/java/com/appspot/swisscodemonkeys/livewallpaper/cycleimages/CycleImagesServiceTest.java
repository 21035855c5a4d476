/*
 * Drives the image-cycling live wallpaper engine under Robolectric with native graphics, calling
 * it the way the system would, and reads what it draws through Device.screen. Each test fills the
 * device's folders and media store with Device.start and Device.addImage, then starts the engine
 * with startWallpaper. It then moves the device clock, taps or touches, and waits in nextImage for
 * a newly drawn texture. The engine field links startWallpaper to the @After teardown, so each
 * test must start the wallpaper before it ends.
 */
package com.appspot.swisscodemonkeys.livewallpaper.cycleimages;

import static com.appspot.swisscodemonkeys.paint.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.WallpaperManager;
import android.graphics.PixelFormat;
import android.view.MotionEvent;
import android.service.wallpaper.WallpaperService;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CycleImagesServiceTest {
    /**
     * Plain 24-bit RGB with no alpha: Device.writeImage adds full alpha when it paints, and
     * Device.screen returns the pixel in this same form, so these compare directly with
     * screen()[1].
     */
    static final int RED = 0xFF0000;
    static final int GREEN = 0x00FF00;
    static final int BLUE = 0x0000FF;

    /**
     * Set by startWallpaper and destroyed after each test by stopWallpaper.
     */
    private WallpaperService.Engine engine;

    /** Starts the wallpaper as the system does (service, engine, surface, visible); returns the first image's colour. */
    private int startWallpaper(boolean preview) throws Exception {
        // Read before the engine exists, so nextImage can tell the first texture the wallpaper
        // binds from whatever was bound before.
        int[] before = screen();
        engine = Robolectric.setupService(CycleImagesService.class).onCreateEngine();
        // The requested wallpaper width of 960 is twice the 480-wide surface created two calls
        // later.
        Device.attach(engine, preview, 960, 800);
        engine.onCreate(engine.getSurfaceHolder());
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        // The surface is 480 by 800, so the point (240, 400) that screen() and tap() use is its
        // centre.
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBX_8888, 480, 800);
        engine.onVisibilityChanged(true);
        return nextImage(before);
    }

    @After
    public void stopWallpaper() {
        engine.onDestroy();
    }

    private static int[] screen() {
        return Device.screen(240, 400);
    }

    /** Waits for the next image and returns its colour. */
    private static int nextImage(int[] shown) throws InterruptedException {
        // Compares texture ids, not colours, because tests expect the same colour again (RED after
        // RED). A new texture id is the only sign that a new image was drawn. Zero is excluded so
        // an unbound texture never counts as an image.
        waitFor(() -> screen()[0] != shown[0] && screen()[0] != 0);
        return screen()[1];
    }

    private void tap() {
        // Sends a home-screen tap at the surface centre, which makes the engine move on to another
        // image.
        engine.onCommand(WallpaperManager.COMMAND_TAP, 240, 400, 0, null, false);
    }

    @Test
    public void showsTheChosenSourceInTurnOnItsTimerAndOnATapAndFollowsANewSource() throws Exception {
        // True grants the storage permission, so the wallpaper can read the media store.
        Application app = Device.start(true);
        Device.addImage(Device.defaultFolder, "own", RED);
        Device.addImage(Device.cameraFolder, "photo", GREEN);
        Device.addImage(Device.downloads, "other", BLUE);
        // The default source is the app's own folder (manifest meta-data).
        assertEquals(RED, startWallpaper(false));
        int[] shown = screen();
        // Nine seconds must not change the texture. The 300 ms of real time gives the render
        // thread a chance to switch if it wrongly would. One more second, ten in all, must bring a
        // new texture.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(9));
        Thread.sleep(300);
        assertEquals(shown[0], screen()[0]);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // Only the app folder's image exists, so the new texture still shows RED.
        assertEquals(RED, nextImage(shown));

        tap();
        assertEquals(RED, nextImage(screen()));

        // Saves the camera-folder source through the helper rather than the settings screen. The
        // engine picks it up on the next tap, so GREEN shows.
        CycleImagesHelper.getInstance(app).saveSettings(CycleImagesHelper.Mode.MODE_CAMERA_FOLDER, "");
        tap();
        assertEquals(GREEN, nextImage(screen()));
    }

    @Test
    // The wallpaper's own clock (System.currentTimeMillis) is the device's, which the test moves on.
    @Config(instrumentedPackages = "com.appspot.swisscodemonkeys.livewallpaper.cycleimages")
    public void aPhotoAddedToTheSourceShowsAfterTheHourlyReload() throws Exception {
        Application app = Device.start(true);
        CycleImagesHelper.getInstance(app).saveSettings(CycleImagesHelper.Mode.MODE_CAMERA_FOLDER, "");
        Device.addImage(Device.cameraFolder, "photo", GREEN);
        assertEquals(GREEN, startWallpaper(false));
        // Added after the wallpaper started, so the list it loaded at start lacks this photo.
        Device.addImage(Device.cameraFolder, "new", BLUE);
        // Hiding, moving the clock past an hour (61 minutes) and showing again is what lets the
        // engine reload its list.
        engine.onVisibilityChanged(false);
        ShadowSystemClock.advanceBy(Duration.ofMinutes(61));
        engine.onVisibilityChanged(true);
        // The new photo is among those a tap picks from.
        int shown = GREEN;
        // Taps until BLUE shows, capped at 40 tries, because a tap need not show the newest photo
        // first.
        for (int i = 0; i < 40 && shown != BLUE; i++) {
            tap();
            shown = nextImage(screen());
        }
        assertEquals(BLUE, shown);
    }

    @Test
    public void inThePreviewATouchShowsTheNextImage() throws Exception {
        Device.start(true);
        Device.addImage(Device.downloads, "other", BLUE);
        assertEquals(BLUE, startWallpaper(true));

        // In preview mode a plain ACTION_DOWN on the engine, not COMMAND_TAP, advances to the next
        // image.
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 240, 400, 0));
        assertEquals(BLUE, nextImage(screen()));
    }
}
