/*
 * Sends a spreadsheet to the SCell service as a multipart form upload. postUpload targets the
 * "file" endpoint and postCompare targets the "comparator" endpoint, and both share one private
 * method. That method reads the whole stream into memory, rejects it if it exceeds the configured
 * attachment size limit, sets the read mode (always true for .xlsm), and POSTs it to the
 * configured host.
 */
package com.brinotia.polarion.extensions.scell;

import com.brinotia.polarion.extensions.scell.properties.extension.ExtensionPropertiesInstanceHolder;
import com.polarion.core.util.logging.Logger;
import com.polarion.core.util.xml.HTMLHelper;

import java.io.InputStream;
import java.util.HashMap;

import javax.ws.rs.BadRequestException;

import lombok.SneakyThrows;

import org.springframework.http.ContentDisposition;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.client.BufferingClientHttpRequestFactory;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

public final class SCellUploader {

    private static final Logger logger = Logger.getLogger(SCellUploader.class);

    private SCellUploader() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    /**
     * Posts to the "file" path under the SCell host, using the shared upload logic.
     */
    public static void postUpload(InputStream is, String fileName, String instanceId) {
        post(is, fileName, instanceId, "file");
    }
    /**
     * Same request as postUpload, but sent to the "comparator" path.
     */
    public static void postCompare(InputStream is, String fileName, String instanceId) {
        post(is, fileName, instanceId, "comparator");
    }

    @SneakyThrows
    private static void post(InputStream is, String fileName, String instanceId, String mode) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.MULTIPART_FORM_DATA);

        ClientHttpRequestFactory factory = new BufferingClientHttpRequestFactory(new SimpleClientHttpRequestFactory());
        RestTemplate restTemplate = new RestTemplate(factory);

        MultiValueMap<String, Object> body = new LinkedMultiValueMap<>();

        MultiValueMap<String, String> fileMap = new LinkedMultiValueMap<>();

        // The multipart part is named "file" and carries the original file name, so the receiving
        // side sees the upload's name.
        ContentDisposition contentDisposition = ContentDisposition.builder("form-data").name("file").filename(fileName).build();
        fileMap.add(HttpHeaders.CONTENT_DISPOSITION, contentDisposition.toString());

        // The entire stream is read into a byte array before the size check, so the stream is
        // fully consumed even when the upload is then rejected.
        HttpEntity<byte[]> fileEntity = new HttpEntity<>(is.readAllBytes(), fileMap);
        // The size is compared in bytes, but the message uses integer division to show KB.
        // Example: 3,000,000 bytes against a 2,097,152 limit is reported as 2929 KB over a 2048 KB
        // limit.
        if (fileEntity.getBody().length > ExtensionPropertiesInstanceHolder.getInstance().getAttachmentMaxSize()) {
            throw new BadRequestException(String.format("Size of Attachment %s (%d KB) exceeds limit of %d KB", fileName, (fileEntity.getBody().length / 1024), (ExtensionPropertiesInstanceHolder.getInstance().getAttachmentMaxSize() / 1024)));
        }
        body.add("file", fileEntity);

        HttpEntity<MultiValueMap<String, Object>> requestEntity = new HttpEntity<>(body, headers);

        String jproHost = ExtensionPropertiesInstanceHolder.getInstance().getJproHostname();

        HashMap<String, String> params = new HashMap<>();
        params.put("instance_id", instanceId);
        // The same instance ID is sent under both "instance_id" and "instanceID".
        params.put("instanceID", instanceId);

        // macro-enabled workbooks are always opened read-only
        if (fileName.endsWith(".xlsm")) {
            params.put("read_mode", String.valueOf(true));
        } else {
            // Other files follow the attachments read-only setting from the extension properties.
            params.put("read_mode", String.valueOf(ExtensionPropertiesInstanceHolder.getInstance().getAttachmentsReadOnly()));
        }

        String  url = String.format("%s/%s?%s", jproHost, mode, HTMLHelper.createURLQueryPart(params));
        logger.info("Sending POST to url: " + url);
        // The response body is read as a String and ignored. With RestTemplate's default error
        // handler, a 4xx or 5xx status throws an exception here.
        restTemplate.postForEntity(
                url,
                requestEntity,
                String.class);
    }
}
