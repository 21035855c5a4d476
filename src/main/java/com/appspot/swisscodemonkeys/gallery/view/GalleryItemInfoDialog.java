package com.appspot.swisscodemonkeys.gallery.view;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ab;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.app.z;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cmn.CrashReporter;

import com.appspot.swisscodemonkeys.R;
import com.appspot.swisscodemonkeys.gallery.proto.GalleryItem;
import com.appspot.swisscodemonkeys.gallery.proto.LicenseType;
import com.google.a.t;

/**
 * An information dialog for gallery item that display the info about one
 * item.
 */
public class GalleryItemInfoDialog extends AppCompatDialogFragment {

	/**
	 * Show the GalleryItemInfoDialog.
	 *
	 * @param fm The FragmentManager
	 * @param item The Item to show the info for
	 */
	public static void show2(ab fm, GalleryItem item) {
		final Bundle b = new Bundle();
		// The item travels as bytes in the arguments bundle, so a recreated fragment still has it;
		// onStart reads the same "info" key.
		b.putByteArray("info", item.n());

		final GalleryItemInfoDialog f = new GalleryItemInfoDialog();
		f.setArguments(b);
		f.show(fm, null);
	}

	/**
	 * Let the user send a DMCA notification about an item by e-mail.
	 *
	 * @param dialog The dialog to start the e-mail app from
	 * @param item The item the notification is about
	 */
	static void sendDmcaNotification(GalleryItemInfoDialog dialog, GalleryItem item) {
		final String title = item.getTitle();
		final String id = item.getId();
		// The id appears in both the subject and the body; for example, id "abc" gives the subject
		// "DMCA notification: abc".
		final String subject = "DMCA notification: " + item.getId();

		final Intent intent = new Intent(Intent.ACTION_SEND);
		// The message/rfc822 type limits the chooser to apps that handle email messages.
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"dmca@app.example"});
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		// The bracketed placeholders are left for the sender to replace before sending.
		intent.putExtra(Intent.EXTRA_TEXT,
				"My name is: [PROVIDE NAME]\nA wallpaper in your app, with the title '" + title + "' and internal ID " + id
				+ " is infringing on at least one copyright owned by me or my company.\n\nThe original material, or proof that I own the copyright can be found at [PROVIDE WEBSITE URL]\n\nThis is an official notification under Section 512(c) of the Digital Millennium Copyright Act (\"DMCA\"). I am providing this notice in good faith and with the reasonable belief that rights my company owns are being infringed. Under penalty of perjury I certify that the information contained in the notification is both true and accurate, and I have the authority to act on behalf of the owner of the copyright(s) involved.");
		try {
			dialog.startActivity(Intent.createChooser(intent, "Choose your app to send email"));
		} catch (ActivityNotFoundException e) {
			Toast.makeText(dialog.getActivity(), "You need to have an app to send email to notify us.", Toast.LENGTH_LONG).show();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.DialogFragment#onCreateDialog(android.os.Bundle)
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final z builder = new z(getActivity(), 1);

		builder.b(R.layout.info_dialog);

		final Dialog dialog = builder.c();
		// A tap outside the dialog dismisses it.
		dialog.setCanceledOnTouchOutside(true);

		return dialog;
	}

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.DialogFragment#onStart()
	 */
	@Override
	public void onStart() {
		super.onStart();
		try {
			// Views are looked up through getDialog(), so this work waits until the dialog from
			// onCreateDialog exists. The arguments are re-parsed on every start.
			final GalleryItem item = GalleryItem.parseFrom(getArguments().getByteArray("info"));

			final Dialog d = getDialog();

			((TextView) d.findViewById(R.id.info_title))
					.setText(TextUtils.isEmpty(item.getTitle()) ? "No title" : item.getTitle());

			((TextView) d.findViewById(R.id.info_description))
					.setText(item.getDescription());

			// With no source URL, the whole link group is hidden. Otherwise the URL is rendered as
			// an anchor with an empty href, and taps are handled by SourceLinkListener.
			if (TextUtils.isEmpty(item.getSourceUrl())) {
				d.findViewById(R.id.info_web_link_group).setVisibility(View.GONE);
			} else {
				((TextView) d.findViewById(R.id.info_web_link))
						.setText(Html.fromHtml("<a href=''>" + item.getSourceUrl() + "</a>"));

				final SourceLinkListener sll = new SourceLinkListener(this, item);
				d.findViewById(R.id.info_web_link_text).setOnClickListener(sll);
				// The same listener is set on the link text and on its group, so a tap on either
				// one opens the source.
				d.findViewById(R.id.info_web_link_group).setOnClickListener(sll);
			}

			final TextView license = (TextView) d.findViewById(R.id.info_license);
			final LicenseType cl = item.license;
			// "?" remains when the license is null or is a value not matched by the switch.
			String s = "?";
			if (cl != null) {
				switch(cl) {
					case CC_ATTRIBUTION:			s = "Creative Commons Attribution"; break;
					case CC_SHARE_ALIKE:			s = "Creative Commons Attribution ShareAlike";	break;
					// All three non-commercial variants share a single label.
					case CC_NON_COMMERCIAL_ATTRIBUTION:
					case CC_NON_COMMERCIAL_SHARE_ALIKE:
					case CC_NON_COMMERCIAL_NO_DERIVS:
													s = "Creative Commons Attribution Non-commercial use"; break;
					case CC_NO_DERIVS:				s = "Creative Commons Attribution and NoDerivatives"; break;
					case PUBLIC_DOMAIN_DEDICATION:	s = "Public Domain Dedication";	break;
					case PUBLIC_DOMAIN_MARK:		s = "Public Domain Mark"; break;
					case US_GOVERNMENT_WORK:		s = "Public Domain - USA government work";	break;
				}
			}
			license.setText(s);

			d.findViewById(R.id.info_close).setOnClickListener(new DialogCloseListener(this, d));
			d.findViewById(R.id.info_report_action).setOnClickListener(new DmcaReportListener(this, item, d));
			d.findViewById(R.id.info_contact_action).setOnClickListener(new ContactListener(this, item));
		} catch (t e) {
			CrashReporter.report(new RuntimeException(e));
		}
	}

}
