/*
 * Runs each effect of the effects tab on a synthetic bitmap with native graphics. It checks that
 * every effect changes the picture and that each float parameter changes the output, and it checks
 * the numbers of two effects and the thumbnails of the effects adapter. picture builds a fixed
 * low-contrast image and same compares two bitmaps pixel by pixel. TAB fixes the effect order,
 * which the thumbnail test depends on, since mono comes first. setUp initialises ImageEffects with
 * the application before any factory creates an effect.
 */
package com.appspot.swisscodemonkeys.image.effects;

import static com.appspot.swisscodemonkeys.paint.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.appspot.swisscodemonkeys.effects.EffectsAdapter;
import com.appspot.swisscodemonkeys.effects.HorizontalImageListView;
import com.appspot.swisscodemonkeys.image.effects.AbstractParameter.FloatParameter;
import com.appspot.swisscodemonkeys.image.effects.ImageEffects.EffectFactory;
import com.appspot.swisscodemonkeys.image.effects.ImageEffects.ImageEffect;
import com.appspot.swisscodemonkeys.paintfx.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The effects the effects tab offers, on a test picture, as the tab and its thumbnails run them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageEffectsTest {

    /** The list of EffectsFragment, in its order. */
    static final List<EffectFactory> TAB = Arrays.asList(ImageEffects.MONO, ImageEffects.SEPIA,
            ImageEffects.OLD_MONO, ImageEffects.OLD, ImageEffects.INFRARED, ImageEffects.AUTO_CONTRAST,
            ImageEffects.COLOR_BALANCE, ImageEffects.CONTRAST_BRIGHTNESS, ImageEffects.HUE_SATURATION,
            ImageEffects.COLOR_ROTATE, ImageEffects.CROSS_PROCESS, ImageEffects.BOOST_DARK,
            ImageEffects.LOMO, ImageEffects.NEGATIVE, ImageEffects.SOLARIZE, ImageEffects.THERMAL,
            ImageEffects.XRAY, ImageEffects.OLD_MAGAZINE, ImageEffects.ZOOM);

    @Before
    public void setUp() {
        // Runs before every test, so every effect is created after ImageEffects has the
        // application.
        ImageEffects.init(RuntimeEnvironment.getApplication());
    }

    /** A low-contrast picture: soft colour ramps with a brighter square in the middle. */
    static Bitmap picture(int w, int h) {
        // ARGB_8888 keeps each set colour exactly, so comparisons see the values written.
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Strictly inside the middle third: for w = 60 that is x from 21 to 39.
                boolean inner = x > w / 3 && x < 2 * w / 3 && y > h / 3 && y < 2 * h / 3;
                // Red runs from 70 to 158 across a 60-wide picture (70 + 90 * 59 / 60 in integer
                // arithmetic), green from 80 to 138 down 40 rows, and blue is 100 or 170.
                b.setPixel(x, y, Color.rgb(70 + 90 * x / w, 80 + 60 * y / h, inner ? 170 : 100));
            }
        }
        return b;
    }

    static boolean same(Bitmap a, Bitmap b) {
        // Both bitmaps are read as packed ARGB ints row by row, so the arrays are equal only if
        // every pixel is.
        int[] pa = new int[a.getWidth() * a.getHeight()];
        int[] pb = new int[pa.length];
        a.getPixels(pa, 0, a.getWidth(), 0, 0, a.getWidth(), a.getHeight());
        b.getPixels(pb, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return Arrays.equals(pa, pb);
    }

    @Test
    public void everyEffectOfTheTabChangesThePictureAndFollowsItsParameters() {
        Bitmap picture = picture(60, 40);
        for (EffectFactory factory : TAB) {
            ImageEffect effect = factory.create();
            // Rendering must keep the width and return a picture.
            Bitmap result = effect.render(picture);
            assertNotNull(factory.name, result);
            assertEquals(factory.name, picture.getWidth(), result.getWidth());
            // An effect with parameters may start at the identity (e.g. contrast 1, brightness 0).
            assertTrue(factory.name + " left the picture as it was",
                    !effect.getParameters().isEmpty() || !same(picture, result));
            // Every parameter of these effects is expected to be a FloatParameter.
            for (AbstractParameter<?> p : effect.getParameters()) {
                FloatParameter parameter = (FloatParameter) p;
                float old = parameter.value;
                // Moves the value to the other extreme, to the minimum if it already sits at the
                // maximum; e.g. a contrast of 1 goes to its maximum.
                parameter.value = old == parameter.max ? parameter.min : parameter.max;
                assertFalse(factory.name + " ignored " + parameter.name, same(result, effect.render(picture)));
                // Restored so each parameter is tested against the defaults of the others.
                parameter.value = old;
            }
        }
    }

    @Test
    public void autoContrastStretchesAndBoostDarkLiftsShadows() {
        // Auto contrast spreads the picture's narrow range over nearly all of 0..255.
        Bitmap stretched = ImageEffects.AUTO_CONTRAST.create().render(picture(60, 40));
        // Row 20's red runs from 70 to 158, so a full stretch must reach below 20 and above 235.
        int min = 255, max = 0;
        for (int x = 0; x < 60; x++) {
            int red = Color.red(stretched.getPixel(x, 20));
            min = Math.min(min, red);
            max = Math.max(max, red);
        }
        assertTrue(min + ".." + max, min < 20 && max > 235);

        // Boost dark runs the lookup table: a dark gray is lifted, white stays white.
        Bitmap gray = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        // A dark gray pixel and a white one, to check both ends of the lookup table.
        gray.setPixel(0, 0, Color.rgb(40, 40, 40));
        gray.setPixel(1, 0, Color.WHITE);
        Bitmap boosted = ImageEffects.BOOST_DARK.create().render(gray);
        assertTrue(Color.red(boosted.getPixel(0, 0)) > 60);
        assertEquals(Color.WHITE, boosted.getPixel(1, 0));
    }

    @Test
    public void thumbnailsRenderOneByOne() throws Exception {
        // The adapter is attached to a real list so it lays out one thumbnail per effect.
        EffectsAdapter adapter = new EffectsAdapter(RuntimeEnvironment.getApplication());
        HorizontalImageListView list = new HorizontalImageListView(RuntimeEnvironment.getApplication());
        list.setAdapter(adapter);
        List<ImageEffect> effects = new ArrayList<>();
        for (EffectFactory factory : TAB) {
            effects.add(factory.create());
        }
        adapter.setEffects(effects);
        // Setting the image after the effects starts the thumbnail renders.
        adapter.setImage(picture(300, 200));

        // The list's first child is the row holding one thumbnail view per effect.
        ViewGroup row = (ViewGroup) list.getChildAt(0);
        assertEquals(TAB.size(), row.getChildCount());
        // One render at a time on the serial executor, each result set on the main thread.
        waitFor(() -> {
            // Done only once every thumbnail's image view has a drawable.
            for (int c = 0; c < row.getChildCount(); c++) {
                if (((ImageView) row.getChildAt(c).findViewById(R.id.imageView)).getDrawable() == null) {
                    return false;
                }
            }
            return true;
        });
        // The first thumbnail is the mono effect: gray.
        Bitmap mono = ((BitmapDrawable) ((ImageView) row.getChildAt(0)
                .findViewById(R.id.imageView)).getDrawable()).getBitmap();
        // Equal red, green and blue at a pixel means it is gray, as mono should make it.
        int p = mono.getPixel(10, 10);
        assertTrue(Color.red(p) == Color.green(p) && Color.green(p) == Color.blue(p));
    }
}
