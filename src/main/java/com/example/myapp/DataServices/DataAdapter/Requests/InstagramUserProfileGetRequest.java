/*
 * Fetches the Instagram user profile with one GET through Spring's RestTemplate, as the
 * executeRequest override of AsyncRequest, which is handed the callback. The URL and default
 * headers are captured once in the constructor, so every call of executeRequest on the same object
 * reuses them. Only an HTTP 200 returns the deserialized body; any other status becomes an
 * exception, and every exception is logged and rethrown.
 */
package com.example.myapp.DataServices.DataAdapter.Requests;

import Log2.Logger;

import com.example.myapp.DataServices.DataAdapter.MyRestClient;
import de.velvetec.flirtwiese.DataServices.DataAdapter.SpringFactory;
import com.example.myapp.DataServices.DataModel.userProfile.InstagramUserProfile;
import net.talrelia.networking.AsyncRequest;
import com.example.myapp.networking.RequestCallback;

import instagram.InstagramSettings;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

public class InstagramUserProfileGetRequest extends AsyncRequest {

    private static final String TAG = "InstagramUserProfileGetRequest";
    private final String _resourceUrl;
    private final HttpHeaders _headers;

    public InstagramUserProfileGetRequest(RequestCallback requestCallback) {
        super(requestCallback);
        // Resolved at construction, so a settings change made after this object exists is not seen
        // by it.
        _resourceUrl = InstagramSettings.getInstance().getUserProfileUrl();
        // Built once with a null argument; the same header object is wrapped into a new entity on
        // each execution.
        _headers = MyRestClient.getDefaultHeader(null);
    }


    @Override
    protected InstagramUserProfile executeRequest() throws Exception {
        try {
            final RestTemplate restTemplate = SpringFactory.getRestTemplate();
            HttpEntity<String> entity = new HttpEntity<>(_headers);
            // The body is mapped straight into InstagramUserProfile; the status check below runs
            // only if exchange returns rather than throws.
            final ResponseEntity<InstagramUserProfile> result = restTemplate.exchange(_resourceUrl, HttpMethod.GET, entity, InstagramUserProfile.class);
            Logger.info(TAG, "instagramDebug - Finished executeRequest with result => " + result.getStatusCode());
            if(result.getStatusCode() == HttpStatus.OK) {
                return result.getBody();
            } else {
                throw new Exception(TAG + " response is " + result.getStatusCode());
            }
        } catch (Exception ex) {
            // Both the non-200 exception thrown above and any failure of exchange end up here, are
            // logged, and are rethrown unchanged.
            Logger.error(TAG, "instagramDebug - exception = " + ex.getMessage(), ex);
            throw ex;
        }
    }

}
