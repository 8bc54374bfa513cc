/*
 * Asks the data service client to remove all of the profile's preferences, and returns the
 * resulting preferences object on a 200 reply with a body. Other outcomes are reported and mapped
 * to exceptions for 401 and 500, or to a generic one naming the status. These are then logged and
 * rethrown, so a returned value is never null.
 */
package com.example.myapp.DataServices.DataAdapter.Requests;

import Log2.Logger;

import com.example.myapp.Analytics.ErrorReporter;
import com.example.myapp.DataServices.DataModel.userProfile.UserProfilePreferences;
import com.example.myapp.DataServices.DataServiceClient;
import net.talrelia.networking.AsyncRequest;
import com.example.myapp.networking.RequestCallback;

import net.egsltd.lib.RestClient;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

public class RemoveAllPreferenceAsyncRequest extends AsyncRequest {
    private static final String TAG = "RemoveAllPreferenceAsyncRequest";

    public RemoveAllPreferenceAsyncRequest(RequestCallback requestCallback) {
        super(requestCallback);
    }

    @Override
    protected UserProfilePreferences executeRequest() throws Exception {
        UserProfilePreferences aResponse = null;
        try {
            RestClient.Response response = DataServiceClient.getInstance().removeAllPreferences(UserProfilePreferences.class);
            // A 200 reply without a body is treated as an error and ends in the generic exception
            // with status 200.
            if (response.statusCode == 200 && response.body != null) {
                aResponse = (UserProfilePreferences) response.body;
                // Only the status code is logged, not the returned preferences.
                Logger.debug(TAG, "Finished executeRequest with result => " + response.statusCode);
            } else {
                ErrorReporter.report(response);
                // There is no 400 case here, so such a reply ends in the generic exception with
                // the status in its message.
                if (response.statusCode == 401)
                    throw new HttpClientErrorException(HttpStatus.UNAUTHORIZED, "profile (api-key) does not exist or is deactivated");
                else if (response.statusCode == 500)
                    throw new HttpClientErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "");
                else
                    throw new Exception(TAG + " response is " + response.statusCode);
            }
        } catch (Exception ex) {
            Logger.error(TAG, ex.getMessage(), ex);
            throw ex;
        }

        return aResponse;
    }
}
