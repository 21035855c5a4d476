/*
 * Shows a list dialog of fourteen fixed colours, each row painted in its colour and labelled with
 * its hex code. show keeps the current colour in the fragment arguments and passes the caller's
 * tag as the fragment tag. A click sends the picked colour and that tag to the static listeners.
 */
package colorpicker;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.common.DensityUtils;

import com.appspot.swisscodemonkeys.libfx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists a palette of colours, the current one ticked, and passes the chosen colour with the
 * dialog's tag to every registered listener.
 */
public final class ColorPickerDialog extends AppCompatDialogFragment {
  public interface OnColorSelectedListener {
    void onColorSelected(int color, String tag);
  }

  /** Static, as in FontPickerDialog: callers add and remove their listeners. */
  private static final List<OnColorSelectedListener> listeners = new ArrayList<>();

  public static void addListener(OnColorSelectedListener listener) {
    listeners.add(listener);
  }

  /**
   * Removes only the first equal entry, so a listener added twice stays registered once.
   */
  public static void removeListener(OnColorSelectedListener listener) {
    listeners.remove(listener);
  }

  /**
   * The dialog's click position indexes this array directly, so the row order is the array order.
   */
  private static final int[] COLORS = {
      Color.WHITE, Color.LTGRAY, Color.GRAY, Color.DKGRAY, Color.BLACK, Color.RED, 0xFFFF8000,
      Color.YELLOW, Color.GREEN, 0xFF008000, Color.CYAN, Color.BLUE, 0xFF800080, Color.MAGENTA,
  };

  /** The tag comes back to the listeners, so one listener can tell several dialogs apart. */
  public static void show(FragmentManager fm, int color, String tag) {
    Bundle args = new Bundle();
    args.putInt("Color", color);
    ColorPickerDialog dialog = new ColorPickerDialog();
    dialog.setArguments(args);
    dialog.show(fm, tag);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    final int current = getArguments().getInt("Color");
    final int padding = DensityUtils.dpToPx(16);
    BaseAdapter adapter = new BaseAdapter() {
      @Override
      public int getCount() {
        return COLORS.length;
      }

      @Override
      public Object getItem(int position) {
        return COLORS[position];
      }

      @Override
      public long getItemId(int position) {
        return position;
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so each call resets padding, background, text colour and text.
        TextView view = convertView == null ? new TextView(parent.getContext()) : (TextView) convertView;
        int color = COLORS[position];
        view.setPadding(padding, padding, padding, padding);
        view.setBackgroundColor(color);
        // Dark text on light colours and light text on dark ones.
        boolean light = Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114 > 128000;
        // The weights sum to 1000, so the test asks whether brightness exceeds 128 of 255: GRAY
        // (136 each) gives 136000 and black text, RED gives 76245 and white text.
        view.setTextColor(light ? Color.BLACK : Color.WHITE);
        // The mask drops alpha, so 0xFFFF8000 reads #FF8000, while the tick compares the full ARGB
        // value.
        view.setText(String.format("%s#%06X", color == current ? "\u2713 " : "", color & 0xFFFFFF));
        return view;
      }
    };
    return new AlertDialog.Builder(getActivity())
        .setTitle(R.string.pick_color)
        .setAdapter(adapter, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // Iterates a copy, so a listener may remove itself during the callback without
            // breaking the loop.
            for (OnColorSelectedListener listener : new ArrayList<>(listeners)) {
              listener.onColorSelected(COLORS[which], getTag());
            }
          }
        })
        .create();
  }
}
