/*
 * Forwards an incoming HTTP request to the SCell host named in the extension properties and relays
 * the answer. processProxyRequest builds the target URI from the request path and copies the
 * request headers minus credentials. It then sends the body with the same HTTP method through a
 * fresh RestTemplate and maps the upstream status, body and content type onto a JAX-RS Response.
 * The proxy prefix is stripped from the path so that the remainder maps onto the configured host.
 */
package com.brinotia.polarion.extensions.scell.rest.service.scell;

import com.brinotia.polarion.extensions.scell.properties.extension.ExtensionPropertiesInstanceHolder;
import com.polarion.core.util.logging.Logger;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.Response;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.BufferingClientHttpRequestFactory;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

public class ScellProxyService {
    private final static Logger logger = Logger.getLogger(ScellProxyService.class);

    @NotNull
    public static ScellProxyService getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Each call builds its own RestTemplate and converters, so no client state is shared between
     * requests.
     */
    public Response processProxyRequest(
            @Nullable String body,
            @NotNull HttpServletRequest request,
            String traceId
    ) throws URISyntaxException {
        final URI uri = buildRequestUri(request);
        final HttpHeaders headers = buildHeaders(request, traceId);
        final HttpEntity<String> httpEntity = new HttpEntity<>(body, headers);
        // The buffering factory keeps request and response bodies in memory, which lets them be
        // read more than once.
        final ClientHttpRequestFactory factory = new BufferingClientHttpRequestFactory(new SimpleClientHttpRequestFactory());
        final RestTemplate restTemplate = new RestTemplate(factory);
        final MappingJackson2HttpMessageConverter converter = new MappingJackson2HttpMessageConverter();
        // This extra Jackson converter is registered only for text/html and is appended after the
        // default converters.
        converter.setSupportedMediaTypes(List.of(MediaType.TEXT_HTML));
        restTemplate.getMessageConverters().add(converter);
        try {
            // The upstream body is read as a String whatever its media type, and the upstream
            // Content-Type is copied onto the response.
            ResponseEntity<String> serverResponse = restTemplate.exchange(uri, HttpMethod.resolve(request.getMethod()), httpEntity, String.class);
            return Response.status(serverResponse.getStatusCode().value())
                    .entity(serverResponse.getBody())
                    .type(serverResponse.getHeaders().getFirst("Content-Type"))
                    .build();
        } catch (HttpStatusCodeException e) {
            // Upstream 4xx and 5xx answers arrive here. Their status and body are passed through,
            // so the caller sees the upstream error instead of a proxy error.
            logger.error(e.getMessage());
            return Response.ok()
                    .status(e.getRawStatusCode())
                    .entity(e.getResponseBodyAsString())
                    .build();
        } catch (Exception e) {
            // Any other failure, such as a connection error, becomes an empty 500 response.
            logger.error(e.getMessage());
            return Response.serverError().build();
        }
    }

    /**
     * Copies every request header, keeping only the first value of a multi-valued header because
     * getHeader returns one value. It then adds the trace id and drops headers that are not
     * forwarded.
     */
    @NotNull
    private static HttpHeaders buildHeaders(@NotNull HttpServletRequest request, String traceId) {
        final HttpHeaders headers = new HttpHeaders();
        Enumeration<String> headerNames = request.getHeaderNames();

        while (headerNames.hasMoreElements()) {
            String headerName = headerNames.nextElement();
            headers.set(headerName, request.getHeader(headerName));
        }
        // The TRACE header carries the caller-supplied trace id to the upstream host.
        headers.set("TRACE", traceId);
        // Without Accept-Encoding the upstream is not asked for a compressed body, so the String
        // read in processProxyRequest is plain text.
        headers.remove("Accept-Encoding");
        // The caller's authorization, cookies and proxy credentials are not passed on to the SCell
        // host.
        headers.remove(HttpHeaders.AUTHORIZATION);
        headers.remove(HttpHeaders.COOKIE);
        headers.remove(HttpHeaders.PROXY_AUTHORIZATION);

        return headers;
    }

    /**
     * Maps the incoming path onto the configured host. For example, a request to
     * /polarion/scell-manager/rest/api/scell/proxy/sheets/1?x=1 goes to the configured base with
     * path /sheets/1 and query x=1.
     */
    @NotNull
    private URI buildRequestUri(@NotNull HttpServletRequest request) throws URISyntaxException {
        String requestUrl = request.getRequestURI();
        // Both the internal and the public API prefix are removed. String.replace strips every
        // occurrence, not only a leading one.
        requestUrl = requestUrl.replace("/polarion/scell-manager/rest/internal/scell/proxy", "");
        requestUrl = requestUrl.replace("/polarion/scell-manager/rest/api/scell/proxy", "");

        String baseUrl = ExtensionPropertiesInstanceHolder.getInstance().getJproHostname();
        // The stripped path is appended after any path that the base URL already contains.
        URI uri = UriComponentsBuilder.fromUri(new URI(baseUrl))
                .path(requestUrl)
                .query(request.getQueryString()) // passed as is; null means no query
                .build(true) // boolean, if 'true' then url/path/query params are already encoded, no further encoding applied
                .toUri();
        return uri;
    }

    /**
     * Lazily creates the single shared instance on the first getInstance call.
     */
    private static class InstanceHolder {
        public static final ScellProxyService instance = new ScellProxyService();
    }

}
