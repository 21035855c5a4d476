/*
 * Robolectric tests, run with native graphics, of the layer model and the caption tab. The first
 * test renders a 400×240 image from a red plain layer, a blue bitmap layer masked to its left half
 * and a green text layer, checks chosen pixels, and checks that copies of the layers render the
 * same. The second drives TextStyleFragment through its style dialogs and decodes the layer it
 * saves to a Bundle. It then checks that an activity rebuilt from saved state gives the next
 * caption the same font and colours. Both tests work through the LayerUpdater singleton's image.
 */
package com.zalnonex.image.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.appspot.swisscodemonkeys.paintfx.R;
import com.zalnonex.image.layer.fragment.TextStyleFragment;
import com.zalnonex.image.proto.ImageProto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.appspot.swisscodemonkeys.paint.TestPaintApplication;

import stubs.LocalServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayersTest {

    /**
     * Makes a 400×240 ARGB_8888 bitmap, the size of the test image, with every pixel set to color.
     */
    static Bitmap filled(int color) {
        Bitmap b = Bitmap.createBitmap(400, 240, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /**
     * Counts exact matches only, so blended anti-aliased pixels at glyph edges don't count.
     */
    static int count(Bitmap b, int color) {
        int n = 0;
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                n += b.getPixel(x, y) == color ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void bitmapMaskedAndTextLayersRenderAndCopy() {
        LayerImage image = new LayerImage(400, 240);
        image.addLayer(new Layer(filled(Color.RED), "original"));
        BitmapLayer masked = new BitmapLayer(filled(Color.BLUE), "foreground");
        // The mask shows the blue picture on the left half only.
        Paint reveal = new Paint();
        // A default Paint is opaque black. The rect covers x 0 to 199 of the bitmap from
        // getParentBitmap, and the assertions below treat that area as the revealed one.
        new Canvas(masked.getParentBitmap()).drawRect(0, 0, 200, 240, reveal);
        image.addLayer(masked);
        TextLayer text = new TextLayer("caption");
        text.setText("HI");
        text.setTextColor(Color.GREEN);
        text.setPosition(300, 120);
        image.addLayer(text);

        Bitmap rendered = image.render();
        // (40,20) lies in the revealed half, (380,20) lies outside it where red shows, and
        // (220,120) lies right of the mask and clear of the text at x 300.
        assertEquals(Color.BLUE, rendered.getPixel(40, 20));
        assertEquals(Color.RED, rendered.getPixel(380, 20));
        // More than 100 exactly green pixels shows the text was drawn, without depending on its
        // exact size.
        assertTrue(count(rendered, Color.GREEN) > 100);
        assertEquals(Color.RED, rendered.getPixel(220, 120));

        LayerImage copy = new LayerImage(400, 240);
        // The first layer is cast to Layer before copy. The masked layer uses its own copy, and
        // the text layer is copied through a constructor.
        copy.addLayer(((Layer) image.layers.get(0)).copy());
        copy.addLayer(masked.copy());
        copy.addLayer(new TextLayer(text));
        // sameAs compares size, config and every pixel, so each copy must keep its content, mask,
        // text, colour and position.
        assertTrue(rendered.sameAs(copy.render()));
    }

    /** Clicks row {@code index} of the list dialog on top. */
    static void pick(int index) {
        // performItemClick needs a row view, so one is built from the adapter; the idle then runs
        // whatever the click posted.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void captionStyleSurvivesTheSavedStateOfTheCaptionTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalServer server = ((TestPaintApplication) app).server;
        // A plain AppCompatActivity hosts the fragment. commitNow adds it synchronously, so its
        // view exists on the next line.
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new TextStyleFragment(), "caption").commitNow();
        // Gives the shared LayerUpdater an empty 200×100 image; the layer that typing creates
        // becomes index 0 of it.
        LayerUpdater.get().setImage(new LayerImage(200, 100));
        shadowOf(Looper.getMainLooper()).idle();

        // Typing makes a text layer; the style buttons after the hint set its font and colours.
        TextStyleFragment fragment = (TextStyleFragment) controller.get().getSupportFragmentManager()
                .findFragmentByTag("caption");
        ((EditText) fragment.getView().findViewById(R.id.inputView)).setText("Hello\nworld");
        ViewGroup buttons = fragment.getView().findViewById(R.id.buttonsLayout);
        // Children 1 to 3 of buttonsLayout set the font, text colour and outline colour, going by
        // the assertions. Each click opens a list dialog whose row pick then chooses. In the font
        // list, row 3 is Serif bold, after Sans-serif, Sans-serif bold and Serif.
        buttons.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pick(3);
        buttons.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pick(8);
        buttons.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pick(11);
        TextLayer written = (TextLayer) LayerUpdater.get().image.layers.get(0);
        assertEquals("Serif bold", written.font.name);
        assertEquals(Color.GREEN, written.textPaint.getColor());
        assertEquals(Color.BLUE, written.strokePaint.getColor());

        // The tab saves the layer, text and all, under its keys.
        Bundle saved = new Bundle();
        // Called directly, so the Bundle holds exactly what the fragment writes.
        fragment.onSaveInstanceState(saved);
        LayerSerializer.DecodeState decodeState = new LayerSerializer.DecodeState();
        // The fonts saved under LastLayerFont go into the decode state before decode runs, and
        // decode reads the layer stored under the LastLayer prefix.
        decodeState.fonts.addAll(ImageProto.FontFamily.parseFrom(saved.getByteArray("LastLayerFont")).fonts);
        TextLayer[] back = new TextLayer[1];
        // The callback stores the decoded layer in a one-slot array. The check that follows shows
        // the newline in the text survives the round trip.
        decodeState.decode(0, new BundleLayerLoader(saved, "LastLayer", layer -> back[0] = (TextLayer) layer));
        assertEquals("Hello\nworld", back[0].text);

        // A new process restores it as the template of the next caption.
        Bundle state = new Bundle();
        // Pause, stop and saveInstanceState produce the Bundle that the second controller is set
        // up from, so the fragment is recreated with its saved state.
        controller.pause().stop().saveInstanceState(state);
        // A fresh image, so the restored tab's first caption is again layer 0.
        LayerUpdater.get().setImage(new LayerImage(200, 100));
        ActivityController<AppCompatActivity> again = Robolectric.buildActivity(AppCompatActivity.class)
                .setup(state);
        shadowOf(Looper.getMainLooper()).idle();
        TextStyleFragment restored = (TextStyleFragment) again.get().getSupportFragmentManager()
                .findFragmentByTag("caption");
        ((EditText) restored.getView().findViewById(R.id.inputView)).setText("Again");
        TextLayer next = (TextLayer) LayerUpdater.get().image.layers.get(0);
        assertEquals("Serif bold", next.font.name);
        assertEquals(written.textPaint.getTypeface(), next.textPaint.getTypeface());
        assertEquals(Color.GREEN, next.textPaint.getColor());
        assertEquals(Color.BLUE, next.strokePaint.getColor());
        assertEquals(Paint.Align.CENTER, next.textPaint.getTextAlign());
        server.stop();
    }
}
