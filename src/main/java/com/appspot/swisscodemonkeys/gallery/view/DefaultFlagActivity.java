/*
 * Lets the user confirm or cancel one gallery item that arrives serialized in the launching
 * intent, with its image read from the intent's data URI. onCreate parses the item first and
 * finishes at once if parsing fails. It then fills a GalleryItemDetailsView with a license icon
 * and a credits line, wires the OK and cancel buttons, and starts an image decode whose callback
 * fills the image view. OK hands the same item back to the caller as the result, under the key it
 * was read from.
 */
package com.appspot.swisscodemonkeys.gallery.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import app.common.AppCompatBaseActivity;
import app.common.Preconditions;
import app.common.UiThread;

import com.appspot.swisscodemonkeys.gallery.proto.GalleryProto;
import com.appspot.swisscodemonkeys.image.DecodeTask;
import com.appspot.swisscodemonkeys.image.ImageLoader;
import com.appspot.swisscodemonkeys.libgallery.R;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Shows a gallery item with its image, credits and license and lets the user
 * confirm or cancel it.
 */
public class DefaultFlagActivity extends AppCompatBaseActivity {

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Final so the click listeners below can capture it; a parse error returns before the layout
    // is set, so no view is touched in that case.
    final GalleryProto.GalleryItem item;
    try {
      item = GalleryProto.GalleryItem.parseFrom(
          getIntent().getByteArrayExtra("scm.GALLERY_ITEM"));
    } catch (InvalidProtocolBufferException e) {
      Preconditions.report(new RuntimeException(e));
      finish();
      return;
    }

    setContentView(R.layout.default_flag_activity);

    GalleryItemDetailsView details = (GalleryItemDetailsView)
        findViewById(R.id.gallery_item_details);
    details.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Tapping anywhere on the details view opens the info dialog for the same parsed item.
        ItemInfoDialogFragment.show3(
            getSupportFragmentManager(), item);
      }
    });

    // Creative Commons licenses share one icon and public-domain-like ones another; any other
    // license clears and hides the icon so it takes no space in the row.
    switch (item.getLicense()) {
      case CC_ATTRIBUTION:
      case CC_NO_DERIVS:
      case CC_NON_COMMERCIAL_ATTRIBUTION:
      case CC_NON_COMMERCIAL_NO_DERIVS:
      case CC_NON_COMMERCIAL_SHARE_ALIKE:
      case CC_SHARE_ALIKE:
        details.licenseImage.setImageResource(R.drawable.license_cc);
        details.licenseImage.setVisibility(View.VISIBLE);
        break;
      case PUBLIC_DOMAIN_DEDICATION:
      case PUBLIC_DOMAIN_MARK:
      case US_GOVERNMENT_WORK:
        details.licenseImage.setImageResource(R.drawable.license_pd);
        details.licenseImage.setVisibility(View.VISIBLE);
        break;
      default:
        details.licenseImage.setImageDrawable(null);
        details.licenseImage.setVisibility(View.GONE);
        break;
    }

    String authorName = item.getAuthorName();
    String creditsTitle = item.getDescription();
    String ownerUrl = item.getOwnerUrl();
    // Stays null when there is neither an owner URL nor a title, which later drops both the
    // separator and the link.
    Spanned ownerLink = null;
    boolean hasTitle = !TextUtils.isEmpty(creditsTitle);

    // URL and title are both HTML-escaped before they go into the anchor markup; without a title
    // the link text is "view", and without a URL the title is shown as plain, unlinked text.
    if (!TextUtils.isEmpty(ownerUrl)) {
      ownerLink = Html.fromHtml("<a href='" + TextUtils.htmlEncode(ownerUrl) + "'>"
          + (hasTitle ? TextUtils.htmlEncode(creditsTitle) : "view") + "</a>");
    } else if (hasTitle) {
      ownerLink = new SpannedString(creditsTitle);
    }

    SpannableStringBuilder sb = new SpannableStringBuilder();

    // Blank author names are skipped; others are trimmed and cut to 20 characters plus an
    // ellipsis, so "A very long author name here" (28 characters) shows as "A very long author
    // n...".
    if (authorName != null && authorName.trim().length() > 0) {
      authorName = authorName.trim();
      if (authorName.length() > 20) {
        authorName = authorName.substring(0, 20) + "...";
      }
      sb.append(authorName);
      // The separator is added only when a link follows, so the result is "Author - Title", just
      // "Author", or just "Title".
      if (ownerLink != null) {
        sb.append(" - ");
      }
    }
    if (ownerLink != null) {
      sb.append(ownerLink);
    }

    // The credits view is made visible even when the built text is empty.
    details.creditsView.setVisibility(View.VISIBLE);
    details.creditsView.setText(sb);

    findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Intent result = new Intent();
        // Re-serialized under "scm.GALLERY_ITEM", the same key onCreate reads, so the caller gets
        // the item back in the form it sent.
        result.putExtra("scm.GALLERY_ITEM", item.toByteArray());
        setResult(RESULT_OK, result);
        finish();
      }
    });
    findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        setResult(RESULT_CANCELED);
        finish();
      }
    });
    final ImageView imageView = (ImageView) findViewById(R.id.image);
    ImageLoader imageLoader = new ImageLoader();
    // Decodes into RGB_565, two bytes per pixel with no alpha, and marks the bitmap purgeable; the
    // options are stored on the loader and later passed to the stream source.
    BitmapFactory.Options options = ImageLoader.createDefaultOptions();
    options.inPurgeable = true;
    options.inInputShareable = true;
    options.inPreferredConfig = Bitmap.Config.RGB_565;
    imageLoader.options = options;
    imageLoader.setMaxSize(800);
    imageLoader.setMinSize(200);
    ImageLoader.ContentUriSource uriSource = new ImageLoader.ContentUriSource(
        this, getIntent().getData());
    ImageLoader.DecodeCallback callback = new ImageLoader.DecodeCallback() {
      @Override public void onDecoded(Bitmap result, Throwable error) {
        // The result is dropped if the activity is already dead when decoding finishes, so no view
        // of a finished activity is touched; a decode error shows a message and closes the screen.
        if (UiThread.isActivityDead(DefaultFlagActivity.this)) {
          return;
        }
        if (error != null) {
          ErrorToaster.showError(DefaultFlagActivity.this, error);
          finish();
          return;
        }
        imageView.setImageBitmap(result);
      }
    };
    // Options and size limits are set before initialize() and before the source is built from
    // imageLoader.options, so the decode uses the settings above.
    imageLoader.initialize();
    ImageLoader.DecodeSource imageSource = new ImageLoader.StreamDecodeSource(
        imageLoader.options, uriSource);
    DecodeTask task =
        new DecodeTask(imageLoader, callback);
    task.execute(imageSource);
  }
}
