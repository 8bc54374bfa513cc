/*
 * Sends a bodyless POST to /v1/profiles/{user}/unlocks/{profile}, built from two identifiers at
 * construction, and returns the parsed ProfilesResponse. Errors during the exchange are logged and
 * rethrown.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Requests;

import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ProfilesResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.UnlockProfileResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.SpringFactory;

import net.talrelia.LogWrapper;
import net.talrelia.networking.AsyncRequest;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * Has no configurable body or query; everything the server receives is in the path and the
 * headers.
 */
public class UnlockProfilePostAsyncRequest extends AsyncRequest<ProfilesResponse> {
    private final String TAG = UnlockProfilePostAsyncRequest.class.getSimpleName();

    private final String _resourceUrl;
    private HttpHeaders _headers;

    public UnlockProfilePostAsyncRequest(String baseUrl,
                                         String userIdentifier,
                                         String unlockedUserProfileIdentifier,
                                         HttpHeaders headers,
                                         UnlockProfileResultHandler handler) {
        super(handler);
        // With user u1 and profile p2 the suffix becomes /v1/profiles/u1/unlocks/p2. The first
        // argument fills the first segment, so swapping the two targets a different resource.
        _resourceUrl = baseUrl + String.format("/v1/profiles/%s/unlocks/%s", userIdentifier, unlockedUserProfileIdentifier);
        _headers = headers;
    }

    @Override
    protected ProfilesResponse executeRequest() throws Exception {
        try {
            RestTemplate restTemplate = SpringFactory.getRestTemplate();
            ResponseEntity<ProfilesResponse> response = restTemplate.exchange(_resourceUrl, HttpMethod.POST, new HttpEntity(_headers), ProfilesResponse.class);
            ProfilesResponse responseResult = response.getBody();
            // String.valueOf turns a null body into the text null, so this log line cannot fail
            // even when the server returns no content.
            LogWrapper.d(TAG, "Finished executeRequest with result => " + String.valueOf(response.getBody()));
            return  responseResult;
        } catch (Exception e) {
            LogWrapper.e(TAG, e.getMessage(), e);
            throw e;
        }
    }
}
