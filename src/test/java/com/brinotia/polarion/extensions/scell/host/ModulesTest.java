package com.brinotia.polarion.extensions.scell.host;

import static com.brinotia.polarion.extensions.scell.host.RunningHost.get;
import static com.brinotia.polarion.extensions.scell.host.RunningHost.json;
import static com.brinotia.polarion.extensions.scell.host.RunningHost.post;
import static com.brinotia.polarion.extensions.scell.host.RunningHost.text;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.polarion.subterra.base.location.Location;

import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** A module's spreadsheet attachments and actions. */
class ModulesTest {

    private static final String SPEC = "internal/projects/drive/spaces/Design/modules/Spec";

    @Test
    void loadSaveAndDownload() throws Exception {
        assertEquals("{\"data\":\"spec.xlsx\"}", text(post(SPEC + "/actions/loadExcel?fileName=spec.xlsx&instanceId=m1")));
        assertEquals(204, post("api/projects/drive/spaces/Design/modules/Spec/actions/saveExcel?fileName=spec.xlsx&instanceId=m1").statusCode());
        assertTrue(text(get(SPEC + "/attachments")).contains("{\"name\":\"spec.xlsx\",\"value\":\"spec.xlsx\"}"));
        String savedId = RunningHost.STORE.getModule(RunningHost.STORE.getProject("drive"), Location.getLocation("Design/Spec"))
                .getAttachments().stream().filter(a -> a.getFileName().equals("spec.xlsx")).findFirst().orElseThrow().getId();
        assertTrue(!savedId.equals("1-spec.xlsx"), savedId);
        assertEquals("polarion", json(get(SPEC + "/attachments/" + savedId + "/revisions")).get("content").get(0).get("user").asText());

        HttpResponse<byte[]> download = get(SPEC + "/actions/downloadExcel?fileName=spec.xlsx&instanceId=m1");
        assertArrayEquals(Files.readAllBytes(Path.of("stubs/sample-data/projects/drive/modules/Design/Spec/spec.xlsx")), download.body());
        assertEquals("attachment; filename=\"spec.xlsx\"", download.headers().firstValue("Content-Disposition").orElse(null));
    }

    @Test
    void createAddsAnEmptyWorkbook() throws Exception {
        String id = json(post("api/projects/drive/spaces/Design/modules/Spec/actions/createExcel?filename=draft")).get("data").asText();
        assertTrue(text(get(SPEC + "/attachments")).contains("draft.xlsx"));
        assertEquals(1, json(get(SPEC + "/attachments/" + id + "/revisions?offset=0")).get("totalElements").asInt());
    }
}
