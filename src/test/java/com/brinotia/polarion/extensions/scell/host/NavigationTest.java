package com.brinotia.polarion.extensions.scell.host;

import static com.brinotia.polarion.extensions.scell.host.RunningHost.BASE;
import static com.brinotia.polarion.extensions.scell.host.RunningHost.send;
import static com.brinotia.polarion.extensions.scell.host.RunningHost.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpRequest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** The navigation entries as the host's page shows them, and the admin page they open. */
class NavigationTest {

    private static String hostPage() throws Exception {
        return text(send(HttpRequest.newBuilder(URI.create(BASE))));
    }

    private static int status(String url) throws Exception {
        return send(HttpRequest.newBuilder(URI.create(BASE).resolve(url))).statusCode();
    }

    @Test
    void entriesOpenTheAdminPageForEachScope() throws Exception {
        String page = hostPage();
        String admin = "/polarion/scell-manager-admin/ui/static/index.html?";
        // attachments are writable in the tests' settings; hyperlinks stay read-only
        assertTrue(page.contains("<a href=\"" + admin + "scellMode=Attachment&amp;scope=&amp;readOnly=false#attachmentview\">SCell Attachment View (global)"), page);
        assertTrue(page.contains("<a href=\"" + admin + "scellMode=Attachment&amp;scope=project%2Fdrive%2F&amp;readOnly=false#attachmentview\">SCell Attachment View (drive)"), page);
        assertTrue(page.contains("<a href=\"" + admin + "scellMode=Hyperlink&amp;scope=&amp;readOnly=true#hyperlinkview\">SCell HyperLink View (global)"), page);
        assertTrue(page.contains("<a href=\"" + admin + "scellMode=Hyperlink&amp;scope=project%2Felib%2F&amp;readOnly=true#hyperlinkview\">SCell HyperLink View (elib)"), page);
    }

    @Test
    void linkedPagesAndIconsAreServed() throws Exception {
        Matcher links = Pattern.compile("(?:href|src)=\"(/polarion/scell-manager-admin/[^\"#]*)").matcher(hostPage());
        int count = 0;
        while (links.find()) {
            assertEquals(200, status(links.group(1).replace("&amp;", "&")), links.group(1));
            count++;
        }
        assertTrue(count > 12, "links and icons: " + count);
    }
}
