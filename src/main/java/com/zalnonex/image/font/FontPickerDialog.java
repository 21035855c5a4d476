/*
 * Dialog fragment that lists every font from FontDownloader, highlighting the current one and
 * scrolling to it. The current font's name travels in the fragment arguments, so it survives
 * re-creation. Each row shows the name at once and switches to the real typeface when loadTypeface
 * delivers it. Picking a row loads that typeface and passes the font and typeface to every
 * listener in the static list.
 */
package com.zalnonex.image.font;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import app.common.Callback;

import com.appspot.swisscodemonkeys.libfx.R;
import com.zalnonex.image.proto.ImageProto.Font;

import java.util.ArrayList;
import java.util.List;

public final class FontPickerDialog extends AppCompatDialogFragment {
  public interface FontSelectionListener {
    void onFontSelected(Font font, Typeface typeface);
  }

  /**
   * Static, so listeners outlive any one dialog; nothing here clears them, so each added listener
   * stays until removeListener is called.
   */
  private static final List<FontSelectionListener> listeners = new ArrayList<>();
  public static void addListener(FontSelectionListener listener) {
    listeners.add(listener);
  }
  public static void removeListener(FontSelectionListener listener) {
    listeners.remove(listener);
  }

  public static void show(FragmentManager fm, Font currentFont) {
    Bundle args = new Bundle();
    // A null font leaves the key out, the lookup below then finds no match, and the first row is
    // selected.
    if (currentFont != null) {
      args.putString("CurrentFamily", currentFont.name);
    }
    FontPickerDialog dialog = new FontPickerDialog();
    dialog.setArguments(args);
    dialog.show(fm, (String) null);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setTitle(R.string.pick_typeface);

    // Highlight color for the currently selected font.
    Resources.Theme theme = builder.getContext().getTheme();
    TypedArray a = theme.obtainStyledAttributes(new int[] { R.attr.colorControlActivated });
    // The color defaults to 0, which is transparent, when the theme lacks the attribute.
    final int highlightColor = a.getColor(0, 0);
    a.recycle();

    final List<Font> fonts = FontDownloader.getInstance().fontList;
    final int selectedIndex;
    {
      // Index 0, the plain sans-serif built-in, is the fallback when no name matches.
      int found = 0;
      String selectedFamily = getArguments().getString("CurrentFamily");
      for (int i = 0; i < fonts.size(); i++) {
        if (fonts.get(i).name.equals(selectedFamily)) {
          found = i;
          break;
        }
      }
      selectedIndex = found;
    }

    final ListAdapter adapter = new BaseAdapter() {
      @Override
      public int getCount() {
        return fonts.size();
      }

      @Override
      public Object getItem(int position) {
        return getFont(position);
      }

      private Font getFont(int position) {
        return fonts.get(position);
      }

      @Override
      public long getItemId(int position) {
        return position;
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        // New rows keep their TextView in the view tag, so recycled rows skip findViewById.
        if (convertView == null) {
          convertView = getDialog().getLayoutInflater().inflate(R.layout.font_item, parent, false);
          textView = (TextView) convertView.findViewById(R.id.textView);
          convertView.setTag(textView);
        } else {
          textView = (TextView) convertView.getTag();
        }

        final Font font = getFont(position);
        // The background is set on every bind because a recycled row keeps the previous row's
        // highlight.
        convertView.setBackgroundColor(position == selectedIndex ? highlightColor : 0);
        textView.setText(font.name);
        // The typeface is cleared so a recycled row does not show the previous font while this one
        // loads.
        textView.setTypeface(null);

        final TextView finalTextView = textView;
        FontDownloader.getInstance().loadTypeface(font, new Callback<Typeface>() {
          @Override
          public void onResult(Typeface tf) {
            // The name check drops late results for a row that has been recycled to another font;
            // a null result keeps the default face.
            if (tf != null && finalTextView.getText().equals(font.name)) {
              finalTextView.setTypeface(tf);
            }
          }
        });

        return convertView;
      }
    };

    builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, final int which) {
        // Listeners may receive a null typeface when the download or parsing fails, and
        // Typeface.DEFAULT for a nameless font.
        final Font selectedFont = (Font) adapter.getItem(which);
        FontDownloader.getInstance().loadTypeface(selectedFont, new Callback<Typeface>() {
          @Override
          public void onResult(Typeface result) {
            for (FontSelectionListener listener : listeners) {
              listener.onFontSelected(selectedFont, result);
            }
          }
        });
      }
    });

    final AlertDialog dialog = builder.create();
    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
      @Override
      public void onShow(DialogInterface dialogInterface) {
        // Scrolling waits for onShow, when the list view has been built.
        dialog.getListView().setSelection(selectedIndex);
      }
    });
    return dialog;
  }
}
