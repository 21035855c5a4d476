/*
 * Draws a repeating diagonal hatch: it draws one small tile of background color and lines into a
 * bitmap, then fills the whole canvas with a paint that repeats that tile in both directions.
 */
package scm.drawables;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import app.common.DensityUtils;

// A hatched pattern drawable
public class HatchDrawable extends Drawable {

    private Paint paint;

    public HatchDrawable(int bgColor, int lineColor) {
        int size = DensityUtils.dpToPx(4.0f);

        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColor(lineColor);
        // The stroke is one fifth of the tile, so it scales along with the tile size.
        paint.setStrokeWidth(size / 5f);

        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(bgColor);

        canvas.drawLine(0, size, size, 0, paint);
        // The two extra lines pass through the tile's top-left and bottom-right corners, so stroke
        // parts cut off at the tile edges are filled in and the stripes stay continuous across
        // tiles.
        canvas.drawLine(-size, size, size, -size, paint);
        canvas.drawLine(0, size * 2, size * 2, 0, paint);

        this.paint = new Paint();
        this.paint.setShader(new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
    }

    @Override
    public void draw(Canvas canvas) {
        // drawPaint covers the canvas's whole clip area, not only this drawable's bounds.
        canvas.drawPaint(paint);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
}
