/*
 * Presents a dialog for flagging a gallery item with one reason, and records the chosen reason as
 * a FLAG action in GalleryStats. showDialog passes the item serialized in the arguments, and
 * onCreate parses it back. onCreateDialog adds one radio button per entry of FLAG_OPTIONS, so a
 * button's index in reasonButtons is also its index in FLAG_OPTIONS. The positive button's handler
 * is attached only once the dialog is shown, and onDestroyView empties the button list so a
 * rebuilt dialog starts again from index zero.
 */
package com.appspot.swisscodemonkeys.gallery.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import app.common.Preconditions;

import com.appspot.swisscodemonkeys.gallery.proto.GalleryProto;
import com.appspot.swisscodemonkeys.gallery.data.GalleryStats;
import com.appspot.swisscodemonkeys.libgallery.R;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment that shows the dialog where users can flag an image inappropriate or
 * bad quality.
 */
public final class FlagDialogFragment extends AppCompatDialogFragment {

  /**
   * Filled in the same order as FLAG_OPTIONS; the click handler relies on this to map a checked
   * button back to its flag type.
   */
  final List<RadioButton> reasonButtons = new ArrayList<>();
  private RadioGroup reasonGroup;
  GalleryProto.GalleryItem item;
  private static final class FlagOption {

    public final int titleRes;
    public final GalleryProto.GalleryFlagType flagType;

    public FlagOption(int titleRes, GalleryProto.GalleryFlagType flagType) {
      this.titleRes = titleRes;
      this.flagType = flagType;
    }
  }
  /**
   * Array order sets both the on-screen order of the reasons and the index lookup done in the
   * positive button handler.
   */
  static final FlagOption[] FLAG_OPTIONS = {
    new FlagOption(R.string.flag_adult,
        GalleryProto.GalleryFlagType.FLAG_ADULT),
    new FlagOption(R.string.flag_violence,
        GalleryProto.GalleryFlagType.FLAG_VIOLENCE),
    new FlagOption(R.string.flag_hateful,
        GalleryProto.GalleryFlagType.FLAG_HATEFUL),
    new FlagOption(R.string.flag_bad_quality,
        GalleryProto.GalleryFlagType.FLAG_QUALITY),
    new FlagOption(R.string.flag_other,
        GalleryProto.GalleryFlagType.FLAG_OTHER)
  };

  public static void showDialog(FragmentManager fragmentManager,
      GalleryProto.GalleryItem item) {
    Bundle arguments = new Bundle();
    // "Item" is the key onCreate reads the serialized item back from.
    arguments.putByteArray("Item", item.toByteArray());
    FlagDialogFragment settingToggleDialog = new FlagDialogFragment();
    settingToggleDialog.setArguments(arguments);
    settingToggleDialog.show(fragmentManager, null);
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    try {
      this.item = GalleryProto.GalleryItem.parseFrom(
          getArguments().getByteArray("Item"));
    } catch (InvalidProtocolBufferException e) {
      Preconditions.report(new RuntimeException(e));
      return;
    }
  }

  private Context context;

  @Override
  public final Dialog onCreateDialog(Bundle savedInstanceState) {
    AlertDialog.Builder builder =
        new AlertDialog.Builder(getContext());
    // The builder's themed context is used to inflate the contents and create the radio buttons,
    // so they follow the dialog theme.
    context = builder.getContext();

    View dialogContents = LayoutInflater
        .from(context)
        .inflate(R.layout.flag_gallery_item_dialog, null);
    builder.setView(dialogContents);

    // Null listeners here; the positive listener is replaced in onShow through getButton, which
    // bypasses AlertDialog's automatic dismiss so the dialog can stay open when no reason is
    // chosen.
    builder.setPositiveButton(R.string.report_image_final, null);
    builder.setNegativeButton(R.string.cancel_button, null);

    reasonGroup = (RadioGroup) dialogContents.findViewById(R.id.reason);
    for (FlagOption flagOption : FLAG_OPTIONS) {
      RadioButton radio = new RadioButton(context);
      radio.setText(getContext().getString(flagOption.titleRes));
      reasonButtons.add(radio);
      reasonGroup.addView(radio);
    }

    final AlertDialog dialog1 = builder.create();
    dialog1.setOnShowListener(new DialogInterface.OnShowListener() {
      @Override
      public void onShow(DialogInterface dialogInterface) {
        dialog1.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // -1 means no button is checked; otherwise the first checked button found gives the
            // index.
            int checkedId = -1;
            for (int i = 0; i < reasonButtons.size(); i++) {
              if (reasonButtons.get(i).isChecked()) {
                checkedId = i;
                break;
              }
            }

            GalleryProto.GalleryFlagType reason = (checkedId == -1 ? null :
                FLAG_OPTIONS[checkedId].flagType);
            // With no reason picked, a toast asks for one and the dialog stays open.
            if (reason == null) {
              Toast.makeText(
                  getContext(), R.string.please_select_flag_reason_toast,
                  Toast.LENGTH_LONG).show();
              return;
            }
            GalleryStats stats = GalleryStats.getInstance();
            GalleryStats.LogParams params = new GalleryStats.LogParams();
            params.flagType = reason;
            // The flag is logged against the item's title with the flag type in the log
            // parameters, and the dialog then closes itself.
            stats.log(item.getTitle(),
                GalleryProto.GalleryAction.FLAG, params);
            Toast.makeText(getContext(), R.string.image_sucessfully_flagged_toast,
                Toast.LENGTH_LONG).show();
            dismiss();
          }
        });
      }
    });
    return dialog1;
  }

  @Override public final void onDestroyView() {
    context = null;
    reasonGroup = null;
    // Clearing matters because reasonButtons is final and only appended to: without it a second
    // onCreateDialog would add five more buttons, and indexes 0 to 4 would still point at the old,
    // detached ones.
    reasonButtons.clear();
    super.onDestroyView();
  }
}
