/*
 * Registers the form extensions with the platform's Guice contribution set, so forms can embed a
 * renderer by its ID. The attachment view is bound twice, once under its own ID and once under the
 * extra ID scell-view, so either ID reaches the same class. The hyperlink view is bound once.
 */
package com.brinotia.polarion.extensions.scell.formextension;

import com.google.inject.AbstractModule;
import com.polarion.alm.ui.server.forms.extensions.FormExtensionContribution;
import com.polarion.platform.guice.internal.Contributions;

public class FormExtensionModule extends AbstractModule {

    @Override
    protected void configure() {
        Contributions<FormExtensionContribution> contributions = new Contributions<>(binder(), FormExtensionContribution.class);

        contributions
                .addBinding()
                .toInstance(
                        new FormExtensionContribution(
                                SCellViewAttachment.class,
                                SCellViewAttachment.ID
                        )
                );

        // Second binding of the same class under another ID; without it the scell-view ID would
        // not resolve to any extension.
        contributions
                .addBinding()
                .toInstance(
                        new FormExtensionContribution(
                                SCellViewAttachment.class,
                                "scell-view"
                        )
                );

        contributions
                .addBinding()
                .toInstance(
                        new FormExtensionContribution(
                                SCellViewHyperlink.class,
                                SCellViewHyperlink.ID
                        )
                );
    }
}
