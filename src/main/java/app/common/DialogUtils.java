package app.common;

import android.app.Dialog;
import android.content.DialogInterface;

/**
 * Utility class for doing stuff with dialogs.
 */
public final class DialogUtils {
	/**
	 * Dismisses a dialog, catches all exceptions and does nothing if the dialog
	 * is already dismissed.
	 */
	public static void dismissSafely(DialogInterface dialog) {
		if (dialog == null) {
			return;
		}
		// Only a Dialog can report whether it is showing; any other DialogInterface is assumed
		// showing and dismissed, with any exception ignored.
		boolean isShowing = dialog instanceof Dialog ? ((Dialog) dialog).isShowing()
				: true;
		if (isShowing) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
			}
		}
	}
}
