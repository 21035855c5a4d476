/*
 * Hosts an EffectPaintView with three mode buttons: move, paint background and paint foreground.
 * The index of the selected button is the only record of the current mode, and the click handlers,
 * onResume and onSaveInstanceState all write or read it. Pen opacity and finger radius are loaded
 * from the default shared preferences in onResume and saved in onPause. In between,
 * PenConfigDialog broadcasts changes that the receiver applies to the paint view. onLayerUpdated
 * hands the layer image to the view and labels buttons 1 and 2 with the names of the background
 * and foreground layers.
 */
package com.appspot.swisscodemonkeys.paint;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.common.DensityUtils;

import com.appspot.swisscodemonkeys.effects.app.EffectPaintView;
import com.zalnonex.image.layer.LayerImage;
import com.zalnonex.image.layer.fragment.LayerFragment;
import com.appspot.swisscodemonkeys.paintfx.R;

/**
 * Fragment for providing access to EffectPaintView.
 */
public final class PaintFragment extends LayerFragment {
	EffectPaintView paintView;
	/**
	 * Registered only between onResume and onPause, while paintView is set; a missing extra falls
	 * back to 0.
	 */
	private final BroadcastReceiver opacityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			paintView.setOpacity(intent.getIntExtra(PenConfigDialog.EXTRA_OPACITY, 0));
			paintView.setFingerRadius(intent.getFloatExtra(PenConfigDialog.EXTRA_FINGER_RADIUS, 0));
		}
	};
	/**
	 * Index order matches getModeForButton, so the selected button's index is the mode that gets
	 * restored and saved.
	 */
	TextView[] buttons;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.fragment_paint, container, false);
		paintView = (EffectPaintView) v.findViewById(R.id.paintView);

		buttons = new TextView[]{
				(TextView) v.findViewById(R.id.button_move),
				(TextView) v.findViewById(R.id.button_paint_background),
				(TextView) v.findViewById(R.id.button_paint_foreground)
		};

		for (int i = 0; i < buttons.length; i++) {
			final View button = buttons[i];
			final EffectPaintView.Mode mode = getModeForButton(i);
			// Copied into a final local because the anonymous listener cannot capture the changing
			// loop variable.
			final int index = i;
			button.setOnClickListener(new View.OnClickListener() {
				// clicking a button switches to the correct mode
				@Override
				public final void onClick(final View view) {
					paintView.setMode(mode);

					String helpText = null;
					if (layer != null) {
						if (mode == EffectPaintView.Mode.MOVE) {
							helpText = getString(R.string.help_move);
						} else {
							// Painting modes target the layer stored as foreground or background;
							// help_paint is chosen when that layer is named original, help_effect
							// otherwise.
							final String layerName = layer.getLayer(mode == EffectPaintView.Mode.PAINT_FOREGROUND ? "foreground" : "background").getName();
							final boolean paintingOriginalLayer = TextUtils.equals(layerName, "original");
							helpText = getString(paintingOriginalLayer ? R.string.help_paint : R.string.help_effect);
						}
					}
					if (helpText != null) {
						Toast.makeText(getActivity(), helpText, Toast.LENGTH_SHORT).show();
					}

					// Only the clicked button stays selected, which syncLayer later reads back as
					// the current mode.
					for (int i = 0; i < buttons.length; i++) {
						buttons[i].setSelected(i == index);
					}
				}
			});
		}

		// On first creation index 2, the paint-foreground button, is selected; the mode itself is
		// applied in onResume from this selection.
		final int checked = savedInstanceState != null ? savedInstanceState.getInt("CheckedButton", 2) : 2;
		buttons[checked].setSelected(true);

		v.findViewById(R.id.button_brush).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PenConfigDialog.show(getActivity(), paintView.getOpacity(), paintView.getFingerRadius());
			}
		});

		return v;
	}

	@Override
	public final void onResume() {
		super.onResume();

		// syncLayer gives the selected index, e.g. 2 maps to PAINT_FOREGROUND; with none selected
		// it returns -1 and getModeForButton returns null.
		paintView.setMode(getModeForButton(syncLayer()));
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		paintView.setOpacity(prefs.getInt(PenConfigDialog.PREF_OPACITY, 255));
		// Defaults are opacity 255, fully opaque, and a radius of 16 dp converted to pixels.
		paintView.setFingerRadius(prefs.getFloat(PenConfigDialog.PREF_FINGER_RADIUS, DensityUtils.dpToPx(16.0F)));
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(opacityReceiver,
				new IntentFilter(PenConfigDialog.ACTION_PEN_SELECTED));
	}

	@Override
	public final void onPause() {
		SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
		edit.putInt(PenConfigDialog.PREF_OPACITY, paintView.getOpacity());
		edit.putFloat(PenConfigDialog.PREF_FINGER_RADIUS, paintView.getFingerRadius());
		// apply updates the in-memory preferences at once and writes to disk in the background;
		// the next onResume reads these values back.
		edit.apply();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(opacityReceiver);

		super.onPause();
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// buttons is null before onCreateView and after onDestroyView, so the selection is saved
		// only while a view exists.
		if (buttons != null) {
			final int checked = syncLayer();
			outState.putInt("CheckedButton", checked);
		}
	}

	@Override
	protected final void onLayerUpdated(boolean layerChanged) {
		final LayerImage image = layer;
		if (layerChanged) {
			paintView.setImage(image, "foreground");
		}
		else {
			paintView.invalidate();
		}
		// With no image the labels fall back to the default background effect name and "original".
		if (image == null) {
			buttons[1].setText(PaintImageCreator.Defaults.BACKGROUND_EFFECT);
			buttons[2].setText("original");
		}
		else {
			buttons[1].setText(image.getLayer("background").getName());
			buttons[2].setText(image.getLayer("foreground").getName());
		}
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		paintView = null;
		buttons = null;
	}

	private static EffectPaintView.Mode getModeForButton(final int i) {
		switch (i) {
			case 0:
				return EffectPaintView.Mode.MOVE;
			case 1:
				return EffectPaintView.Mode.PAINT_BACKGROUND;
			case 2:
				return EffectPaintView.Mode.PAINT_FOREGROUND;
		}
		return null;
	}

	/**
	 * Returns the index of the first selected button, or -1 when none is selected.
	 */
	private int syncLayer() {
		for (int i = 0; i < buttons.length; i++) {
			if (buttons[i].isSelected()) {
				return i;
			}
		}
		return -1;
	}
}
