/*
 * Shows a FloatParameter's name above a seek bar from 0 to 100, maps progress linearly onto the
 * parameter's min to max range, writes that value back into the parameter, and forwards seek bar
 * events to every entry in listeners. With a nonzero delay, progress changes are debounced: each
 * change cancels the pending Timer and schedules a new one, whose task posts the notification
 * through handler. Only the last change made within the delay reaches the listeners.
 */
package com.appspot.swisscodemonkeys.effects.view;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.common.DensityUtils;

import com.appspot.swisscodemonkeys.image.effects.AbstractParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A view containing a label and a slider for adjusting an image effect.
 */
public class EffectParameterSlider extends LinearLayout {

    private AbstractParameter.FloatParameter parameter;
    private TextView label;
    private AppCompatSeekBar seekBar;
    private Timer timer;
    private Handler handler;
    /**
     * Debounce time in milliseconds; 0 delivers each progress change at once.
     */
    int delay = 0;

    /**
     * Callers add to this list directly; they get start and stop events as they happen, and
     * progress events only after parameter.value has been updated.
     */
    List<SeekBar.OnSeekBarChangeListener> listeners = new ArrayList<SeekBar.OnSeekBarChangeListener>();

    public EffectParameterSlider(final Context context) {
        this(context, null);
    }

    public EffectParameterSlider(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        // The Handler binds to the Looper of the constructing thread, normally the UI thread, so
        // listener code runs there and not on the Timer thread.
        handler = new Handler();
        label = new TextView(getContext());
        label.setPadding(DensityUtils.dpToPx(16), 0, 0, 0);
        seekBar = new AppCompatSeekBar(getContext());
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        seekBar.setMax(100);
    }

    public void setDelay(int delayMillis) {
        cancelPending();
        delay = delayMillis;
    }

    /**
     * Maps the current value to progress: with min 0, max 2 and value 0.5, progress is round(100 *
     * 0.5 / 2) = 25. Progress is set before this call installs its own listener.
     */
    public void setParameter(AbstractParameter.FloatParameter floatParameter) {
        parameter = floatParameter;
        label.setText(parameter.name);
        float range = parameter.max - parameter.min;
        float value = Float.valueOf(parameter.value);
        int progress = Math.round(100 * (value - parameter.min) / range);
        seekBar.setProgress(progress);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                for (SeekBar.OnSeekBarChangeListener l : listeners) {
                    l.onStopTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {
                for (SeekBar.OnSeekBarChangeListener l : listeners) {
                    l.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
                if (delay == 0) {
                    notifyListeners(seekBar, progress, fromUser);
                } else {
                    cancelPending();
                    scheduleChange(seekBar, progress, fromUser);
                }
            }
        });
        seekBar.invalidate();
    }

    /**
     * Each call cancels any pending Timer and starts a new one; its task posts to handler instead
     * of notifying the listeners directly.
     */
    protected synchronized void scheduleChange(final SeekBar seekBar, final int progress, final boolean fromUser) {
        if (timer != null) {
            cancelPending();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        notifyListeners(seekBar, progress, fromUser);
                    }
                });
            }
        }, delay);
    }

    protected synchronized void cancelPending() {
        if (timer == null) {
            return;
        }
        timer.cancel();
        timer = null;
    }

    /**
     * Recomputes parameter.value from this view's own seek bar rather than from the argument:
     * progress 40 with min -1 and max 1 gives -1 + 0.4 * 2 = -0.2. Listeners still get the
     * original arguments.
     */
    protected synchronized void notifyListeners(final SeekBar seekBar, final int progress, final boolean fromUser) {
        float range = parameter.max - parameter.min;
        parameter.value = parameter.min + (this.seekBar.getProgress() / 100f) * range;
        for (SeekBar.OnSeekBarChangeListener l : listeners) {
            l.onProgressChanged(seekBar, progress, fromUser);
        }
    }

    public float getValue() {
        return Float.valueOf(parameter.value);
    }
}
