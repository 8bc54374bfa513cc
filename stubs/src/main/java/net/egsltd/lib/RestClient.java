/*
 * Stand-in for the net.egsltd.lib HTTP library, which no registry serves: RestClient sends one
 * request through the served Spring RestTemplate and answers with the status code, the raw body and
 * the body read as JSON (Jackson) into the asked type.
 */
package net.egsltd.lib;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.web.client.ResponseErrorHandler;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

import java.io.IOException;

public class RestClient {

    /** Status code of a request that got no answer. */
    public static final int NO_RESPONSE = -2;

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /**
     * The answer of one request: the status code, the raw body and the body read into the asked
     * type (null when there is none or it is not of that type).
     */
    public static class Result<T> {
        public int statusCode;
        public T body;
        public byte[] rawBody;

        @Override
        public String toString() {
            return "statusCode=" + statusCode + ", body=" + body;
        }
    }

    public static class ClientResponse<T> extends Result<T> {
    }

    public static class Response<T> extends Result<T> {
    }

    public static class ResponseWrapper<T> extends Result<T> {
    }

    /**
     * Sends the request and fills the given answer. An error status is answered, not thrown; when
     * no answer came (no connection), the status code is NO_RESPONSE.
     */
    public static <T, R extends Result<T>> R exchange(R into, HttpMethod method, String url, HttpHeaders headers,
                                                        Object requestBody, Class<T> responseType) {
        RestTemplate restTemplate = new RestTemplate();
        restTemplate.setErrorHandler(new ResponseErrorHandler() {
            @Override
            public boolean hasError(ClientHttpResponse response) throws IOException {
                return false;
            }

            @Override
            public void handleError(ClientHttpResponse response) throws IOException {
            }
        });
        ResponseEntity<byte[]> entity;
        try {
            entity = restTemplate.exchange(url, method, new HttpEntity<Object>(requestBody, headers), byte[].class);
        } catch (RestClientException e) {
            into.statusCode = NO_RESPONSE;
            return into;
        }
        into.statusCode = entity.getStatusCode().value();
        into.rawBody = entity.getBody();
        if (responseType != null && into.rawBody != null && into.rawBody.length > 0) {
            try {
                into.body = MAPPER.readValue(into.rawBody, responseType);
            } catch (IOException e) {
                into.body = null;
            }
        }
        return into;
    }
}
