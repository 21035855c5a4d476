/*
 * Builds a popup arrangement in which the close control stands on its own at the right, in a tall
 * form and a wide form, and reports itself as not full screen. There is no shared header row. In
 * the tall form the close view is right-aligned above a centred column, and the label sits just
 * above the action button. In the wide form a 112 dp icon with the label beneath it stands beside
 * a column headed by the title and close view. Each call adds every view in PopupViews to a new
 * parent, so those views must have no parent first.
 */
package appbrain.internal;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.common.DensityUtils;

public class PopupLayoutRightIcon implements AppPopupScreen.LayoutFactory {
  @Override
  public final ViewGroup createVerticalLayout(Context context, final AppPopupScreen.PopupViews v) {
    LinearLayout layout = new LinearLayout(context);
    layout.setOrientation(LinearLayout.VERTICAL);
    layout.setGravity(Gravity.CENTER_HORIZONTAL);
    int pad = DensityUtils.dpToPx(8);
    layout.setPadding(pad, pad, pad, pad);
    LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    // This per-child gravity overrides the column's CENTER_HORIZONTAL and puts only the close view
    // at the right edge.
    closeParams.gravity = Gravity.RIGHT;
    layout.addView(v.closeView, closeParams);

    ViewGroup.MarginLayoutParams mainParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    mainParams.bottomMargin = DensityUtils.dpToPx(26);
    layout.addView(v.mainView, mainParams);

    ViewGroup.MarginLayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    rowParams.setMargins(DensityUtils.dpToPx(16), 0, DensityUtils.dpToPx(16), 0);

    layout.addView(v.titleText, rowParams);
    v.titleText.setGravity(Gravity.CENTER_HORIZONTAL);
    // The params are declared as plain LayoutParams, so the next line casts them to reach
    // setMargins; the cast holds because the object is a LinearLayout.LayoutParams.
    ViewGroup.LayoutParams subtitleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    ((ViewGroup.MarginLayoutParams)subtitleParams).setMargins(DensityUtils.dpToPx(16), 0, DensityUtils.dpToPx(16), DensityUtils.dpToPx(16));

    layout.addView(v.subtitleText, subtitleParams);
    v.subtitleText.setGravity(Gravity.CENTER_HORIZONTAL);
    LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(DensityUtils.dpToPx(112), DensityUtils.dpToPx(112));
    imageParams.bottomMargin = DensityUtils.dpToPx(16);

    layout.addView(v.imageView, imageParams);
    LinearLayout.LayoutParams appNameParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    appNameParams.setMargins(DensityUtils.dpToPx(16), 0, DensityUtils.dpToPx(16), 0);

    layout.addView(v.appNameText, appNameParams);
    v.appNameText.setGravity(Gravity.CENTER_HORIZONTAL);
    LinearLayout.LayoutParams appDescriptionParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    // Only 8 dp is left below the description, because the label that follows adds its own 16 dp
    // before the button.
    appDescriptionParams.setMargins(DensityUtils.dpToPx(16), 0, DensityUtils.dpToPx(16), DensityUtils.dpToPx(8));

    layout.addView(v.appDescriptionText, appDescriptionParams);
    v.appDescriptionText.setGravity(Gravity.CENTER_HORIZONTAL);
    LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    labelParams.bottomMargin = DensityUtils.dpToPx(16);

    layout.addView(v.labelView, labelParams);
    layout.addView(v.actionButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    LinearLayout.LayoutParams footerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    footerParams.topMargin = DensityUtils.dpToPx(16);

    layout.addView(v.footerText, footerParams);
    v.footerText.setGravity(Gravity.CENTER_HORIZONTAL);
    return layout;
  }

  @Override
  public final ViewGroup createHorizontalLayout(Context context, final AppPopupScreen.PopupViews v) {
    LinearLayout layout = new LinearLayout(context);
    layout.setOrientation(LinearLayout.VERTICAL);
    int pad = DensityUtils.dpToPx(8);
    layout.setPadding(pad, pad, pad, pad);
    LinearLayout.LayoutParams row = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    LinearLayout topRow = new LinearLayout(context);
    topRow.setOrientation(LinearLayout.HORIZONTAL);
    LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    LinearLayout iconLayout = new LinearLayout(context);
    iconLayout.setOrientation(LinearLayout.VERTICAL);
    // The icon is a 112 dp square, with 8 dp between it and the label centred beneath it.
    LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(DensityUtils.dpToPx(112), DensityUtils.dpToPx(112));
    iconParams.bottomMargin = DensityUtils.dpToPx(8);

    iconLayout.addView(v.imageView, iconParams);
    LinearLayout.LayoutParams iconRow = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    iconRow.gravity = Gravity.CENTER_HORIZONTAL;
    iconLayout.addView(v.labelView, iconRow);
    topRow.addView(iconLayout, iconLayoutParams);
    // MATCH_PARENT after the wrap-content icon column lets the info column take the rest of the
    // row, less its 16 dp left margin.
    LinearLayout.LayoutParams infoLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    infoLayoutParams.leftMargin = DensityUtils.dpToPx(16);
    LinearLayout infoLayout = new LinearLayout(context);
    infoLayout.setOrientation(LinearLayout.VERTICAL);
    LinearLayout.LayoutParams titleRowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    LinearLayout titleRow = new LinearLayout(context);
    titleRow.setOrientation(LinearLayout.HORIZONTAL);
    // Width 0 with weight 1 gives the title all the row width the close view does not need, which
    // keeps the close view at the right edge.
    LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
    titleParams.weight = 1;
    titleRow.addView(v.titleText, titleParams);
    // The title is made VISIBLE so it is shown and holds its weighted space and height. If it
    // were GONE, the close button would jump to the left of the row.
    v.titleText.setVisibility(View.VISIBLE);
    titleRow.addView(v.closeView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    infoLayout.addView(titleRow, titleRowParams);
    LinearLayout.LayoutParams descriptionRow = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    descriptionRow.bottomMargin = DensityUtils.dpToPx(16);

    infoLayout.addView(v.subtitleText, descriptionRow);
    // The app name and description have no side margins here; the info column's left margin
    // supplies that spacing.
    infoLayout.addView(v.appNameText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    LinearLayout.LayoutParams categoryRow = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    categoryRow.bottomMargin = DensityUtils.dpToPx(16);

    infoLayout.addView(v.appDescriptionText, categoryRow);
    infoLayout.addView(v.actionButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    topRow.addView(infoLayout, infoLayoutParams);
    layout.addView(topRow, row);
    LinearLayout.LayoutParams buttonRow = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    // The main view gets 26 dp below it and is centred by its own gravity, because the outer
    // layout sets none.
    buttonRow.bottomMargin = DensityUtils.dpToPx(26);

    buttonRow.gravity = Gravity.CENTER_HORIZONTAL;
    layout.addView(v.mainView, buttonRow);
    LinearLayout.LayoutParams footerRow = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    footerRow.topMargin = DensityUtils.dpToPx(8);

    layout.addView(v.footerText, footerRow);
    return layout;
  }

  @Override
  public final boolean isFullScreen() {
    return false;
  }
}
