package com.appspot.swisscodemonkeys.gallery.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ab;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.app.y;
import android.support.v7.app.z;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cmn.CrashReporter;

import com.appspot.swisscodemonkeys.R;
import com.appspot.swisscodemonkeys.gallery.proto.FlagType;
import com.appspot.swisscodemonkeys.gallery.proto.GalleryItem;
import com.google.a.t;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick one flag reason for a gallery item. It offers a report button and a cancel
 * button.
 */
public class FlagGalleryItemDialog extends AppCompatDialogFragment {

	// The flag options shown in the dialog, in order
	final static FlagOption[] flagOptions = {
		new FlagOption(R.string.flag_adult, FlagType.FLAG_ADULT),
		new FlagOption(R.string.flag_violence, FlagType.FLAG_VIOLENCE),
		new FlagOption(R.string.flag_hateful, FlagType.FLAG_HATEFUL),
		new FlagOption(R.string.flag_quality, FlagType.FLAG_QUALITY),
		new FlagOption(R.string.flag_other, FlagType.FLAG_OTHER)
	};

	GalleryItem item;									///< The item associated with this dialog
	private Context dialogContext;						///< The dialog context where inflated widgets get their style from
	private RadioGroup radioGroup;						///< The radio group with all the flag options
	/**
	 * radioButtons.get(i) corresponds to flagOptions[i], because buttons are appended in the order
	 * of that array.
	 */
	final List<RadioButton> radioButtons = new ArrayList<>();		///< The list of radio buttons belonging to the radio group

	/**
	 * Show the FlagGalleryItemDialog with a certain item
	 *
	 * @param fm The FragmentManager
	 * @param item The Item to flag
	 */
	public static void showDialog(ab fm, GalleryItem item) {
		final Bundle args = new Bundle();
		// The item travels as bytes in the arguments, so it is available again when the fragment
		// is recreated.
		args.putByteArray("Item", item.n());

		final FlagGalleryItemDialog f = new FlagGalleryItemDialog();
		f.setArguments(args);
		f.show(fm, null);
	}

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.DialogFragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// On a parse failure the error is reported and item stays null.
			item = GalleryItem.parseFrom(getArguments().getByteArray("Item"));
		} catch (t e) {
			CrashReporter.report(new RuntimeException(e));
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.DialogFragment#onCreateDialog(android.os.Bundle)
	 */
	@Override
	public Dialog onCreateDialog (Bundle savedInstanceState) {
		final z builder = new z(getContext());
		// The layout and radio buttons below are created with dialogContext rather than
		// getContext().
		dialogContext = builder.a();
		
		final View root = LayoutInflater.from(dialogContext)
				.inflate(R.layout.flag_dialog, null);

		builder.a(root);
		// Neither button gets a listener here. FlagDialogShowListener is attached once the dialog
		// exists.
		builder.a(R.string.flag_report, null);
		builder.b(R.string.flag_cancel, null);

		radioGroup = (RadioGroup)root.findViewById(R.id.flag_options);
		for (final FlagOption o : flagOptions) {
			final RadioButton b = new RadioButton(dialogContext);
			// Label strings are resolved through getContext(), not dialogContext.
			b.setText(getContext().getString(o.labelRes));
			radioButtons.add(b);
			radioGroup.addView(b);
		}

		final y d = builder.c();

		// Runs once the dialog is shown
		d.setOnShowListener(new FlagDialogShowListener(this, d));
		return d;
	}

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.DialogFragment#onDestroyView()
	 */
	@Override
	public void onDestroyView() {
		dialogContext = null;
		radioGroup = null;
		// onCreateDialog appends to this list every time it runs. Without clearing it, a recreated
		// dialog would hold duplicates and break the index match with flagOptions.
		radioButtons.clear();
		super.onDestroyView();
	}

}
