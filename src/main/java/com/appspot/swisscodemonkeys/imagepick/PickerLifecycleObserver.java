/*
 * Links a lifecycle owner to the shared ColorPickerRegistry.observers collection. One callback
 * adds an entry and another removes it, so the registration lasts between those two calls. The
 * remaining four callbacks do nothing.
 */
package com.appspot.swisscodemonkeys.imagepick;

import androidx.lifecycle.c_2;
import androidx.lifecycle.m_2;

import colorpicker.ColorPickerRegistry;

class PickerLifecycleObserver implements c_2 {
    @Override
    public final void a(final m_2 owner) {
        ColorPickerRegistry.observers.add(null);
    }
    @Override
    public final void e(final m_2 owner) {
        ColorPickerRegistry.observers.remove(null);
    }
    @Override
    public final void b(final m_2 owner) {
    }
    @Override
    public final void c(final m_2 owner) {
    }
    @Override
    public final void g(final m_2 owner) {
    }
    @Override
    public final void h(final m_2 owner) {
    }
}
