/*
 * Lets the user choose pen opacity and finger radius. show packs the current values into fragment
 * arguments, onCreateDialog seeds two seek bars from them, and each seek bar change goes through
 * updatePreview into the preview view's fields. Pressing OK sends a local broadcast with
 * ACTION_PEN_SELECTED carrying the preview's opacity and radius, which PaintFragment receives.
 * Those preview fields are where the chosen values are held between a drag and the broadcast.
 */
package com.appspot.swisscodemonkeys.paint;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import app.common.DensityUtils;

import com.appspot.swisscodemonkeys.paintfx.R;

/**
 * A dialog fragment that allows selecting pen opacity and size for the EffectPaintView.
 */
public class PenConfigDialog extends AppCompatDialogFragment {
	public static final String TAG = "com.appspot.swisscodemonkeys.paint.c";
	public static final String PREF_OPACITY = "opacity";
	public static final String PREF_FINGER_RADIUS = "fingerSize";
	public static final String EXTRA_FINGER_RADIUS = "FingerRadius";
	public static final String EXTRA_OPACITY = "Opacity";
	/**
	 * Built from TAG so the action string does not clash with other local broadcasts.
	 */
	public static final String ACTION_PEN_SELECTED = TAG + ".ACTION_PEN_SELECTED";
	private PenPreviewView previewView;
	private SeekBar sizeSeekBar;
	private SeekBar opacitySeekBar;

	public static void show(FragmentActivity activity, int opacity, float fingerRadius) {
		final Bundle args = new Bundle();
		args.putInt(EXTRA_OPACITY, opacity);
		args.putFloat(EXTRA_FINGER_RADIUS, fingerRadius);
		final PenConfigDialog dialog = new PenConfigDialog();
		dialog.setArguments(args);
		dialog.show(activity.getSupportFragmentManager(), TAG);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Read from the arguments, which the framework keeps when it recreates the fragment.
		int opacity = getArguments().getInt(EXTRA_OPACITY);
		float fingerRadius = getArguments().getFloat(EXTRA_FINGER_RADIUS);

		final View view = getActivity().getLayoutInflater().inflate(R.layout.configure_pen, null);
		previewView = new PenPreviewView(getActivity());
		final ViewGroup preview = (ViewGroup) view.findViewById(R.id.preview);
		preview.addView(previewView, 0);

		sizeSeekBar = (SeekBar) view.findViewById(R.id.seekBarSize);
		opacitySeekBar = (SeekBar) view.findViewById(R.id.seekBarOpacity);
		// Progress 0 to 255 is used directly as the paint alpha.
		opacitySeekBar.setMax(255);
		opacitySeekBar.setProgress(opacity);
		//the minimum radius size (for finger size in dp)
		int baseFingerRadius = DensityUtils.dpToPx(4.0F);
		sizeSeekBar.setMax(DensityUtils.dpToPx(44.0F));
		// The bar holds radius minus the 4 dp minimum, so radii span 4 dp to 48 dp; e.g. at
		// density 2 a 32 px radius gives progress 32 - 8 = 24; the cast drops any fraction.
		sizeSeekBar.setProgress((int) fingerRadius - baseFingerRadius);
		// Must run after both bars are seeded, since it reads their progress into the preview.
		updatePreview();

		SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				updatePreview();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
		};

		sizeSeekBar.setOnSeekBarChangeListener(listener);
		opacitySeekBar.setOnSeekBarChangeListener(listener);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setView(view);
		AlertDialog dialog = builder.create();
		dialog.setTitle(R.string.configure_pen);
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(com.appspot.swisscodemonkeys.libfx.R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						Intent intent = new Intent(ACTION_PEN_SELECTED);
						// Sends the preview's fields rather than reading the bars; updatePreview
						// keeps the two in step.
						intent.putExtra(EXTRA_OPACITY, previewView.opacity);
						intent.putExtra(EXTRA_FINGER_RADIUS, previewView.fingerRadius);
						LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
					}
				});
		return dialog;
	}

	private void updatePreview() {
		//the minimum radius size (for finger size in dp)
		int baseFingerRadius = DensityUtils.dpToPx(4.0F);
		// Undoes the offset applied when the size bar was seeded, e.g. progress 24 plus 8 px gives
		// 32 px.
		previewView.fingerRadius = sizeSeekBar.getProgress() + baseFingerRadius;
		previewView.opacity = opacitySeekBar.getProgress();
		previewView.invalidate();
	}

	private static final class PenPreviewView extends View {
		protected int opacity;
		private final Paint paint = new Paint();
		private float fingerRadius;

		public PenPreviewView(Context context) {
			super(context);
			paint.setColor(Color.WHITE);
			paint.setStyle(Paint.Style.FILL);
			paint.setAntiAlias(true);
			paint.setDither(true);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
		}

		@Override
		protected void onDraw(Canvas canvas) {
			paint.setColor(Color.GRAY);
			canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
			paint.setColor(Color.WHITE);
			// setAlpha must follow setColor, which resets alpha to the color's own; opacity 128
			// draws a half-transparent white disc over the gray fill.
			paint.setAlpha(opacity);
			canvas.drawCircle(getWidth() / 2, getHeight() / 2, fingerRadius, paint);
		}
	}
}
