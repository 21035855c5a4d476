/*
 * Builds drawables that restyle themselves by view state: a gradient with a rounded outline whose
 * color filter follows the pressed, focused and selected states, and a state list that shows a
 * given shape with a tinted overlay in each of those states.
 */
package scm.drawables;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;

public final class DrawableFactory {

    public static Drawable createRoundedDrawable(int color, float radiusPX) {
        // Equal top and bottom colors give a flat fill, and the zero-width transparent stroke
        // draws no outline.
        return createStatefulDrawable(color, color, Color.TRANSPARENT, 0, radiusPX);
    }

    public static Drawable createStatefulDrawable(int fillColorTop, int fillColorBottom,
            int strokeColor, int strokeWidth, float radiusPX) {
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {fillColorTop, fillColorBottom}) {
                
            // Reporting stateful makes views pass their drawable state to this drawable, so
            // onStateChange runs.
            @Override
            public boolean isStateful() {
                return true;
            }

            @Override
            protected boolean onStateChange(int[] state) {
                boolean pressed = false;
                for (int st : state) {
                    if (st == android.R.attr.state_pressed) {
                        pressed = true;
                        break;
                    }
                }
                // Pressed is checked first and overrides focused or selected, which only apply
                // when the state does not contain pressed.
                if (!pressed) {
                    boolean selected = false;
                    for (int st : state) {
                        if (st == android.R.attr.state_focused || st == android.R.attr.state_selected) {
                            selected = true;
                            break;
                        }
                    }
                    if (selected) {
                        this.setColorFilter(0x44ffffff, PorterDuff.Mode.SRC_ATOP);
                    } else {
                        // With none of the three states present, the filter is removed and the
                        // plain gradient shows.
                        this.setColorFilter(null);
                    }
                } else {
                    this.setColorFilter(0x44000000, PorterDuff.Mode.SRC_ATOP);
                }
                // Passed on so the superclass can still handle its own reaction to the state
                // change.
                return super.onStateChange(state);
            }
        };
        gradientDrawable.setStroke(strokeWidth, strokeColor);
        gradientDrawable.setCornerRadius(radiusPX);

        return gradientDrawable;
    }

    public static Drawable createStateListDrawable(ShapeDrawable shapeDrawable) {
        Drawable pressedDrawable = createTintedLayer(shapeDrawable, 0x44000000);
        Drawable focusedDrawable = createTintedLayer(shapeDrawable, 0x44ffffff);

        // The first added entry that matches the current state is chosen, so pressed beats focused
        // and selected, and the empty set, which matches any state, must come last as the
        // fallback.
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[] {android.R.attr.state_pressed}, pressedDrawable);
        stateListDrawable.addState(new int[] {android.R.attr.state_focused}, focusedDrawable);
        stateListDrawable.addState(new int[] {android.R.attr.state_selected}, focusedDrawable);
        stateListDrawable.addState(new int[] {}, shapeDrawable);

        return stateListDrawable;
    }

    private static Drawable createTintedLayer(ShapeDrawable shapeDrawable, int color) {
        ShapeDrawable layerShapeDrawable = new PaintDrawable(color);
        try {
            // The overlay gets a clone of the base shape so it is drawn with the same outline as
            // the shape it tints.
            layerShapeDrawable.setShape(shapeDrawable.getShape().clone());
        } catch (CloneNotSupportedException err) {
            throw new IllegalArgumentException("ShapeDrawable's Shape should implement clone()");
        }
        // Layers draw in array order, so the colored overlay is painted on top of the base shape.
        return new LayerDrawable(new Drawable[] {shapeDrawable, layerShapeDrawable});
    }
}
