// Stand-in for the host's API (the ALM server is not available here): only the members the extension calls.
package com.polarion.platform.guice.internal;

import com.google.inject.Binder;
import com.google.inject.binder.LinkedBindingBuilder;
import com.google.inject.multibindings.Multibinder;

/** Contributions of one type; the host reads them as a Guice {@code Set<T>}. */
public class Contributions<T> {
    private final Multibinder<T> multibinder;

    public Contributions(Binder binder, Class<T> type) {
        multibinder = Multibinder.newSetBinder(binder, type);
    }

    public LinkedBindingBuilder<T> addBinding() {
        return multibinder.addBinding();
    }
}
