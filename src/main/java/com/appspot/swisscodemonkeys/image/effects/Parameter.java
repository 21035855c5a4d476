/*
 * Holds named, serializable settings for image effects: a float setting whose value may change
 * while its bounds stay fixed, and an int setting with a changeable value.
 */
package com.appspot.swisscodemonkeys.image.effects;

import java.io.Serializable;

public abstract class Parameter<T> implements Serializable {
    public final String name;

    public Parameter(String name) {
        this.name = name;
    }

    public static final class FloatParameter extends Parameter<Float> {
        /**
         * Stored as passed; nothing here keeps it within min and max.
         */
        public float value;
        public final float min;
        public final float max;

        public FloatParameter(String name, float value, float min, float max) {
            super(name);
            this.value = value;
            this.min = min;
            this.max = max;
        }
    }

    public static final class IntParameter extends Parameter<Integer> {
        public int value;

        /**
         * Passes a null name, so code reading name must allow for null.
         */
        protected IntParameter() {
            super(null);
        }
    }
}
