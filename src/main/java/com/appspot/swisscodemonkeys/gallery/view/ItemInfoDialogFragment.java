package com.appspot.swisscodemonkeys.gallery.view;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.common.Preconditions;

import com.appspot.swisscodemonkeys.gallery.proto.GalleryProto;
import com.appspot.swisscodemonkeys.libgallery.R;
import com.google.protobuf.InvalidProtocolBufferException;

public final class ItemInfoDialogFragment extends AppCompatDialogFragment {

  /**
   * Passes a null tag to show, so the fragment can't later be looked up by tag.
   */
  public static void show3 (FragmentManager manager, final GalleryProto.GalleryItem item) {
    Bundle args = new Bundle();
    // Stored as bytes under the key "info", which onStart parses back.
    args.putByteArray("info", item.toByteArray());

    ItemInfoDialogFragment fragment = new ItemInfoDialogFragment();
    fragment.setArguments(args);
    fragment.show(manager, null);
  }

  @Override
  public final void onStart () {
    // super.onStart shows the dialog, and only after that can findViewById find the layout's
    // views, so every lookup comes after this call.
    super.onStart();

    /*
    Parse the proto from the arguments.
     */
    GalleryProto.GalleryItem item_;
    try {
      item_ = GalleryProto.GalleryItem.parseFrom(getArguments().getByteArray("info"));
    } catch (InvalidProtocolBufferException e) {
      // On unparsable bytes the error is reported and the dialog stays as an empty layout with no
      // listeners, not even the close text.
      Preconditions.report(new RuntimeException(e));
      return;
    }
    // Final copy so the anonymous listeners below can capture the parsed item.
    final GalleryProto.GalleryItem item = item_;

    final Dialog dialog = getDialog();
    ((TextView) dialog.findViewById(R.id.title)).setText(TextUtils.isEmpty(item.authorName)
            ? "No title"
            : item.authorName);
    ((TextView) dialog.findViewById(R.id.creator)).setText(item.description);
    // Without an owner URL the whole attribution row is hidden and neither row gets a click
    // listener.
    if (TextUtils.isEmpty(item.ownerUrl)) {
      dialog.findViewById(R.id.attributionRow).setVisibility(View.GONE);
    }
    else {
      ((TextView) dialog.findViewById(R.id.url)).setText(Html.fromHtml("<a href=''>" +
              item.ownerUrl + "</a>"));
      // The anchor above only styles the URL text as a link; taps on either row land here and open
      // ownerUrl in a viewing app.
      View.OnClickListener ownerOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick (View v) {
          Intent intent = new Intent(Intent.ACTION_VIEW);
          intent.setData(Uri.parse(item.ownerUrl));
          try {
            startActivity(intent);
          } catch (ActivityNotFoundException ex) {
            // Reached when no installed app can handle the view intent for this URI.
            Toast.makeText(getActivity(), "No app can open this link.", Toast.LENGTH_LONG).show();
          }
        }
      };
      dialog.findViewById(R.id.creatorRow).setOnClickListener(ownerOnClickListener);
      dialog.findViewById(R.id.attributionRow).setOnClickListener(ownerOnClickListener);
    }
    ((TextView) dialog.findViewById(R.id.license)).setText(
            (item.getLicense()==null) ? "?" : (
            (item.getLicense()== GalleryProto.License.CC_ATTRIBUTION) ? "Creative Commons Attribution" :
                    (item.getLicense()== GalleryProto.License.US_GOVERNMENT_WORK) ? "Public Domain - USA government work" :
                            (item.getLicense()== GalleryProto.License.PUBLIC_DOMAIN_DEDICATION) ? "Public Domain Dedication" :
                                    (item.getLicense()== GalleryProto.License.PUBLIC_DOMAIN_MARK) ? "Public Domain Mark" :
                                            (item.getLicense()== GalleryProto.License.CC_SHARE_ALIKE) ? "Creative Commons Attribution ShareAlike" :
                                                    ((item.getLicense()== GalleryProto.License.CC_NO_DERIVS) ? "Creative Commons Attribution and NoDerivatives" :
                                                            ((item.getLicense()== GalleryProto.License.CC_NON_COMMERCIAL_ATTRIBUTION) || (item.getLicense()== GalleryProto.License.CC_NON_COMMERCIAL_SHARE_ALIKE) || (item.getLicense()== GalleryProto.License.CC_NON_COMMERCIAL_NO_DERIVS)) ? "Creative Commons Attribution Non-commercial use" :
                                                                    "?"  )));
    // Tapping the close text dismisses the dialog; setCanceledOnTouchOutside in onCreateDialog
    // gives a second way out.
    dialog.findViewById(R.id.closeText).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
    dialog.findViewById(R.id.copyrightButton).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The message's title slot is filled from authorName and its internal ID slot from
        // item.title, while the subject uses item.title.
        String url__ = item.authorName;
        String description_ = item.title;
        String SUBJECT = "DMCA notification: " + item.title;
        final String MESSAGE = "My name is: [PROVIDE NAME]\n"
        + "A wallpaper in your app, with the title '" + url__ + "' and internal ID " + description_ + " is infringing on at least one copyright owned by me or my company.\n\n"
        + "The original material, or proof that I own the copyright can be found at [PROVIDE WEBSITE URL]\n\n"
        + "This is an official notification under Section 512(c) of the Digital Millennium Copyright Act (\"DMCA\"). I am providing this notice in good faith and with the reasonable belief that rights my company owns are being infringed. Under penalty of perjury I certify that the information contained in the notification is both true and accurate, and I have the authority to act on behalf of the owner of the copyright(s) involved.";

        // The message/rfc822 type narrows the chooser to apps that declare they handle email
        // messages.
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        String on = "dmca@publisher.example";
        emailIntent.putExtra(Intent.EXTRA_EMAIL  , new String[]{on});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, SUBJECT);
        emailIntent.putExtra(Intent.EXTRA_TEXT   , MESSAGE);
        try {
          startActivity(Intent.createChooser(emailIntent, "Choose your app to send email"));
        } catch (ActivityNotFoundException ex) {
          Toast.makeText(getActivity(), "You need to have an app to send email to notify us.", Toast.LENGTH_LONG).show();
        }
        // The dialog closes whether or not an email app was found.
        dialog.dismiss();
      }
    });
    dialog.findViewById(R.id.flagButton).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Opens the flag dialog without dismissing this one.
        FlagDialogFragment.showDialog(getFragmentManager(), item);
      }
    });
  }

  @Override
  public final Dialog onCreateDialog (Bundle savedInstanceState) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), 1);
    // Use the item info layout as the dialog's content view
    builder.setView(R.layout.item_info_dialog);
    // Only creates the dialog; its views are filled in onStart once it is shown.
    Dialog dialog = builder.create();
    dialog.setCanceledOnTouchOutside(true);
    return dialog;
  }
}
