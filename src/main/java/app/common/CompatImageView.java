package app.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that tells a listener when its size changes, once the layout pass is over.
 */
public class CompatImageView extends ImageView {

  public interface OnSizeChangedListener {
    void onSizeChanged();
  }

  private OnSizeChangedListener onSizeChangedListener;

  public CompatImageView(Context context) {
    super(context);
  }

  public CompatImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CompatImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public void setOnSizeChangedListener(OnSizeChangedListener listener) {
    this.onSizeChangedListener = listener;
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // After the layout pass, so that views the listener adds are laid out too.
    post(new Runnable() {
      @Override
      public void run() {
        if (onSizeChangedListener != null) {
          onSizeChangedListener.onSizeChanged();
        }
      }
    });
  }
}
