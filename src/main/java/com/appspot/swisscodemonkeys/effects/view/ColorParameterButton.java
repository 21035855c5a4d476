/*
 * A labelled colour swatch: inflate2 inflates the color_parameter_button layout, whose root is
 * cast to this class, and keeps its label and colour child views so that setText and setColor can
 * update them.
 */
package com.appspot.swisscodemonkeys.effects.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appspot.swisscodemonkeys.libfx.R;

public class ColorParameterButton extends LinearLayout {
    private TextView labelView;
    private View colorView;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ColorParameterButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ColorParameterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorParameterButton(Context context) {
        super(context);
    }

    /**
     * Only instances built here have labelView and colorView set; one made with a constructor
     * alone has both null, so setText and setColor would throw.
     */
    public static ColorParameterButton inflate2(Context context) {
        ColorParameterButton result =
                (ColorParameterButton) LayoutInflater.from(context).inflate(R.layout.color_parameter_button, null);
        result.labelView = (TextView) result.findViewById(R.id.label);
        result.colorView = result.findViewById(R.id.colorView);
        return result;
    }

    public void setText(String text) {
        labelView.setText(text);
    }

    public void setColor(int color) {
        colorView.setBackgroundColor(color);
    }

}
