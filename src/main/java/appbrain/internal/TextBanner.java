/*
 * Builds a centered text banner: create wraps a TextView in a RelativeLayout and forwards text
 * taps to the layout, and subclasses style the TextView through configureView.
 */
package appbrain.internal;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A simple banner showing a text.
 */
public class TextBanner implements ScmFeatureUnit.ViewFactory {
  protected final CharSequence text;

  public TextBanner(CharSequence text) {
    this.text = text;
  }

  @Override
  public View create(final Context context) {
    final RelativeLayout layout = new RelativeLayout(context);
    layout.setGravity(Gravity.CENTER);
    TextView textView = new TextView(context);
    textView.setText(text);
    configureView(textView);
    layout.addView(textView);
    textView.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // Forwarding means a click listener set on the returned layout also fires for taps on the
        // text.
        layout.performClick();
      }
    });
    return layout;
  }

  /**
   * Called before the TextView is added to the layout; the default leaves it unstyled.
   */
  public void configureView(TextView view) {
  }
}
