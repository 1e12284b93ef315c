package com.brinotia.polarion.extensions.scell.host;

import static com.brinotia.polarion.extensions.scell.host.RunningHost.get;
import static com.brinotia.polarion.extensions.scell.host.RunningHost.putSettings;
import static com.brinotia.polarion.extensions.scell.host.RunningHost.send;
import static com.brinotia.polarion.extensions.scell.host.RunningHost.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brinotia.polarion.extensions.scell.properties.extension.ExtensionPropertiesInstanceHolder;

import java.io.File;
import java.io.FileReader;
import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class SettingsTest {

    @Test
    void putIsSavedBesideTheJarAndReadBack() throws Exception {
        String jproHost = ExtensionPropertiesInstanceHolder.getInstance().getJproHostname();
        try {
            assertEquals(204, putSettings(2_000_000, jproHost, true).statusCode());
            Properties saved = new Properties();
            try (FileReader reader = new FileReader(new File("target/extension.properties"))) {
                saved.load(reader);
            }
            assertEquals("2000000", saved.getProperty("jpro.maxSize"));
            assertEquals(jproHost, saved.getProperty("jpro.hostname"));
            assertEquals("{\"demoMode\":\"full\",\"jproMaxSize\":2000000,\"jproHostname\":\"" + jproHost
                    + "\",\"attachmentReadOnly\":false,\"hyperlinkReadOnly\":true}", text(get("api/scell/properties")));
        } finally {
            putSettings(1_048_576, jproHost, true);
        }
    }

    @Test
    void apiRefusesACallWithoutSignIn() throws Exception {
        String json = "{\"jproMaxSize\":1048576,\"jproHostname\":\"" + ExtensionPropertiesInstanceHolder.getInstance().getJproHostname()
                + "\",\"attachmentReadOnly\":false,\"hyperlinkReadOnly\":true}";
        assertEquals(401, send(HttpRequest.newBuilder(URI.create(RunningHost.REST + "api/scell/properties"))
                .header("Content-Type", "application/json").PUT(HttpRequest.BodyPublishers.ofString(json))).statusCode());
        assertEquals(200, get("api/scell/properties").statusCode());
    }

    @Test
    void writableHyperlinksAreRefused() throws Exception {
        HttpResponse<byte[]> response = putSettings(1_048_576, ExtensionPropertiesInstanceHolder.getInstance().getJproHostname(), false);
        assertEquals(400, response.statusCode());
        assertTrue(text(response).contains("only read only"));
    }
}
