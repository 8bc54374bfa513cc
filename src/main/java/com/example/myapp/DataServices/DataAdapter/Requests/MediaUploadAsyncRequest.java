/*
 * Uploads a batch of media items as a JSON POST and turns the server's wrapped reply into an array
 * of MediaUploadResponse. The HTTP layer must answer 200 with a body; after that, a status field
 * inside the JSON decides the outcome. On an inner status of 200, each element of the data array
 * is read into a response object stamped with that element's own status. Other inner statuses map
 * to HttpClientErrorException, or to a plain Exception for unlisted codes.
 */
package com.example.myapp.DataServices.DataAdapter.Requests;

import Log2.Logger;

import com.example.myapp.DataServices.DataAdapter.MyRestClient;
import com.example.myapp.DataServices.DataAdapter.Responses.MediaUploadResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.SpringFactory;
import com.example.myapp.DataServices.RequestDataContainer.MediaUploadItem;
import net.talrelia.networking.AsyncRequest;
import com.example.myapp.networking.RequestCallback;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestTemplate;

public class MediaUploadAsyncRequest extends AsyncRequest {

    private static final String TAG = "MediaUploadAsyncRequest";

    private final String _mediaUploadUrl;
    private final MediaUploadItem[] _mediaUploadItems;

    public MediaUploadAsyncRequest(MediaUploadItem[] mediaUploadItems, String mediaUploadUrl, RequestCallback requestCallback) {
        super(requestCallback);
        _mediaUploadItems = mediaUploadItems;
        _mediaUploadUrl = mediaUploadUrl;
    }

    @Override
    protected MediaUploadResponse[] executeRequest() throws Exception {
        try {
            final RestTemplate restTemplate = SpringFactory.getRestTemplate();
            final HttpHeaders headers = MyRestClient.getDefaultHeader(null);
            // The default headers are fetched fresh for each execution, so setting the JSON
            // content type here affects only this request.
            headers.setContentType(MediaType.APPLICATION_JSON);
            // The item array is serialized as the JSON body, and the reply is kept as a raw
            // JsonNode so its envelope can be inspected before mapping.
            ResponseEntity<JsonNode> result = restTemplate.exchange(_mediaUploadUrl, HttpMethod.POST, new HttpEntity<>(_mediaUploadItems, headers), JsonNode.class);
            final JsonNode response = result.getBody();
            // A missing body and a non-OK HTTP status are both rejected with the HTTP status
            // itself, before the inner status is read.
            if (response == null || result.getStatusCode() != HttpStatus.OK) {
                throw new HttpClientErrorException(result.getStatusCode(), "network http-exception");
            } else {
                // findPath returns the first "status" field found anywhere in the tree; if the
                // field is missing, asInt gives 0, which ends in the generic Exception branch.
                final int status = response.findPath("status").asInt();
                if (status == 200) {
                    final ObjectMapper objectMapper = new ObjectMapper();
                    // Unknown properties are ignored, so extra server fields do not make the
                    // per-item mapping fail.
                    objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                    // The same tree search finds "data"; if it is absent or not an array, the
                    // method returns null instead of an empty array.
                    final JsonNode data = response.findPath("data");
                    if (data.isArray()) {
                        final int count = data.size();
                        final MediaUploadResponse[] array = new MediaUploadResponse[count];
                        for (int i = 0; i < count; i++) {
                            final JsonNode jsonNode = data.get(i);
                            // Each element is its own envelope: its nested "data" node becomes the
                            // response object and its "status" is copied onto it, e.g.
                            // {status:200, data:{...}} gives a response with status 200.
                            MediaUploadResponse mediaUploadResponse = objectMapper.treeToValue(jsonNode.findPath("data"), MediaUploadResponse.class);
                            array[i] = mediaUploadResponse;
                            mediaUploadResponse.setStatus(jsonNode.findPath("status").asInt());
                        }
                        return array;
                    } else {
                        // Callers must handle a null result as well as an array.
                        return null;
                    }
                } else if (status == 400) {
                    throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, response.toString());
                } else if (status == 401) {
                    throw new HttpClientErrorException(HttpStatus.UNAUTHORIZED, "profile (api-key) does not exist or is deactivated");
                } else if (status == 402) {
                    throw new HttpClientErrorException(HttpStatus.PAYMENT_REQUIRED, "not enough credits to buy sticker group");
                } else if (status == 403) {
                    throw new HttpClientErrorException(HttpStatus.FORBIDDEN, "max image count reached or image file not valid");
                } else if (status == 404) {
                    throw new HttpClientErrorException(HttpStatus.NOT_FOUND, "sticker group does not exist");
                } else if (status == 409) {
                    throw new HttpClientErrorException(HttpStatus.CONFLICT, "sticker group already bought");
                } else if (status == 500) {
                    throw new HttpClientErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "");
                } else {
                    throw new Exception(TAG + " response is " + status);
                }
            }
        } catch (Exception ex) {
            Logger.error(TAG, ex.getMessage(), ex);
            throw ex;
        }
    }

}
