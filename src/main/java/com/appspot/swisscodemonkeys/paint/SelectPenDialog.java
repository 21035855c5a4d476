/*
 * Shows a dialog for choosing pen size and opacity, with two seek bars and a live preview of the
 * pen. show() puts the starting opacity and size into the fragment arguments, and onCreateDialog
 * reads them back. onCreateDialog then builds the view, sets the ranges and starting positions of
 * both bars, and draws the preview once through applyProgress before it attaches the seek bar
 * listener and the OK listener.
 */
package com.appspot.swisscodemonkeys.paint;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.app.y;
import android.support.v7.app.z;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import cmn.ai;

import com.appspot.swisscodemonkeys.paintfx.R;

public class SelectPenDialog extends AppCompatDialogFragment {
    /**
     * Used as the fragment manager tag in show().
     */
    public static final String TAG = SelectPenDialog.class.getName();
    public static final String ACTION_PEN_SELECTED = TAG + ".ACTION_PEN_SELECTED";

    PenPreviewView previewView;

    private SeekBar sizeSeekBar;
    private SeekBar opacitySeekBar;

    final void applyProgress() {
        // Adds back the same offset that onCreateDialog subtracts from the size, so bar position 0
        // gives the smallest radius rather than zero.
        previewView.radius = sizeSeekBar.getProgress() + ai.b(4.0F);
        previewView.opacity = opacitySeekBar.getProgress();
        previewView.invalidate();
    }

    /**
     * The size is passed as a float, but onCreateDialog truncates it to an int, so 10.7 comes back
     * as 10.
     */
    public static void show(FragmentActivity activity, int opacity, float size) {
        Bundle bundle = new Bundle();
        bundle.putInt("Opacity", opacity);
        bundle.putFloat("FingerRadius", size);
        SelectPenDialog dialog = new SelectPenDialog();
        dialog.setArguments(bundle);
        dialog.show(activity.getSupportFragmentManager(), TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int opacity = getArguments().getInt("Opacity");
        float size = getArguments().getFloat("FingerRadius");

        // Inflated with a null parent because the dialog itself hosts this view.
        View v = getActivity().getLayoutInflater().inflate(R.layout.configure_pen, null);
        previewView = new PenPreviewView(getActivity());
        ((ViewGroup) v.findViewById(R.id.preview)).addView(previewView, 0);

        sizeSeekBar = (SeekBar) v.findViewById(R.id.seekBarSize);
        opacitySeekBar = (SeekBar) v.findViewById(R.id.seekBarOpacity);
        // The max is set before the progress because a seek bar clamps progress to its current
        // max, so opacity values from 0 to 255 survive.
        opacitySeekBar.setMax(255);
        opacitySeekBar.setProgress(opacity);
        sizeSeekBar.setMax(ai.b(44.0F));
        // A size below the offset gives a negative progress, which the seek bar clamps to 0.
        sizeSeekBar.setProgress((int) size - ai.b(4.0F));
        // Has to run after both bars are set up and the preview exists, because it reads both bars
        // and writes to previewView.
        applyProgress();

        SeekBarListener listener = new SeekBarListener(this);
        sizeSeekBar.setOnSeekBarChangeListener(listener);
        opacitySeekBar.setOnSeekBarChangeListener(listener);

        // Use the Builder class for convenient dialog construction
        z builder = new z(getActivity());
        builder.a(v);
        y dialog = builder.c();
        dialog.setTitle(R.string.configure_pen);
        dialog.a(getString(R.string.ok),
                new PenOkListener(this));
        return dialog;
    }
}
