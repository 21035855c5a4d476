/*
 * Declares an empty final class with no fields or methods, which nothing can subclass.
 */
package com.zalnonex.image.layer;

public final class LayerDefaults {
}
