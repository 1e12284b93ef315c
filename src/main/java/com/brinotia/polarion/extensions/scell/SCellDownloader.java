/*
 * Fetches a generated file from the SCell service over HTTP and saves it to a temporary file. The
 * three convenience overloads pass "xlsx" or a null file name to the full method. That method
 * builds the URL from the configured host, sends the request, streams the response body to disk,
 * and returns a FileResult holding a file name whose extension is adjusted to the requested type.
 */
package com.brinotia.polarion.extensions.scell;

import com.brinotia.polarion.extensions.scell.properties.extension.ExtensionPropertiesInstanceHolder;
import com.polarion.core.util.StreamUtils;
import com.polarion.core.util.logging.Logger;

import java.io.File;
import java.io.FileOutputStream;

import org.springframework.http.HttpMethod;
import org.springframework.http.client.BufferingClientHttpRequestFactory;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

public final class SCellDownloader {

    private static final Logger logger = Logger.getLogger(SCellDownloader.class);

    private SCellDownloader() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    /**
     * Defaults to type "xlsx" and the default name "file.xlsx".
     */
    public static FileResult getByInstanceId(String instanceId) {
        return getByInstanceIdAndTypeAndFileName(instanceId, "xlsx", null);
    }

    public static FileResult getByInstanceIdAndFileName(String instanceId, String fileName) {
        return getByInstanceIdAndTypeAndFileName(instanceId, "xlsx", fileName);
    }

    public static FileResult getByInstanceIdAndType(String instanceId, String type) {
        return getByInstanceIdAndTypeAndFileName(instanceId, type, null);
    }

    /**
     * A new RestTemplate is created on every call, with a buffering factory that holds the whole
     * response in memory before the callback reads it.
     */
    public static FileResult getByInstanceIdAndTypeAndFileName(String instanceId, String type, String fileName) {
        ClientHttpRequestFactory factory = new BufferingClientHttpRequestFactory(new SimpleClientHttpRequestFactory());
        RestTemplate restTemplate = new RestTemplate(factory);

        String jproHost = ExtensionPropertiesInstanceHolder.getInstance().getJproHostname();
        // A null type falls back to "xlsx", so every later step has a non-null extension to use.
        String finalType = type == null ? "xlsx" : type;
        String url = String.format("%s/file?instanceID=%s&type=%s", jproHost, instanceId, finalType);
        logger.info("Sending POST to url: " + url);
        return restTemplate.execute(
                url,
                HttpMethod.GET,
                null,
                clientHttpResponse -> {
                    // The temp file gets the requested type as its suffix, for example
                    // download123.csv, so its extension matches the content.
                    File ret = File.createTempFile("download", "." + finalType);
                    StreamUtils.copy(clientHttpResponse.getBody(), new FileOutputStream(ret));
                    String resultFileName = fileName != null ? fileName : "file.xlsx";
                    // String.replace changes every "xlsx" in the name. For type "pdf", "file.xlsx"
                    // becomes "file.pdf", and "xlsx_data.xlsx" becomes "pdf_data.pdf".
                    resultFileName = resultFileName.replace("xlsx", finalType);
                    return new FileResult(resultFileName, ret);
                });
    }
}
