// Stand-in for the host's API (the ALM server is not available here): only the members the extension calls.
package com.polarion.core.util.xml;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.stream.Collectors;

public final class HTMLHelper {
    private HTMLHelper() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    /** "a=1&amp;b=x%2Fy": names and values URL-encoded, joined with '&amp;'. */
    public static String createURLQueryPart(Map<String, String> params) {
        return params.entrySet().stream()
                .map(e -> encode(e.getKey()) + "=" + encode(e.getValue()))
                .collect(Collectors.joining("&"));
    }

    private static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
