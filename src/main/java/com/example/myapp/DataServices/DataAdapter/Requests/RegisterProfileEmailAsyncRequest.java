/*
 * Registers an email and password for a profile by passing both fields of the request DTO to the
 * data service client, and returns the user profile on a 200 reply with a body. The success path
 * first records a registration-validated analytics event and then casts the body. Other statuses
 * are reported and mapped to exceptions for 400, 401, 409 and 500, or to a generic one, then
 * logged and rethrown.
 */
package com.example.myapp.DataServices.DataAdapter.Requests;

import Log2.Logger;

import com.example.myapp.Analytics.AnalyticsTracker;
import com.example.myapp.Analytics.ErrorReporter;
import com.example.myapp.DataServices.DataModel.UserProfile;
import com.example.myapp.DataServices.DataServiceClient;
import com.example.myapp.DataServices.DataTransferObjects.RegisterProfileEmailRequestDto;
import net.talrelia.networking.AsyncRequest;
import com.example.myapp.networking.RequestCallback;

import net.egsltd.lib.RestClient;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

public class RegisterProfileEmailAsyncRequest extends AsyncRequest {
    private static final String TAG = "RegisterProfileEmailAsyncRequest";
    /**
     * The request DTO is read only for its email and password. A null DTO fails with a
     * NullPointerException at the client call, which is logged and rethrown below.
     */
    private final RegisterProfileEmailRequestDto _requestDto;

    public RegisterProfileEmailAsyncRequest(RegisterProfileEmailRequestDto request, RequestCallback requestCallback) {
        super(requestCallback);
        this._requestDto = request;
    }

    @Override
    protected UserProfile executeRequest() throws Exception {
        UserProfile authResponse = null;
        try {
            RestClient.Response response = DataServiceClient.getInstance().registerProfileEmail(this._requestDto.getEmail(),this._requestDto.getPassword(), UserProfile.class);
            if (response.statusCode == 200 && response.body != null) {
                // The event is tracked before the cast, so it is still recorded if the cast then
                // fails with a ClassCastException.
                AnalyticsTracker.getInstance().trackEvent("EVENT_ID_REGISTRATION_VALIDATED", null);
                authResponse = (UserProfile) response.body;
                Logger.debug(TAG, "Finished executeRequest with result => " + authResponse.toString());
            } else {
                ErrorReporter.report(response);
                // Here a null body gives an empty message, whereas the other requests use
                // String.valueOf and would produce "null".
                if (response.statusCode == 400)
                    throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, response.body != null ? response.body.toString() : "");
                else if (response.statusCode == 401)
                    throw new HttpClientErrorException(HttpStatus.UNAUTHORIZED, "profile (api-key) does not exist or is deactivated");
                else if (response.statusCode == 409)
                    throw new HttpClientErrorException(HttpStatus.CONFLICT, "profile is already linked to an email");
                else if (response.statusCode == 500)
                    throw new HttpClientErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "");
                else
                    throw new Exception(TAG + " response is " + response.statusCode);
            }
        } catch (Exception ex) {
            // Every failure, whether from the client call, the analytics call or the mapping, is
            // logged once and rethrown unchanged.
            Logger.error(TAG, ex.getMessage(), ex);
            throw ex;
        }

        return authResponse;
    }
}
