/*
 * Chooses the dialog theme from the brightness of the caller's theme text color, using the API 14
 * device-default themes.
 */
package app.common;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

/**
 * PlatformCompat implementation for Android 4.0 (API 14 and API 15).
 */
@TargetApi(14)
public class IceCreamSandwichCompat extends HoneycombMr2Compat {
	@Override
	public DialogHolder createDialogBuilder(Context context) {
		DialogHolder holder = new DialogHolder();
		// Dark text, with a value below 0.5, selects the light device-default theme; any other
		// text color selects the dark one.
		holder.builder = new AlertDialog.Builder(context,
				isDarkTheme(context) ? AlertDialog.THEME_DEVICE_DEFAULT_LIGHT
						: AlertDialog.THEME_DEVICE_DEFAULT_DARK);
		holder.context = holder.builder.getContext();
		return holder;
	}

	/**
	 * Returns true if the text color of the given context's theme is dark.
	 */
	private static boolean isDarkTheme(Context context) {
		TypedValue typedValue = new TypedValue();
		// An unresolved text color attribute counts as not dark, which leads to the dark dialog
		// theme.
		if (!context.getTheme().resolveAttribute(android.R.attr.textColor, typedValue, true)) {
			return false;
		}
		int textColor = typedValue.data;
		float[] hsv = new float[3];
		Color.colorToHSV(textColor, hsv);
		// Index 2 is the HSV value; for example black has value 0 and gives true, while white has
		// value 1 and gives false.
		return hsv[2] < 0.5f;
	}
}
