/*
 * Draws an image with a lens above the marker being touched. On touch down, findMarker picks the
 * selectable marker whose position, mapped from image to screen space through imageMatrix, lies
 * nearest the finger and records the finger-to-marker offset; moves redraw, and touch up clears
 * the selection. When drawMarkers is set and the selected marker reports its lens visible, onDraw
 * paints a circle 75 dp above it, filled by a BitmapShader of the same bitmap shifted up by that
 * distance, so the circle repeats the image around the marker. setBitmap must run before a lens is
 * drawn, since it creates that shader.
 */
package com.zalnonex.image.marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import cmn.DisplayUtil;

import com.appspot.swisscodemonkeys.effects.app.SingleTouchHandler;
import com.appspot.swisscodemonkeys.effects.app.TouchImageView;

import java.util.ArrayList;
import java.util.List;

public class MoveMarkerView extends TouchImageView
implements SingleTouchHandler {

    private static final String TAG = MoveMarkerView.class.getSimpleName();

    /**
     * Reused on each lens draw and rebuilt from imageMatrix every time, so it follows the current
     * image transform.
     */
    private final Matrix shaderMatrix = new Matrix();
    /**
     * List order breaks ties: findMarker scans from the end and keeps only strictly closer
     * markers, so of two markers at the same distance the later one wins.
     */
    private final List<Marker> markers = new ArrayList<Marker>();

    private BitmapShader shader;
    private MarkerPresenter markerPresenter;

    private Paint fillPaint;
    private Paint strokePaint;
    private Paint shadowPaint;

    /**
     * Screen-space vector from the selected marker to the finger, written in findMarker and
     * subtracted from the touch point in updateMarkerPosition.
     */
    private final float[] touchOffset = new float[2];
    private final float[] markerScreenPoint = new float[2];
    private final float[] markerPoint = new float[2];
    private final float[] clipMin = new float[2];
    private final float[] clipMax = new float[2];

    /**
     * Set on touch down and cleared on touch up, so it is non-null only during a gesture begun
     * while a selectable marker existed.
     */
    protected Marker selectedMarker;
    /**
     * Keeps the most recent selection after touch up has cleared selectedMarker; a touch that
     * finds no marker leaves it unchanged.
     */
    private Marker previousMarker;

    private boolean drawMarkers = true;

    public MoveMarkerView(Context context) {
        this(context, null);
    }

    public MoveMarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        fillPaint = new Paint();
        strokePaint = new Paint();
        shadowPaint = new Paint();

        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(DisplayUtil.dpToPx(2));
        strokePaint.setAntiAlias(true);

        shadowPaint.setColor(Color.BLACK);

        setSingleTouchHandler(this);
    }

    public void setMarkerPresenter(MarkerPresenter markerPresenter) {
        this.markerPresenter = markerPresenter;
    }

    /**
     * Writes the marker's screen position into markerScreenPoint, raised by the same 75 dp as the
     * lens when selected.
     */
    private void mapMarker(Marker marker, boolean selected) {
        final Matrix imageMatrix = this.imageMatrix;
        markerScreenPoint[0] = marker.getPosition()[0];
        markerScreenPoint[1] = marker.getPosition()[1];
        imageMatrix.mapPoints(markerScreenPoint);
        if (selected) {
            markerScreenPoint[1] -= DisplayUtil.dpToPx(75);
        }
        imageMatrix.mapRadius(1);
    }

    /**
     * Maps the current touch point, minus the touch offset, and redraws if a marker is selected.
     */
    private void updateMarkerPosition() {
        // Apply touch offset and map the touch point with the inverse matrix
        markerScreenPoint[0] = touchPosition[0] - touchOffset[0];
        markerScreenPoint[1] = touchPosition[1] - touchOffset[1];
        // Example: touch (300, 400) with offset (10, -5) gives (290, 405) in screen space, which
        // the inverse matrix turns into image coordinates.
        getInverseMatrix().mapPoints(markerScreenPoint);

        // Update view
        if (selectedMarker != null) {
            invalidate();
        }
    }

    /**
     * Finds the selectable marker closest to the current touch point and stores the offset
     * from the marker to the touch point.
     *
     * @return the closest selectable marker, or <pre>null</pre> if no marker was found
     */
    private Marker findMarker() {
        // Runs before the scan, so it subtracts the offset left from the previous gesture; the
        // offset for this gesture is written below.
        updateMarkerPosition();

        final float x = touchPosition[0];
        final float y = touchPosition[1];

        Marker selectedMarker = null;
        // Starting at the largest float lets the first selectable marker always be taken; with an
        // empty list or no selectable marker the method returns null.
        float minDistance = Float.MAX_VALUE;
        final float[] offset = touchOffset;
        final float[] point = new float[2];
        final float[] mappedPoint = new float[2];
        float[] touchPoint = new float[] { x, y };

        // Iterate the markers in reverse order.
        for (int i = markers.size() - 1; i >= 0; --i) {
            final Marker marker = markers.get(i);

            point[0] = marker.getPosition()[0];
            point[1] = marker.getPosition()[1];

            imageMatrix.mapPoints(point);  // Map from image space to screen space

            // Store mapped point for later.
            mappedPoint[0] = point[0];
            mappedPoint[1] = point[1];

            if (marker.isSelectable()) {
                final float dx = mappedPoint[0] - touchPoint[0];
                final float dy = mappedPoint[1] - touchPoint[1];
                final float distance = (float) Math.sqrt(dx * dx + dy * dy);

                // Keep the marker closest to the touch point
                if (distance < minDistance) {
                    minDistance = distance;
                    selectedMarker = marker;
                    if (offset != null) {
                        // Example: a marker at screen (100, 100) and a touch at (104, 97) give
                        // distance 5 and offset (4, -3).
                        offset[0] = touchPoint[0] - mappedPoint[0];
                        offset[1] = touchPoint[1] - mappedPoint[1];
                    }
                }
            }
        }

        return selectedMarker;
    }

    @Override
    public final void onTouchDown() {
        // Remember the last selected marker
        if (selectedMarker != null) {
            previousMarker = selectedMarker;
        }
        // When no marker is found the selection becomes null, while previousMarker keeps the
        // marker stored above.
        selectedMarker = findMarker();
        if (selectedMarker != null) {
            previousMarker = selectedMarker;
        }
        invalidate();
    }

    @Override
    public final void onTouchUp(boolean cancelled) {
        // The cancelled flag is ignored; a cancelled gesture clears the selection just like a
        // release.
        if (selectedMarker != null) {
            selectedMarker = null;
        }
        invalidate();
    }

    @Override
    public final void onTouchMove() {
        updateMarkerPosition();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (drawMarkers) {
            // Map all the markers
            for (Marker marker : markers) {
                mapMarker(marker, false);
            }

            // Draw the focus lens at the selected marker.
            if (selectedMarker != null && selectedMarker.isLensVisible()) {
                final float offsetY = DisplayUtil.dpToPx(75);  // Lens offset above the marker
                final float radius = DisplayUtil.dpToPx(50);
                // Shader space is image space mapped to screen and moved up by offsetY, so the
                // marker's own pixel lands at the lens centre: a marker at screen (200, 500) with
                // offsetY of 150 px shows its pixel at (200, 350).
                shaderMatrix.set(imageMatrix);
                shaderMatrix.postTranslate(0, -offsetY);  // Screen space is shifted up by offsetY
                shader.setLocalMatrix(shaderMatrix);
                markerPoint[0] = selectedMarker.getPosition()[0];
                markerPoint[1] = selectedMarker.getPosition()[1];
                imageMatrix.mapPoints(markerPoint);  // Map marker position to screen space

                // The black shadow disc is drawn first and unclipped, so it stays visible where
                // the fill is clipped away.
                canvas.drawCircle(markerPoint[0], markerPoint[1] - offsetY, radius, shadowPaint);

                canvas.save(Canvas.CLIP_SAVE_FLAG);

                // Clip to image area.
                clipMin[0] = 0;
                clipMin[1] = 0;
                clipMax[0] = imageDrawable.getIntrinsicWidth();
                clipMax[1] = imageDrawable.getIntrinsicHeight();

                imageMatrix.mapPoints(clipMin);
                imageMatrix.mapPoints(clipMax);

                // The image corners (0, 0) and (intrinsic width, height), mapped to screen and
                // shifted up, bound the clip, so the clamped shader never paints stretched edge
                // pixels beyond the image.
                canvas.clipRect(clipMin[0], clipMin[1] - offsetY, clipMax[0], clipMax[1] - offsetY);
                canvas.drawCircle(markerPoint[0], markerPoint[1] - offsetY, radius, fillPaint);
                // Restoring drops the clip so the border ring below is drawn whole.
                canvas.restore();

                mapMarker(selectedMarker, true);
                canvas.drawCircle(markerPoint[0], markerPoint[1] - offsetY, radius, strokePaint);
            }
        }
    }

    public void setBitmap(Bitmap bitmap) {
        super.setDrawable(new BitmapDrawable(getResources(), bitmap));
        // CLAMP repeats edge pixels outside the bitmap; the clip in onDraw hides those areas.
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        fillPaint.setShader(shader);
    }

    /**
     * @param drawMarkers whether to draw markers
     */
    public void setDrawMarkers(boolean drawMarkers) {
        if (this.drawMarkers != drawMarkers) {
            this.drawMarkers = drawMarkers;
            invalidate();
        }
    }

    /**
     * Takes effect at the next draw; no redraw is requested here.
     */
    public void setLensBorderPaint(int color, float strokeWidth) {
        strokePaint.setColor(color);
        strokePaint.setStrokeWidth(strokeWidth);
    }

}
