/*
 * Sends a full profile update DTO to the data service and returns the updated UserProfile. A 200
 * with a body is returned. Every other response is reported to ErrorReporter, turned into an
 * exception by status code, logged and rethrown.
 */
package com.example.myapp.DataServices.DataAdapter.Requests;

import Log2.Logger;

import com.example.myapp.Analytics.ErrorReporter;
import com.example.myapp.DataServices.DataModel.UserProfile;
import com.example.myapp.DataServices.DataServiceClient;
import com.example.myapp.DataServices.DataTransferObjects.UserProfileUpdateRequestDto;
import net.talrelia.networking.AsyncRequest;
import com.example.myapp.networking.RequestCallback;

import net.egsltd.lib.RestClient;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

public class UserProfilePutAsyncRequest extends AsyncRequest {
    private static final String TAG = "UserProfilePutAsyncRequest";

    private final UserProfileUpdateRequestDto _requestDto;

    public UserProfilePutAsyncRequest(UserProfileUpdateRequestDto requestDto,
                                     RequestCallback requestCallback){
        super(requestCallback);
        // The DTO is kept by reference and sent whole when the request executes.
        _requestDto = requestDto;
    }

    @Override
    protected UserProfile executeRequest() throws Exception {

        try {

            // The whole DTO is handed to updateUserProfile rather than single fields.
            RestClient.ResponseWrapper responseWrapper = DataServiceClient.getInstance().updateUserProfile(
                    _requestDto,
                    UserProfile.class);

            switch (responseWrapper.statusCode) {
                case 200:
                    // A 200 with a null body falls through into default and ends in the generic
                    // Exception with status 200.
                    if (responseWrapper.body != null)
                    {
                        UserProfile userProfileUpdateResponse = (UserProfile) responseWrapper.body;

                        // Only the display name is logged, not the whole profile.
                        Logger.debug(TAG, "Finished executeRequest with result => " +
                                userProfileUpdateResponse.getDisplayName());

                        return userProfileUpdateResponse;
                    }
                default:
                    ErrorReporter.reportResponse(responseWrapper);
                    switch (responseWrapper.statusCode) {
                        case 400:
                            // Unlike the other 400 cases, a null body gives an empty message here
                            // instead of the text "null".
                            throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, responseWrapper.body != null ? responseWrapper.body.toString() : "");
                        case 401:
                            throw new HttpClientErrorException(HttpStatus.UNAUTHORIZED, "profile (api-key) does not exist or is deactivated");
                        case 500:
                            throw new HttpClientErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "");
                        default:
                            // 404 and other unmapped codes end here with the numeric status.
                            throw new Exception("UserProfilePutAsyncRequest response is " + responseWrapper.statusCode);
                    }
            }
        } catch (Exception ex) {
            // Logs under TAG and rethrows unchanged.
            Logger.error(TAG, ex.getMessage(), ex);
            throw ex;
        }
    }
}
