/*
 * Effect parameters that carry a name and can be serialized. FloatParameter adds a boxed current
 * value with fixed min and max bounds, and IntColorParameter holds a plain int value.
 */
package com.appspot.swisscodemonkeys.image.effects;

import java.io.Serializable;

/**
 * Parameter base class for image effect parameters.
 */

public abstract class AbstractParameter<T> implements Serializable {
    public final String name;

    public AbstractParameter(String name) {
        this.name = name;
    }

    public static class FloatParameter extends AbstractParameter<Float>  {
        public Float value;
        public final float min;
        public final float max;

        public FloatParameter(String name, float value, float min, float max) {
            super(name);
            this.value = value;
            this.min = min;
            this.max = max;
        }
    }

    public static class IntColorParameter extends AbstractParameter<Integer> {
        public int value;

        /**
         * This constructor is protected and passes a null name, so only subclasses or same-package
         * code can create one, and its name stays null.
         */
        protected IntColorParameter() {
            super(null);
        }
    }
}
