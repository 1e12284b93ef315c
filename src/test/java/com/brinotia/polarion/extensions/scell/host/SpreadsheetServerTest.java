package com.brinotia.polarion.extensions.scell.host;

import static com.brinotia.polarion.extensions.scell.host.RunningHost.get;
import static com.brinotia.polarion.extensions.scell.host.RunningHost.postFile;
import static com.brinotia.polarion.extensions.scell.host.RunningHost.putSettings;
import static com.brinotia.polarion.extensions.scell.host.RunningHost.send;
import static com.brinotia.polarion.extensions.scell.host.RunningHost.text;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brinotia.polarion.extensions.scell.properties.extension.ExtensionPropertiesInstanceHolder;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** The proxy and the spreadsheet actions, against the spreadsheet-server stand-in. */
class SpreadsheetServerTest {

    private static final byte[] COSTS = "item;cost\nseat;75\n".getBytes();

    @Test
    void uploadCompareAndDownloadThroughTheProxy() throws Exception {
        assertEquals(204, postFile("internal/scell/actions/upload?filename=costs.csv&instanceId=a1", "files", "costs.csv", COSTS).statusCode());
        assertEquals(204, postFile("api/scell/actions/compare?filename=old.csv&instanceId=a1", "files", "old.csv", COSTS).statusCode());

        HttpResponse<byte[]> page = send(HttpRequest.newBuilder(URI.create(RunningHost.REST + "internal/scell/proxy/view?instanceID=a1"))
                .header("Cookie", "JSESSIONID=secret").header("Authorization", "Basic c2VjcmV0"));
        assertEquals(200, page.statusCode());
        assertTrue(page.headers().firstValue("Content-Type").orElse("").startsWith("text/html"));
        assertTrue(text(page).contains("File: costs.csv (18 bytes)") && text(page).contains("Compared with: old.csv"), text(page));
        assertEquals(404, get("api/scell/proxy/view?instanceID=unknown").statusCode());

        HttpResponse<byte[]> download = get("api/scell/actions/download?instanceId=a1&type=csv&fileName=costs.xlsx");
        assertArrayEquals(COSTS, download.body());
        assertEquals("attachment; filename=\"costs.csv\"", download.headers().firstValue("Content-Disposition").orElse(null));
    }

    @Test
    void proxyRelaysAnAnswerWithoutContentType() throws Exception {
        HttpServer upstream = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        upstream.createContext("/", exchange -> {
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        upstream.start();
        String jproHost = ExtensionPropertiesInstanceHolder.getInstance().getJproHostname();
        try {
            putSettings(1_048_576, "http://localhost:" + upstream.getAddress().getPort(), true);
            assertEquals(204, get("internal/scell/proxy/ping").statusCode());
        } finally {
            putSettings(1_048_576, jproHost, true);
            upstream.stop(0);
        }
    }

    @Test
    void downloadFromTheHost() throws Exception {
        HttpResponse<byte[]> download = get("internal/scell/actions/download-polarion?projectId=drive&workItemId=DR-2&attachmentId=1-costs.csv");
        assertArrayEquals(Files.readAllBytes(Path.of("stubs/sample-data/projects/drive/workitems/DR-2/costs.csv")), download.body());
    }

    @Test
    void uploadWithoutFilesPartIsRefused() throws Exception {
        HttpResponse<byte[]> response = postFile("internal/scell/actions/upload?filename=c.csv&instanceId=a2", "file", "c.csv", COSTS);
        assertEquals(400, response.statusCode());
        assertEquals("File not found", text(response));
    }

    @Test
    void filesOverTheSizeLimitAreRefused() throws Exception {
        String jproHost = ExtensionPropertiesInstanceHolder.getInstance().getJproHostname();
        try {
            putSettings(10, jproHost, true);
            HttpResponse<byte[]> upload = postFile("api/scell/actions/upload?filename=c.csv&instanceId=a3", "files", "c.csv", COSTS);
            assertEquals(400, upload.statusCode());
            assertEquals("Size of Attachment c.csv (0 KB) exceeds limit of 0 KB", text(upload));
            HttpResponse<byte[]> load = RunningHost.post("internal/projects/drive/workitems/DR-1/actions/loadAttachment?fileName=budget.xlsx&instanceId=a3");
            assertEquals(400, load.statusCode());
            assertTrue(text(load).startsWith("Size of Attachment budget.xlsx"), text(load));
        } finally {
            putSettings(1_048_576, jproHost, true);
        }
    }
}
