/*
 * Builds the full-screen arrangement of the app popup from the views in PopupViews, in a tall form
 * and a wide form, and isFullScreen reports true for it. Both forms stack the same views in a
 * vertical LinearLayout and get the label and close control from createTopRow. Each call therefore
 * adds every view in PopupViews to a new parent. Android allows a view only one parent, so those
 * views must be detached before the same PopupViews is laid out again.
 */
package appbrain.internal;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.common.DensityUtils;

public class PopupLayoutCompact implements AppPopupScreen.LayoutFactory {
  @Override
  public final ViewGroup createVerticalLayout(Context context, final AppPopupScreen.PopupViews v) {
    LinearLayout layout = new LinearLayout(context);
    layout.setOrientation(LinearLayout.VERTICAL);
    layout.setGravity(Gravity.CENTER_HORIZONTAL);
    // Padding is set only at top and bottom; side spacing comes from each row's own margins, 8 dp
    // for the top row and footer and 16 dp for the text rows.
    int pad = DensityUtils.dpToPx(8);
    layout.setPadding(0, pad, 0, pad);
    LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    rowParams.setMargins(DensityUtils.dpToPx(8), 0, DensityUtils.dpToPx(8), DensityUtils.dpToPx(16));

    layout.addView(createTopRow(context, v), rowParams);
    LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    mainParams.bottomMargin = DensityUtils.dpToPx(42);

    // The main view is wrap-content and is centred by the parent's CENTER_HORIZONTAL gravity, not
    // by its own params.
    layout.addView(v.mainView, mainParams);
    LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    titleParams.setMargins(DensityUtils.dpToPx(16), 0, DensityUtils.dpToPx(16), 0);

    layout.addView(v.titleText, titleParams);
    // The text views span the full width, so their own gravity, set here, is what centres the text
    // inside them.
    v.titleText.setGravity(Gravity.CENTER_HORIZONTAL);
    LinearLayout.LayoutParams subtitleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    subtitleParams.setMargins(DensityUtils.dpToPx(16), 0, DensityUtils.dpToPx(16), DensityUtils.dpToPx(16));

    layout.addView(v.subtitleText, subtitleParams);
    v.subtitleText.setGravity(Gravity.CENTER_HORIZONTAL);
    LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    imageParams.bottomMargin = DensityUtils.dpToPx(16);

    // The image fills the width and takes its height from its content, unlike the fixed 112 dp
    // square in the default and right-icon layouts.
    layout.addView(v.imageView, imageParams);
    LinearLayout.LayoutParams appNameParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    appNameParams.setMargins(DensityUtils.dpToPx(16), 0, DensityUtils.dpToPx(16), 0);

    layout.addView(v.appNameText, appNameParams);
    v.appNameText.setGravity(Gravity.CENTER_HORIZONTAL);
    LinearLayout.LayoutParams appDescriptionParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    appDescriptionParams.setMargins(DensityUtils.dpToPx(16), 0, DensityUtils.dpToPx(16), DensityUtils.dpToPx(16));

    layout.addView(v.appDescriptionText, appDescriptionParams);
    v.appDescriptionText.setGravity(Gravity.CENTER_HORIZONTAL);
    // The button keeps its natural size and is centred by the parent's gravity.
    layout.addView(v.actionButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    LinearLayout.LayoutParams footerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    footerParams.setMargins(DensityUtils.dpToPx(8), DensityUtils.dpToPx(16), DensityUtils.dpToPx(8), 0);

    layout.addView(v.footerText, footerParams);
    v.footerText.setGravity(Gravity.CENTER_HORIZONTAL);
    return layout;
  }

  @Override
  public final ViewGroup createHorizontalLayout(Context context, final AppPopupScreen.PopupViews v) {
    LinearLayout layout = new LinearLayout(context);
    layout.setOrientation(LinearLayout.VERTICAL);
    // Unlike the tall form, this form pads all four sides and gives the top row no margins of its
    // own.
    int pad = DensityUtils.dpToPx(8);
    layout.setPadding(pad, pad, pad, pad);
    LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    layout.addView(createTopRow(context, v), rowParams);
    LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    mainParams.bottomMargin = DensityUtils.dpToPx(26);

    // The outer layout sets no gravity in this form, so the main view has to centre itself through
    // its own params.
    mainParams.gravity = Gravity.CENTER_HORIZONTAL;
    layout.addView(v.mainView, mainParams);
    LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    titleParams.setMargins(DensityUtils.dpToPx(16), 0, DensityUtils.dpToPx(16), 0);

    layout.addView(v.titleText, titleParams);
    v.titleText.setGravity(Gravity.CENTER_HORIZONTAL);
    LinearLayout.LayoutParams subtitleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    subtitleParams.setMargins(DensityUtils.dpToPx(16), 0, DensityUtils.dpToPx(16), DensityUtils.dpToPx(16));

    layout.addView(v.subtitleText, subtitleParams);
    v.subtitleText.setGravity(Gravity.CENTER_HORIZONTAL);
    LinearLayout.LayoutParams contentRow = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    LinearLayout contentRowLayout = new LinearLayout(context);
    contentRowLayout.setOrientation(LinearLayout.HORIZONTAL);
    // Both halves use width 0 and weight 1, so the row width left after the right half's 8 dp left
    // margin is split equally. For example, a 400 px row with a 16 px margin gives each half (400
    // - 16) / 2 = 192 px.
    LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
    imageParams.weight = 1;
    contentRowLayout.addView(v.imageView, imageParams);
    LinearLayout.LayoutParams rightRow = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
    rightRow.leftMargin = DensityUtils.dpToPx(8);
    rightRow.weight = 1;
    LinearLayout rightLayout = new LinearLayout(context);
    rightLayout.setOrientation(LinearLayout.VERTICAL);
    LinearLayout.LayoutParams appNameParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    // No text gravity is set in this column, so the app name and description keep whatever gravity
    // they already had.
    rightLayout.addView(v.appNameText, appNameParams);
    LinearLayout.LayoutParams appDescriptionParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    rightLayout.addView(v.appDescriptionText, appDescriptionParams);
    LinearLayout.LayoutParams rightRow2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    rightRow2.topMargin = DensityUtils.dpToPx(16);

    rightLayout.addView(v.actionButton, rightRow2);
    contentRowLayout.addView(rightLayout, rightRow);
    layout.addView(contentRowLayout, contentRow);
    LinearLayout.LayoutParams footerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    footerParams.topMargin = DensityUtils.dpToPx(8);

    layout.addView(v.footerText, footerParams);
    v.footerText.setGravity(Gravity.CENTER_HORIZONTAL);
    return layout;
  }

  /**
   * Puts the label at the left and the close view at the right. The zero-size spacer has weight 1,
   * so it takes all the width the two wrap-content views leave and pushes the close view to the
   * far edge.
   */
  private static ViewGroup createTopRow(Context context, final AppPopupScreen.PopupViews v) {
    LinearLayout layout = new LinearLayout(context);
    layout.setOrientation(LinearLayout.HORIZONTAL);
    layout.addView(v.labelView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(0, 0);
    spacerParams.weight = 1f;
    layout.addView(new View(context), spacerParams);
    layout.addView(v.closeView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    return layout;
  }

  @Override
  public final boolean isFullScreen() {
    return true;
  }
}
