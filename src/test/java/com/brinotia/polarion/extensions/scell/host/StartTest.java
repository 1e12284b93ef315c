/*
 * Runs against the host shared through RunningHost and checks that the activator it started is the
 * plugin and holds a bundle, and that the version and context endpoints return fixed JSON.
 */
package com.brinotia.polarion.extensions.scell.host;

import static com.brinotia.polarion.extensions.scell.host.RunningHost.HOST;
import static com.brinotia.polarion.extensions.scell.host.RunningHost.get;
import static com.brinotia.polarion.extensions.scell.host.RunningHost.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brinotia.polarion.extensions.scell.SCellPlugin;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

class StartTest {

    @Test
    void activatorStartsWithTheFrameworksContext() {
        assertTrue(HOST.activator instanceof SCellPlugin);
        // Host passes the framework's bundle context to start, so a null bundle here means the
        // activator did not keep it.
        assertNotNull(((SCellPlugin) HOST.activator).getBundle());
    }

    @Test
    void versionComesFromTheManifestWithItsCacheHeader() throws Exception {
        String version = "{\"bundleName\":\"SCell Manager\",\"bundleVendor\":\"Brinotia\",\"bundleVersion\":\"1.0.0\"}";
        assertEquals(version, text(get("api/version")));
        // The internal path must return the same body as the api path. Its response is kept so the
        // header can be read: max-age=3600 allows caching for one hour.
        HttpResponse<byte[]> response = get("internal/version");
        assertEquals(version, text(response));
        assertEquals("no-transform, max-age=3600", response.headers().firstValue("Cache-Control").orElse(null));
    }

    @Test
    void contextNamesTheRestApp() throws Exception {
        assertEquals("{\"extensionContext\":\"scell-manager\",\"baseUrl\":\"/polarion/scell-manager\","
                + "\"restUrl\":\"/polarion/scell-manager/rest\"}", text(get("api/context")));
    }
}
