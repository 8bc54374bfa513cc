/*
 * Deletes one profile, identified by slug, with a DELETE request and returns the body parsed as
 * EmptyResponse. The URL and headers are fixed at construction. executeRequest is run by the
 * AsyncRequest base.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Requests;

import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.EmptyResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.EmptyResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.SpringFactory;

import net.talrelia.LogWrapper;
import net.talrelia.networking.AsyncRequest;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.web.client.RestTemplate;

/**
 * A body that cannot be read as EmptyResponse does not fail the call: the method returns null
 * instead. All other exceptions are logged and rethrown.
 */
public class DeleteUserProfileAsyncRequest extends AsyncRequest<EmptyResponse> {

    private final String TAG = DeleteUserProfileAsyncRequest.class.getSimpleName();
    private final String _resourceUrl;
    private HttpHeaders _headers;

    public DeleteUserProfileAsyncRequest(String baseUrl, String slug, HttpHeaders headers, EmptyResultHandler resultHandler) {
        super(resultHandler);
        _resourceUrl = baseUrl + String.format("/v1/profiles/%s", slug);
        _headers = headers;
    }

    @Override
    protected EmptyResponse executeRequest() throws Exception {
        // This starts as null so the method returns null when the reply body cannot be read.
        EmptyResponse responseContent = null;
        try {
            RestTemplate restTemplate = SpringFactory.getRestTemplate();
            ResponseEntity<EmptyResponse> response = restTemplate.exchange(_resourceUrl, HttpMethod.DELETE, new HttpEntity<Object>(_headers), EmptyResponse.class);
            responseContent = response.getBody();
            // The log prints the whole ResponseEntity rather than the body, so a null body does
            // not break this line.
            LogWrapper.d(TAG, "Finished executeRequest with result => " + response.toString());
        } catch (HttpMessageNotReadableException ex) {
            LogWrapper.e(TAG, ex.getMessage(), ex);
        } catch (Exception ex) {
            LogWrapper.e(TAG, ex.getMessage(), ex);
            throw ex;
        }
        return responseContent;
    }

}
