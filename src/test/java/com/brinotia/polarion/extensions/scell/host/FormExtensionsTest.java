package com.brinotia.polarion.extensions.scell.host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brinotia.polarion.extensions.scell.formextension.FormExtensionModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.TypeLiteral;
import com.polarion.alm.ui.server.forms.extensions.FormExtensionContribution;
import com.polarion.platform.persistence.model.IPObject;
import com.polarion.subterra.base.location.Location;

import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import standin.host.Store;
import standin.host.WorkItem;

class FormExtensionsTest {

    private static final Injector INJECTOR = Guice.createInjector(new FormExtensionModule());

    private static String render(String formExtensionId, IPObject object) {
        Map<String, FormExtensionContribution> byId = INJECTOR.getInstance(Key.get(new TypeLiteral<Set<FormExtensionContribution>>() { }))
                .stream().collect(Collectors.toMap(FormExtensionContribution::getId, c -> c));
        return INJECTOR.getInstance(byId.get(formExtensionId).getExtensionClass()).render(() -> () -> object);
    }

    @Test
    void savedWorkItemWithSpreadsheetGetsTheFrame() {
        Store store = RunningHost.STORE;
        String frame = render("scell-view", store.getWorkItem("drive", "DR-1"));
        assertTrue(frame.startsWith("<iframe src=\"/polarion/scell-manager-admin/ui/static/index.html?"), frame);
        assertTrue(frame.contains("scellMode=ATTACHMENTS") && frame.contains("workItemId=DR-1") && frame.endsWith("#scell\" style=\"border:none;width:100%;height:550px;\"></iframe>"), frame);
        assertEquals(frame, render("scell-view-attachment", store.getWorkItem("drive", "DR-1")));
        assertTrue(render("scell-view-hyperlink", store.getWorkItem("drive", "DR-2")).contains("scellMode=HYPERLINKS"));
    }

    @Test
    void otherObjectsGetTheirNotices() {
        Store store = RunningHost.STORE;
        assertEquals("<div><p>Workitem not saved yet</p></div>", render("scell-view-attachment", new WorkItem("drive", "NEW")));
        assertEquals("<div><p>No excel File found</p></div>", render("scell-view-attachment", store.getWorkItem("drive", "DR-3")));
        assertEquals("<div><p>No excel File found</p></div>", render("scell-view-hyperlink", store.getWorkItem("drive", "DR-1")));
        assertEquals("<div><p>Hyperlinks for Modules are not supported</p></div>",
                render("scell-view-hyperlink", store.getModule(store.getProject("drive"), Location.getLocation("Design/Spec"))));
    }
}
