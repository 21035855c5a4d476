/*
 * Checks FontDownloader against the local server that TestPaintApplication starts before the app.
 * The font list holds five built-ins followed by three downloadable fonts. The app's start
 * downloads those three into a fonts folder of the cache. Loading a downloaded font reads its file
 * instead of requesting it again, which the server's ordered log of fetched paths confirms.
 */
package com.zalnonex.image.font;

import static com.appspot.swisscodemonkeys.paint.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.graphics.Typeface;


import com.zalnonex.image.proto.ImageProto.Font;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.appspot.swisscodemonkeys.paint.TestPaintApplication;

import stubs.LocalServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FontDownloaderTest {
    private Application app;
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // TestPaintApplication sets this field in attachBaseContext, so the server is already
        // running when the app starts fetching fonts.
        server = ((TestPaintApplication) app).server;
    }

    @After
    public void tearDown() {
        // Stops the server after each test.
        server.stop();
    }

    @Test
    public void listsBuiltInsAndFontsDatAndFetchesEachDownloadableFontOnce() throws Exception {
        List<String> names = new ArrayList<>();
        for (Font font : FontDownloader.getInstance().fontList) {
            names.add(font.name);
        }
        assertEquals(Arrays.asList("Sans-serif", "Sans-serif bold", "Serif", "Serif bold", "Monospace",
                "DejaVu Sans Mono Oblique", "DejaVu Serif Condensed Bold", "DejaVu Sans Mono Bold Oblique"), names);

        // The app's start fetches the three downloadable fonts one after another into the cache.
        File dir = new File(app.getExternalCacheDir() != null ? app.getExternalCacheDir() : app.getCacheDir(), "fonts");
        File file = new File(dir, "DejaVu+Serif+Condensed+Bold.ttf");
        // Only the last file is waited on, so the test relies on the fetches finishing in list
        // order. The second font's file, checked next, exists by then.
        waitFor(() -> new File(dir, "DejaVu+Sans+Mono+Bold+Oblique.ttf").isFile());
        // The cached name joins the font's words with '+', while the server path uses the source
        // file's own name; the bytes must match exactly.
        assertArrayEquals(Files.readAllBytes(new File(LocalServer.DATA, "fonts/DejaVuSerifCondensed-Bold.ttf").toPath()),
                Files.readAllBytes(file.toPath()));

        // Asking for a font then loads it from its file, without fetching it again.
        Typeface[] typeface = new Typeface[1];
        // Index 6 is the second downloadable entry, DejaVu Serif Condensed Bold, which is already
        // cached. The callback writes into a one-slot array because a lambda can't assign a local
        // variable.
        FontDownloader.getInstance().loadTypeface(FontDownloader.getInstance().fontList.get(6), tf -> typeface[0] = tf);
        waitFor(() -> typeface[0] != null);
        assertNotNull(typeface[0]);
        // Each path appears once, in list order, so loadTypeface added no request to the log.
        assertEquals(Arrays.asList("/fonts/DejaVuSansMono-Oblique.ttf", "/fonts/DejaVuSerifCondensed-Bold.ttf",
                "/fonts/DejaVuSansMono-BoldOblique.ttf"), server.fetched);
    }
}
