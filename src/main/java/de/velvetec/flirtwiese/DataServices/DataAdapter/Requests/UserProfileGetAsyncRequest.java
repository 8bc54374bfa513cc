package de.velvetec.flirtwiese.DataServices.DataAdapter.Requests;

import android.net.Uri;

import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ProfilesResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ProfilesResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.SpringFactory;

import net.talrelia.LogWrapper;
import net.talrelia.networking.AsyncRequest;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

public class UserProfileGetAsyncRequest extends AsyncRequest<ProfilesResponse> {
    private final String TAG = UserProfileGetAsyncRequest.class.getSimpleName();

    private boolean _isAnUserProfileVisit;
    private final String _resourceUrl;
    private HttpHeaders _headers;

    /**
     * Constructs an AsyncRequest for getting a user profile.
     *
     * @param isAnUserProfileVisit  whether the request is sent as a profile visit
     * @param resourceUrl  full url of the profile resource
     * @param headers  header information
     * @param handler  receives the result
    */
    public UserProfileGetAsyncRequest(boolean isAnUserProfileVisit, String resourceUrl, HttpHeaders headers, ProfilesResultHandler handler) {
        super(handler);
        _isAnUserProfileVisit = isAnUserProfileVisit;
        _resourceUrl = resourceUrl;
        _headers = headers;
    }

    @Override
    protected ProfilesResponse executeRequest() throws Exception {
        try {
            RestTemplate restTemplate = SpringFactory.getRestTemplate();
            // add query parameters to url
            Uri.Builder builder = Uri.parse(_resourceUrl).buildUpon();
            // The flag is sent as "1" or "0". True, for example, adds "is_visit=1".
            builder.appendQueryParameter("is_visit", _isAnUserProfileVisit ? "1" : "0");
            // send REST request
            ResponseEntity<ProfilesResponse> response = restTemplate.exchange(builder.build().toString(), HttpMethod.GET, new HttpEntity(_headers), ProfilesResponse.class);
            ProfilesResponse profilesResponse = response.getBody();
            LogWrapper.d(TAG, "Finished executeRequest with result => " + profilesResponse.toString());
            return profilesResponse;
        } catch (Exception e) {
            // Failures are logged and rethrown.
            LogWrapper.e(TAG, e.getMessage(), e);
            throw e;
        }
    }
}
