package com.huawei.bsp.roa.util.restclient;

import com.huawei.bsp.remoteservice.exception.ServiceException;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.stream.Collectors;

/**
 * Stand-in for the platform's REST instance: real HTTP through the JDK client. A relative URL is
 * resolved against the base address in the system property {@value #BASE_URL_PROPERTY}.
 */
public class Restful {
    /**
     * Setting: the base address, such as http://127.0.0.1:8080.
     */
    public static final String BASE_URL_PROPERTY = "rest.base.url";

    private static final HttpClient CLIENT = HttpClient.newHttpClient();

    /**
     * Sends a GET; the parameters become the query string.
     */
    public RestfulResponse get(String url, RestfulParametes parametes, RestfulOptions options)
            throws ServiceException {
        return send("GET", url, parametes, options);
    }

    /**
     * Sends the request: parameters as query string, raw data as body, with the headers.
     */
    public RestfulResponse send(String method, String url, RestfulParametes parametes, RestfulOptions options)
            throws ServiceException {
        String query = parametes.getParamMap().entrySet().stream()
                .map(e -> encode(e.getKey()) + "=" + encode(e.getValue())).collect(Collectors.joining("&"));
        String target = System.getProperty(BASE_URL_PROPERTY) + url + (query.isEmpty() ? "" : "?" + query);
        HttpRequest.BodyPublisher body = parametes.getRawData() == null ? HttpRequest.BodyPublishers.noBody()
                : HttpRequest.BodyPublishers.ofString(parametes.getRawData());
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(target)).method(method, body);
        parametes.getHeaderMap().forEach(request::header);
        if (options != null && options.getRestTimeout() > 0) {
            request.timeout(Duration.ofMillis(options.getRestTimeout()));
        }
        try {
            HttpResponse<String> response = CLIENT.send(request.build(),
                    HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
            if (options != null && response.body().length() > options.getBodySize()) {
                throw new ServiceException("response body exceeds " + options.getBodySize());
            }
            return new RestfulResponse(response.statusCode(), response.body());
        } catch (IOException e) {
            throw new ServiceException("request failed: " + target, e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new ServiceException("request interrupted: " + target, e);
        }
    }

    private static String encode(String value) {
        return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
    }
}
