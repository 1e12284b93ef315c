/*
 * Calls the work-item REST endpoints of the running host against the sample data. It covers
 * listing by spreadsheet mode, reading one item with its attachments and hyperlinks, paging
 * revisions, and the load, save, download and create spreadsheet actions. Requests go to both the
 * internal and api prefixes with the same sub-paths. The store is shared by all tests, and some
 * tests change it: they save DR-3, save EL-1 and create plan-b.xlsx on DR-1. For that reason,
 * DR-1's attachment list is checked with contains rather than by equality.
 */
package com.brinotia.polarion.extensions.scell.host;

import static com.brinotia.polarion.extensions.scell.host.RunningHost.get;
import static com.brinotia.polarion.extensions.scell.host.RunningHost.json;
import static com.brinotia.polarion.extensions.scell.host.RunningHost.post;
import static com.brinotia.polarion.extensions.scell.host.RunningHost.text;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.polarion.alm.tracker.model.IWorkItem;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Work items with spreadsheets, their revisions and their spreadsheet actions. */
class WorkItemsTest {

    /**
     * Prefix for the drive project's work items under the internal path; the api tests spell out
     * their own prefix.
     */
    private static final String DRIVE = "internal/projects/drive/workitems/";

    /**
     * Collects the text of one field from each element of a JSON array, in array order. An element
     * without the field throws NullPointerException, because JsonNode.get returns null.
     */
    private static List<String> values(JsonNode array, String field) {
        List<String> values = new ArrayList<>();
        array.forEach(node -> values.add(node.get(field).asText()));
        return values;
    }

    @Test
    void listsByScellMode() throws Exception {
        // With ~ as the project, ALL spans every project, so elib's EL-1 follows drive's items.
        // HYPERLINKS keeps only DR-2.
        assertEquals(List.of("DR-1", "DR-2"), values(json(get("internal/projects/drive/workitems?scellMode=ATTACHMENTS")), "id"));
        assertEquals(List.of("DR-2"), values(json(get("api/projects/drive/workitems?scellMode=HYPERLINKS")), "id"));
        assertEquals(List.of("DR-1", "DR-2", "EL-1"), values(json(get("api/projects/~/workitems?scellMode=ALL")), "id"));
    }

    @Test
    void oneWorkItemWithItsSpreadsheets() throws Exception {
        JsonNode workItem = json(get(DRIVE + "DR-2"));
        assertEquals("Cost plan", workItem.get("title").asText());
        assertEquals("2024-04-15T00:00:00", workItem.get("created").asText());
        assertEquals(50.0, workItem.get("priority").asDouble());
        // Hyperlinks keep their stored order, so plan.xlsx comes before costs.csv.
        assertEquals(List.of("plan.xlsx", "costs.csv"), values(json(get(DRIVE + "DR-2/hyperlinks")), "name"));
        assertTrue(values(json(get(DRIVE + "DR-1/attachments")), "name").contains("budget.xlsx"));
        // The attachments listing must leave out the .txt file even though it lists the .xlsx one.
        assertTrue(!values(json(get(DRIVE + "DR-1/attachments")), "name").contains("notes.txt"));
    }

    @Test
    void revisionsArePaged() throws Exception {
        JsonNode page = json(get(DRIVE + "DR-2/revisions"));
        assertEquals(1, page.get("totalElements").asInt());
        assertEquals("admin", page.get("content").get(0).get("user").asText());
        // Attachment ids join a number and the file name with a hyphen, as in 1-costs.csv. An
        // attachment's revisions take the same page and size parameters.
        assertEquals(1, json(get(DRIVE + "DR-2/attachments/1-costs.csv/revisions?page=0&size=5")).get("content").size());
        // Giving both page and offset is refused with 400, the BadRequestException that
        // PageRequestBean throws.
        assertEquals(400, get(DRIVE + "DR-2/revisions?page=0&offset=0").statusCode());

        // DR-3 is saved twice directly in the store. The revision recorded between the saves is
        // second newest, so page 1 of size 1 must hold it, which shows that revisions are listed
        // newest first.
        IWorkItem workItem = RunningHost.STORE.getWorkItem("drive", "DR-3");
        workItem.save();
        String secondNewest = workItem.getRevision();
        workItem.save();
        JsonNode secondPage = json(get(DRIVE + "DR-3/revisions?page=1&size=1"));
        assertEquals(secondNewest, secondPage.get("content").get(0).get("revision").asText());
        // offset=1 with size=1 falls on page 1/1 = 1, the same page as page=1, so the two contents
        // must match.
        assertEquals(secondPage.get("content"), json(get(DRIVE + "DR-3/revisions?offset=1&size=1")).get("content"));
    }

