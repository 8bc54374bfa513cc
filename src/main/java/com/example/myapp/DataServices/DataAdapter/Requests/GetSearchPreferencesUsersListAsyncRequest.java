/*
 * Runs a user search described by a SearchPreferencesRequestContainer and returns the matching
 * page as a UserProfileListResponse. The container supplies limit and offset directly. The other
 * filters come from its search config: age range, gender, interest, coordinates, maximum distance
 * and the photo-only flag. All values are read when executeRequest runs, not at construction. A
 * 200 with a body is returned; other results are reported and mapped to exceptions that the catch
 * block logs and rethrows.
 */
package com.example.myapp.DataServices.DataAdapter.Requests;

import Log2.Logger;

import com.example.myapp.Analytics.ErrorReporter;
import com.example.myapp.DataServices.DataAdapter.Responses.UserProfileListResponse;
import com.example.myapp.DataServices.DataServiceClient;
import com.example.myapp.DataServices.RequestDataContainer.SearchPreferencesRequestContainer;
import net.talrelia.networking.AsyncRequest;
import com.example.myapp.networking.RequestCallback;

import net.egsltd.lib.HttpConnector;

import java.net.HttpURLConnection;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

public class GetSearchPreferencesUsersListAsyncRequest extends AsyncRequest {
    private final static String TAG = "GetSearchPreferencesUsersListAsyncRequest";
    /**
     * Only the reference is stored. The container and its search config must both be non-null when
     * the request executes, since getSearchConfig is called once per filter without checks.
     */
    private final SearchPreferencesRequestContainer _requestContainer;

    public GetSearchPreferencesUsersListAsyncRequest(SearchPreferencesRequestContainer requestContainer, RequestCallback callback) {
        super(callback);
        _requestContainer = requestContainer;
    }

    @Override
    protected UserProfileListResponse executeRequest() throws Exception {

        try {

            // Arguments are positional: min age, max age, limit, offset, gender, interested-in,
            // latitude, longitude, max distance, photo-only, then the response class. Reordering
            // them silently changes the query.
            HttpConnector.Result<UserProfileListResponse> r = DataServiceClient.getInstance().getSearchPreferencesUsersList(_requestContainer.getSearchConfig().getMinAge(),
                    _requestContainer.getSearchConfig().getMaxAge(),
                    _requestContainer.getLimit(),
                    _requestContainer.getOffset(),
                    _requestContainer.getSearchConfig().getGender(),
                    _requestContainer.getSearchConfig().getInterestedIn(),
                    _requestContainer.getSearchConfig().getLatitude(),
                    _requestContainer.getSearchConfig().getLongitude(),
                    _requestContainer.getSearchConfig().getMaxDistance(),
                    _requestContainer.getSearchConfig().getOnlyWithPhoto(),
                    UserProfileListResponse.class);
            if (r.statusCode == HttpURLConnection.HTTP_OK && r.result != null) {
                UserProfileListResponse resultObject = r.result;
                Logger.debug(TAG, "Finished executeRequest with result => " + resultObject.toString());
                return resultObject;

            }

            ErrorReporter.reportResponseError(r);

            // Mapping: 400 carries the body's string form and 401 says the api-key profile is
            // missing or deactivated. 500 gets an empty message. Any other status, including a 200
            // with no body, becomes a plain Exception.
            if (r.statusCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, String.valueOf(r.result));
            } else if (r.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                throw new HttpClientErrorException(HttpStatus.UNAUTHORIZED, "profile (api-key) does not exist or is deactivated");
            } else if (r.statusCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                throw new HttpClientErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "");
            } else {
                throw new Exception("GetSearchPreferencesUsersListAsyncRequest response is " + r.statusCode);
            }
        } catch (Exception ex) {
            Logger.error(TAG, ex.getMessage(), ex);
            throw ex;
        }

    }
}
