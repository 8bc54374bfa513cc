/*
 * Loads a user profile by slug and api key through DataServiceClient, optionally asking the
 * service to create a visit. When no slug is given and the application's update type is 1, it
 * returns null without any network call. Otherwise a 200 with a body is returned. Any other
 * response is reported to ErrorReporter, mapped to an exception by status, logged and rethrown.
 */
package com.example.myapp.DataServices.DataAdapter.Requests;

import Log2.Logger;

import com.example.myapp.Analytics.ErrorReporter;
import com.example.myapp.DataServices.DataModel.UserProfile;
import com.example.myapp.DataServices.DataServiceClient;
import com.example.myapp.MyApplication;
import net.talrelia.networking.AsyncRequest;
import com.example.myapp.networking.RequestCallback;

import net.egsltd.lib.RestClient;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

public class UserProfileGetAsyncRequest extends AsyncRequest {
    private static final String TAG = "UserProfileGetAsyncRequest";

    private final String _slug;
    private final String _apiKey;
    /**
     * Passed through to getUserProfile unchanged.
     */
    private final boolean _createVisit;

    public UserProfileGetAsyncRequest(String slug,
                                     String apiKey,
                                     boolean createVisit,
                                     RequestCallback requestCallback){
        super(requestCallback);
        _slug = slug;
        _apiKey = apiKey;
        _createVisit = createVisit;
    }

    @Override
    protected UserProfile executeRequest() throws Exception {

        try {

            // own profile is not loaded for the debug update type
            if (_slug == null)
            {
                // Both conditions are needed, a null slug and update type 1. In that case the
                // result is null instead of a profile, so the caller must handle a null success
                // value.
                if (MyApplication.getInstance().getUpdateType() == 1)
                {
                    Logger.debug(TAG, "AppUpdateDebug");
                    return null;
                }
            }

            // A null slug is forwarded as is, together with the api key.
            RestClient.ResponseWrapper responseWrapper = DataServiceClient.getInstance().getUserProfile(_slug,
                    _apiKey,
                    _createVisit,
                    UserProfile.class);

            switch (responseWrapper.statusCode) {
                case 200:
                    // A 200 with a null body falls through to default and ends in the generic
                    // Exception with status 200.
                    if (responseWrapper.body != null)
                    {
                        UserProfile profile = (UserProfile) responseWrapper.body;

                        // The profile's toString is logged at debug level.
                        Logger.debug(TAG, "Finished executeRequest with result => " +
                                profile.toString());

                        return profile;
                    }
                default:
                    ErrorReporter.reportResponse(responseWrapper);
                    // This request also maps 404, which most sibling requests leave to the generic
                    // Exception.
                    switch (responseWrapper.statusCode) {
                        case 400:
                            // The 400 message is the body's text, or "null" when the body is
                            // missing.
                            throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, String.valueOf(responseWrapper.body));
                        case 401:
                            throw new HttpClientErrorException(HttpStatus.UNAUTHORIZED, "profile (api-key) does not exist or is deactivated");
                        case 404:
                            throw new HttpClientErrorException(HttpStatus.NOT_FOUND, "profile (slug) does not exist or is deactivated");
                        case 500:
                            throw new HttpClientErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "");
                        default:
                            throw new Exception("UserProfileGetAsyncRequest response is " + responseWrapper.statusCode);
                    }
            }
        } catch (Exception ex) {
            // Logs and rethrows the original exception, including the mapped HTTP errors above.
            Logger.error(TAG, ex.getMessage(), ex);
            throw ex;
        }
    }
}
