/*
 * Asks the data service to unlock the profile with the given slug and returns the resulting
 * UserProfile. After the call it records the slug in SessionManager, then inspects the status. A
 * 200 with a body is returned. Every other response is reported to ErrorReporter and mapped to an
 * HttpClientErrorException for the six known codes, or to a generic Exception otherwise. All
 * exceptions are logged and rethrown.
 */
package com.example.myapp.DataServices.DataAdapter.Requests;

import Log2.Logger;

import com.example.myapp.Analytics.ErrorReporter;
import com.example.myapp.DataServices.DataModel.UserProfile;
import com.example.myapp.DataServices.DataServiceClient;
import com.example.myapp.DataServices.SessionManager;
import net.talrelia.networking.AsyncRequest;
import com.example.myapp.networking.RequestCallback;

import net.egsltd.lib.RestClient;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

public class UnlockProfileAsyncRequest extends AsyncRequest {
    private static final String TAG = "UnlockProfileAsyncRequest";

    private final String _slugToUnlock;

    public UnlockProfileAsyncRequest(String slugToUnlock,
                                     RequestCallback requestCallback){
        super(requestCallback);
        _slugToUnlock = slugToUnlock;
    }

    @Override
    protected UserProfile executeRequest() throws Exception {

        try {

            RestClient.ResponseWrapper responseWrapper = DataServiceClient.getInstance().unlockProfile(_slugToUnlock,
                    UserProfile.class);

            // This runs right after unlockProfile returns and before the status is examined, so
            // the session marks the slug as unlocked for every response code, 402 and 409
            // included. It is skipped only when unlockProfile itself throws.
            SessionManager.getInstance().markProfileUnlocked(_slugToUnlock);

            switch (responseWrapper.statusCode) {
                case 200:
                    // A 200 without a body falls through into default and ends in the generic
                    // Exception carrying status 200.
                    if (responseWrapper.body != null)
                    {
                        UserProfile unlockProfile = (UserProfile) responseWrapper.body;

                        // The whole profile's toString is logged at debug level.
                        Logger.debug(TAG, "Finished executeRequest with result => " +
                                unlockProfile.toString());

                        return unlockProfile;
                    }
                default:
                    ErrorReporter.reportResponse(responseWrapper);
                    switch (responseWrapper.statusCode) {
                        case 400:
                            throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, "");
                        case 401:
                            throw new HttpClientErrorException(HttpStatus.UNAUTHORIZED, "profile (api-key) does not exist or is deactivated");
                        case 404:
                            throw new HttpClientErrorException(HttpStatus.NOT_FOUND, "profile (slug) does not exist or is deactivated");
                        case 409:
                            // 409 gets its own message, separate from the other client errors.
                            throw new HttpClientErrorException(HttpStatus.CONFLICT, "profile (slug) is already unlocked");
                        case 500:
                            throw new HttpClientErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "");
                        // 402 comes after 500 in the source, but case order in a switch does not
                        // change which case matches.
                        case 402:
                            throw new HttpClientErrorException(HttpStatus.PAYMENT_REQUIRED, "not enough credits to unlock the profile");
                        default:
                            // Unmapped codes keep the numeric status in the message.
                            throw new Exception("UnlockProfileAsyncRequest response is " + responseWrapper.statusCode);
                    }
            }
        } catch (Exception ex) {
            // Logs and rethrows the same exception object, including those thrown just above.
            Logger.error(TAG, ex.getMessage(), ex);
            throw ex;
        }
    }
}
