package imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a drawable through a matrix from image to screen coordinates. A new drawable, or one of
 * another size, and a new view size fit the image into the view, centred.
 */
public class MatrixImageView extends View {

    /** Maps image coordinates to screen coordinates. Call applyMatrix() after changing it. */
    protected final Matrix imageMatrix = new Matrix();
    private final Matrix inverseMatrix = new Matrix();
    private Drawable drawable;

    public MatrixImageView(Context context) {
        this(context, null);
    }

    public MatrixImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MatrixImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawable(Drawable drawable) {
        Drawable old = this.drawable;
        this.drawable = drawable;
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        if (old == null || drawable == null
                || old.getIntrinsicWidth() != drawable.getIntrinsicWidth()
                || old.getIntrinsicHeight() != drawable.getIntrinsicHeight()) {
            fitImage();
        } else {
            invalidate();
        }
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public Matrix getImageToScreenMatrix() {
        return imageMatrix;
    }

    public Matrix getScreenToImageMatrix() {
        return inverseMatrix;
    }

    /** Takes up a change of imageMatrix. */
    protected void applyMatrix() {
        imageMatrix.invert(inverseMatrix);
        invalidate();
    }

    /**
     * Ends a pan or zoom. With clamp, an image zoomed out below the fitting size is fitted again,
     * and otherwise moved so that it covers the view, or is centred on an axis where it is
     * smaller. The move is made at once, with or without animate.
     */
    protected void finishGesture(boolean animate, boolean clamp) {
        if (!clamp || drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        if (imageMatrix.mapRadius(1) < fitScale()) {
            fitImage();
            return;
        }
        RectF r = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        imageMatrix.mapRect(r);
        imageMatrix.postTranslate(clampShift(r.left, r.right, getWidth()),
                clampShift(r.top, r.bottom, getHeight()));
        applyMatrix();
    }

    private static float clampShift(float start, float end, int size) {
        if (end - start <= size) {
            return (size - start - end) / 2;
        }
        return start > 0 ? -start : end < size ? size - end : 0;
    }

    private float fitScale() {
        return Math.min((float) getWidth() / drawable.getIntrinsicWidth(),
                (float) getHeight() / drawable.getIntrinsicHeight());
    }

    private void fitImage() {
        imageMatrix.reset();
        if (drawable != null && getWidth() > 0 && getHeight() > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            float scale = fitScale();
            imageMatrix.setScale(scale, scale);
            imageMatrix.postTranslate((getWidth() - scale * drawable.getIntrinsicWidth()) / 2,
                    (getHeight() - scale * drawable.getIntrinsicHeight()) / 2);
        }
        applyMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawable != null) {
            canvas.save();
            canvas.concat(imageMatrix);
            drawable.draw(canvas);
            canvas.restore();
        }
    }
}
