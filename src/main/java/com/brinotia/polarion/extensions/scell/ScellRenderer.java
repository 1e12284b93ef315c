/*
 * Produces the HTML shown for a Polarion work item or module: either a short message or an iframe
 * that loads the SCell static page. The generic render method dispatches on the object's type.
 * Each typed overload first checks whether the object is saved and whether the selected mode has a
 * spreadsheet to show, returning a message if not. Otherwise it builds a query string identifying
 * the object and embeds the page at a fixed 550px height.
 */
package com.brinotia.polarion.extensions.scell;

import static j2html.TagCreator.div;
import static j2html.TagCreator.iframe;
import static j2html.TagCreator.p;

import com.brinotia.polarion.extensions.scell.properties.extension.ScellMode;
import com.brinotia.polarion.extensions.scell.util.AttachmentUtils;
import com.brinotia.polarion.extensions.scell.util.HyperLinkUtils;
import com.polarion.alm.tracker.model.IModule;
import com.polarion.alm.tracker.model.IWorkItem;
import com.polarion.core.util.logging.Logger;
import com.polarion.core.util.xml.HTMLHelper;
import com.polarion.platform.persistence.model.IPObject;
import com.polarion.subterra.base.location.ILocation;

import java.util.HashMap;

public final class ScellRenderer {

    static Logger logger = Logger.getLogger(ScellRenderer.class);

    private ScellRenderer() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    /**
     * Only work items and modules are handled; any other object type, including null, gets a "Not
     * Supported" div.
     */
    public static String render(IPObject object, ScellMode scellMode) {

        if (object instanceof IWorkItem workItem) {
            return render(workItem, scellMode);
        } else if (object instanceof IModule module) {
            return render(module, scellMode);
        } else {
            return div("Not Supported").render();
        }
    }

    /**
     * The checks run in a set order: an unsaved work item is reported first, then a missing Excel
     * hyperlink or attachment for the chosen mode. Only after all checks pass is the iframe built.
     */
    public static String render(IWorkItem workItem, ScellMode scellMode) {

        if (!workItem.isPersisted()) {
            return div().with(
                    p("Workitem not saved yet")
            ).render();
        }

        if (scellMode.equals(ScellMode.HYPERLINKS) && HyperLinkUtils.findExcelLink(workItem).isEmpty()) {
            return div().with(
                    p("No excel File found")
            ).render();
        }

        if (scellMode.equals(ScellMode.ATTACHMENTS) && AttachmentUtils.findExcelAttachment(workItem).isEmpty()) {
            return div().with(
                    p("No excel File found")
            ).render();
        }

        final String workItemId = workItem.getId();
        final String projectId = workItem.getProjectId();
        final String revision = workItem.getRevision();

        logger.info("WorkItemId: " + workItemId);
        logger.info("ProjectId: " + projectId);
        logger.info("revision: " + revision);

        HashMap<String, String> params = new HashMap<>();
        params.put("scellMode", scellMode.name());
        params.put("projectId", projectId);
        params.put("workItemId", workItemId);
        // A null revision leaves the parameter out entirely rather than sending an empty value.
        if (revision != null) {
            params.put("revision", revision);
        }
        params.put("showFullScreen", String.valueOf(true));
        // The height parameter goes to the embedded page, while the iframe element itself is
        // styled separately below.
        params.put("height", "450px");

        return iframe()
                  .withSrc("/polarion/scell-manager-admin/ui/static/index.html?" + HTMLHelper.createURLQueryPart(params) + "#scell")
                  .withStyle("border:none;width:100%;height:550px;")
                  .render();
    }

    /**
     * The Excel-attachment check runs before the hyperlink check. As a result, HYPERLINKS mode
     * always ends at the "not supported" message, and only ATTACHMENTS mode can reach the iframe.
     */
    public static String render(IModule module, ScellMode scellMode) {

        if (!module.isPersisted()) {
            return div().with(
                    p("Module not saved yet")
            ).render();
        }

        if (scellMode.equals(ScellMode.ATTACHMENTS) && AttachmentUtils.findExcelAttachment(module).isEmpty()) {
            return div().with(
                    p("No excel File found")
            ).render();
        }

        if (scellMode.equals(ScellMode.HYPERLINKS)) {
            return div().with(
                    p("Hyperlinks for Modules are not supported")
            ).render();
        }

        final ILocation moduleLocation = module.getModuleLocation();
        // The space and module IDs come from the first and last components of the module's
        // repository location, so a location with components "Design" and "Spec" gives spaceId
        // "Design" and moduleId "Spec".
        final String spaceId = moduleLocation.getFirstComponent();
        final String moduleId = moduleLocation.getLastComponent();
        final String projectId = module.getProjectId();

        logger.info("spaceId: " + spaceId);
        logger.info("moduleId: " + moduleId);
        logger.info("ProjectId: " + projectId);

        // Unlike the work item query, this one identifies the module by space and module ID and
        // sends no revision.
        HashMap<String, String> params = new HashMap<>();
        params.put("scellMode", scellMode.name());
        params.put("projectId", projectId);
        params.put("spaceId", spaceId);
        params.put("moduleId", moduleId);
        params.put("showFullScreen", String.valueOf(true));
        params.put("height", "450");

        return iframe()
                   .withSrc("/polarion/scell-manager-admin/ui/static/index.html?" + HTMLHelper.createURLQueryPart(params) + "#scell")
                   .withStyle("border:none;width:100%;height:550px;")
                   .render();
    }
}
