/*
 * Builds the standard, not-full-screen arrangement of the app popup from the views in PopupViews,
 * in a tall form and a wide form. Both forms put the label and close control in a header row from
 * createHeaderRow above the main view. The tall form then stacks everything in one centred column.
 * The wide form instead places a 112 dp square image beside a column holding the texts and the
 * action button. Each call adds every view in PopupViews to a new parent, so those views must have
 * no parent beforehand, since Android allows only one.
 */
package appbrain.internal;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.common.DensityUtils;

public class PopupLayoutDefault implements AppPopupScreen.LayoutFactory {
  @Override
  public final ViewGroup createVerticalLayout(Context context, final AppPopupScreen.PopupViews v) {
    LinearLayout layout = new LinearLayout(context);
    layout.setOrientation(LinearLayout.VERTICAL);
    // This gravity centres the wrap-content children, such as the main view, image and button; the
    // full-width text rows are centred by their own text gravity further down.
    layout.setGravity(Gravity.CENTER_HORIZONTAL);
    int pad = DensityUtils.dpToPx(8);
    layout.setPadding(pad, pad, pad, pad);

    LinearLayout.LayoutParams buttonRow = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    // The header row gets 16 dp below it here, against 8 dp in the wide form.
    buttonRow.bottomMargin = DensityUtils.dpToPx(16);

    layout.addView(createHeaderRow(context, v), buttonRow);
    LinearLayout.LayoutParams mainRow = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    mainRow.bottomMargin = DensityUtils.dpToPx(42);
    layout.addView(v.mainView, mainRow);

    LinearLayout.LayoutParams titleRow = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    titleRow.setMargins(DensityUtils.dpToPx(16), 0, DensityUtils.dpToPx(16), 0);

    layout.addView(v.titleText, titleRow);
    v.titleText.setGravity(Gravity.CENTER_HORIZONTAL);
    LinearLayout.LayoutParams descriptionRow = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    descriptionRow.setMargins(DensityUtils.dpToPx(16), 0, DensityUtils.dpToPx(16), DensityUtils.dpToPx(16));

    layout.addView(v.subtitleText, descriptionRow);
    v.subtitleText.setGravity(Gravity.CENTER_HORIZONTAL);
    // The image is a fixed 112 dp square whatever its own size, with each dp value passed through
    // DensityUtils.dpToPx first.
    LinearLayout.LayoutParams iconRow = new LinearLayout.LayoutParams(DensityUtils.dpToPx(112), DensityUtils.dpToPx(112));
    iconRow.bottomMargin = DensityUtils.dpToPx(16);

    layout.addView(v.imageView, iconRow);
    LinearLayout.LayoutParams rightRow = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    rightRow.setMargins(DensityUtils.dpToPx(16), 0, DensityUtils.dpToPx(16), 0);

    layout.addView(v.appNameText, rightRow);
    v.appNameText.setGravity(Gravity.CENTER_HORIZONTAL);
    LinearLayout.LayoutParams appDescriptionRow = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    appDescriptionRow.setMargins(DensityUtils.dpToPx(16), 0, DensityUtils.dpToPx(16), DensityUtils.dpToPx(16));

    layout.addView(v.appDescriptionText, appDescriptionRow);
    v.appDescriptionText.setGravity(Gravity.CENTER_HORIZONTAL);
    layout.addView(v.actionButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    LinearLayout.LayoutParams footerRow = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    // The button sits between the description's 16 dp bottom margin and this 16 dp top margin of
    // the footer.
    footerRow.topMargin = DensityUtils.dpToPx(16);

    layout.addView(v.footerText, footerRow);
    v.footerText.setGravity(Gravity.CENTER_HORIZONTAL);
    return layout;
  }

  @Override
  public final ViewGroup createHorizontalLayout(Context context, final AppPopupScreen.PopupViews v) {
    LinearLayout layout = new LinearLayout(context);
    layout.setOrientation(LinearLayout.VERTICAL);
    int pad = DensityUtils.dpToPx(8);
    layout.setPadding(pad, pad, pad, pad);

    LinearLayout.LayoutParams buttonRow = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    buttonRow.bottomMargin = DensityUtils.dpToPx(8);

    layout.addView(createHeaderRow(context, v), buttonRow);
    LinearLayout.LayoutParams descriptionRow = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    descriptionRow.bottomMargin = DensityUtils.dpToPx(34);

    // The outer layout sets no gravity in this form, so the main view centres itself through its
    // params.
    descriptionRow.gravity = Gravity.CENTER_HORIZONTAL;
    layout.addView(v.mainView, descriptionRow);
    LinearLayout.LayoutParams iconRow = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    LinearLayout row = new LinearLayout(context);
    row.setOrientation(LinearLayout.HORIZONTAL);
    LinearLayout.LayoutParams leftRow = new LinearLayout.LayoutParams(DensityUtils.dpToPx(112), DensityUtils.dpToPx(112));
    row.addView(v.imageView, leftRow);
    // MATCH_PARENT after the fixed-width image gives the text column the rest of the row, less its
    // 8 dp left margin.
    LinearLayout.LayoutParams rightRow = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    rightRow.leftMargin = DensityUtils.dpToPx(8);
    LinearLayout right = new LinearLayout(context);
    right.setOrientation(LinearLayout.VERTICAL);
    // The column's gravity centres the wrap-content action button; the text views are centred by
    // their own gravity.
    right.setGravity(Gravity.CENTER_HORIZONTAL);
    LinearLayout.LayoutParams titleRow = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    // Each text keeps 16 dp side margins inside the column, as in the tall form, so its text area
    // is 32 dp narrower than the column.
    titleRow.setMargins(DensityUtils.dpToPx(16), 0, DensityUtils.dpToPx(16), 0);
    right.addView(v.titleText, titleRow);
    v.titleText.setGravity(Gravity.CENTER_HORIZONTAL);
    LinearLayout.LayoutParams contentRow = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    contentRow.setMargins(DensityUtils.dpToPx(16), 0, DensityUtils.dpToPx(16), DensityUtils.dpToPx(16));
    right.addView(v.subtitleText, contentRow);
    v.subtitleText.setGravity(Gravity.CENTER_HORIZONTAL);
    LinearLayout.LayoutParams topRow = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    topRow.setMargins(DensityUtils.dpToPx(16), 0, DensityUtils.dpToPx(16), 0);
    right.addView(v.appNameText, topRow);
    v.appNameText.setGravity(Gravity.CENTER_HORIZONTAL);
    LinearLayout.LayoutParams rightTopRow = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    rightTopRow.setMargins(DensityUtils.dpToPx(16), 0, DensityUtils.dpToPx(16), DensityUtils.dpToPx(16));
    right.addView(v.appDescriptionText, rightTopRow);
    v.appDescriptionText.setGravity(Gravity.CENTER_HORIZONTAL);
    right.addView(v.actionButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    row.addView(right, rightRow);
    layout.addView(row, iconRow);
    LinearLayout.LayoutParams topRow2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    topRow2.topMargin = DensityUtils.dpToPx(8);
    // No text gravity is set for the footer in this form, unlike the tall form.
    layout.addView(v.footerText, topRow2);
    return layout;
  }

  /**
   * Same arrangement as the compact layout's top row: label at the left, a weighted zero-size
   * spacer that takes the free width, and the close view at the right.
   */
  private static ViewGroup createHeaderRow(Context context, final AppPopupScreen.PopupViews v) {
    LinearLayout layout = new LinearLayout(context);
    layout.setOrientation(LinearLayout.HORIZONTAL);
    layout.addView(v.labelView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(0, 0);
    leftParams.weight = 1f;
    layout.addView(new View(context), leftParams);
    layout.addView(v.closeView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    return layout;
  }

  @Override
  public final boolean isFullScreen() {
    return false;
  }
}