    @Test
    void savedSpreadsheetBecomesANewAttachmentInANewRevision() throws Exception {
        String workItem = "api/projects/elib/workitems/EL-1";
        // The instance id w1 ties the load, the save and the download together. The data field
        // holds the loaded file name.
        assertEquals("{\"data\":\"loans.csv\"}", text(post(workItem + "/actions/loadAttachment?fileName=loans.csv&instanceId=w1")));
        assertEquals(204, post(workItem + "/actions/saveExcel?fileName=loans.csv&instanceId=w1").statusCode());

        JsonNode revisions = json(get(workItem + "/revisions?offset=0&size=1"));
        assertEquals(2, revisions.get("totalElements").asInt());
        assertEquals(revisions.get("content").get(0).get("revision").asText(), RunningHost.STORE.getWorkItem("elib", "EL-1").getRevision());
        assertEquals(List.of("loans.csv"), values(json(get(workItem + "/attachments")), "name"));
        // Saving replaced the attachment: a new loans.csv is listed, and the old 1-loans.csv now
        // appears among the deleted attachments.
        assertEquals(List.of("1-loans.csv"), values(json(get(workItem + "/deleted-attachments")), "id"));
        // The download for w1 still returns the bytes of the sample loans.csv.
        assertArrayEquals(Files.readAllBytes(Path.of("stubs/sample-data/projects/elib/workitems/EL-1/loans.csv")),
                get(workItem + "/actions/downloadExcel?instanceId=w1").body());
    }

    @Test
    void hyperlinksLoadFromTheRepositoryAndFromFiles() throws Exception {
        // An https hyperlink is read from the repository copy under sample-data/repo, and the data
        // field holds only its file name.
        assertEquals("{\"data\":\"plan.xlsx\"}",
                text(post(DRIVE + "DR-2/actions/loadHyperLink?uri=https://alm.example/repo/Drive/plan.xlsx&instanceId=w2")));
        assertArrayEquals(Files.readAllBytes(Path.of("stubs/sample-data/repo/Drive/plan.xlsx")),
                get("internal/scell/actions/download?instanceId=w2").body());

        String file = Path.of("stubs/sample-data/repo/Drive/costs.csv").toAbsolutePath().toString();
        // A file: URI is read from disk, and here the data field is the whole absolute path, not
        // just the file name. The download for w3 asks for type csv.
        assertEquals("{\"data\":\"" + file + "\"}", text(post(DRIVE + "DR-2/actions/loadHyperLink?uri=file:" + file + "&instanceId=w3")));
        assertArrayEquals(Files.readAllBytes(Path.of(file)), get("internal/scell/actions/download?instanceId=w3&type=csv").body());
    }

    @Test
    void createdSpreadsheetIsACopyOfTheEmptyWorkbook() throws Exception {
        // The filename parameter has no extension, and the created attachment is named
        // plan-b.xlsx.
        assertEquals("{\"data\":\"plan-b.xlsx\"}", text(post(DRIVE + "DR-1/actions/createExcel?filename=plan-b")));
        assertTrue(values(json(get(DRIVE + "DR-1/attachments")), "name").contains("plan-b.xlsx"));
        assertEquals("{\"data\":\"plan-b.xlsx\"}", text(post(DRIVE + "DR-1/actions/loadAttachment?fileName=plan-b.xlsx&instanceId=w4")));
        // The new attachment's bytes equal the empty.xlsx resource on the test class path.
        assertArrayEquals(getClass().getClassLoader().getResourceAsStream("empty.xlsx").readAllBytes(),
                get(DRIVE + "DR-1/actions/downloadExcel?instanceId=w4").body());
    }
}
