/*
 * Form extension that hands the form's object to ScellRenderer in hyperlinks mode and returns the
 * produced markup; it mirrors the attachment variant.
 */
package com.brinotia.polarion.extensions.scell.formextension;

import com.brinotia.polarion.extensions.scell.ScellRenderer;
import com.brinotia.polarion.extensions.scell.properties.extension.ScellMode;
import com.polarion.alm.ui.server.forms.extensions.IFormExtension;
import com.polarion.alm.ui.server.forms.extensions.IFormExtensionContext;
import com.polarion.platform.persistence.model.IPObject;

import org.jetbrains.annotations.NotNull;

public class SCellViewHyperlink implements IFormExtension {
    /**
     * Key under which FormExtensionModule registers this class.
     */
    public static final String ID = "scell-view-hyperlink";

    @Override
    public String render(@NotNull IFormExtensionContext context) {
        // getOldApi unwraps the context object into the type the renderer takes; any other type
        // throws ClassCastException.
        IPObject object = (IPObject) context.object().getOldApi();
        return ScellRenderer.render(object, ScellMode.HYPERLINKS);
    }
}
