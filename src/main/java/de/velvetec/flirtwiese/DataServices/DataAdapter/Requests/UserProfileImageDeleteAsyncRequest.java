/*
 * Deletes one image of a profile, addressed by profile identifier and numeric image id, with a
 * bodyless DELETE and the supplied headers. executeRequest returns null on success, so the only
 * signal of failure is the exception it logs and rethrows.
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
import org.springframework.web.client.RestTemplate;

/**
 * Web service operation: /v1/profiles/{profileidentifier}/images/{imageid} (DELETE)
 */
public class UserProfileImageDeleteAsyncRequest extends AsyncRequest<EmptyResponse> {
    private final String TAG = UserProfileImageDeleteAsyncRequest.class.getSimpleName();

    private final String _resourceUrl;
    private HttpHeaders _headers;

    public UserProfileImageDeleteAsyncRequest(String baseUrl, String userIdentification, int imageId, HttpHeaders headers, EmptyResultHandler handler) {
        super(handler);
        // Image 7 of profile u1 gives /v1/profiles/u1/images/7. UserProfileImagePutAsyncRequest
        // builds the same path; only the HTTP method differs.
        String url = String.format("/v1/profiles/%s/images/%d", userIdentification, imageId);
        _resourceUrl = baseUrl + url;
        _headers = headers;
    }

    @Override
    protected EmptyResponse executeRequest() throws Exception {
        try {
            RestTemplate restTemplate = SpringFactory.getRestTemplate();
            // The entity is requested as EmptyResponse, yet only its status code is read, for the
            // debug log.
            ResponseEntity<EmptyResponse> response = restTemplate.exchange(_resourceUrl, HttpMethod.DELETE, new HttpEntity(_headers), EmptyResponse.class);
            LogWrapper.d(TAG, "Finished executeRequest with result => " + response.getStatusCode());
        } catch (Exception e) {
            LogWrapper.e(TAG, e.getMessage(), e);
            throw e;
        }
        // the response body is not passed on
        return null;
    }
}
