/*
 * Sends a password change through DataServiceClient and returns the updated UserProfile. Only the
 * password is taken from the stored DTO. A 200 with a body is returned. Any other response is
 * reported to ErrorReporter and turned into an exception by status code, then logged and rethrown.
 */
package com.example.myapp.DataServices.DataAdapter.Requests;

import Log2.Logger;

import com.example.myapp.Analytics.ErrorReporter;
import com.example.myapp.DataServices.DataModel.UserProfile;
import com.example.myapp.DataServices.DataServiceClient;
import com.example.myapp.DataServices.DataTransferObjects.UserPasswordChangeRequestDto;
import net.talrelia.networking.AsyncRequest;
import com.example.myapp.networking.RequestCallback;

import net.egsltd.lib.RestClient;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

public class UpdatePasswordProfileAsyncRequest extends AsyncRequest {
    private static final String TAG = "UpdatePasswordProfileAsyncRequest";

    private final UserPasswordChangeRequestDto _requestDto;

    public UpdatePasswordProfileAsyncRequest(UserPasswordChangeRequestDto requestDto,
                                             RequestCallback requestCallback){
        super(requestCallback);
        // The DTO is stored by reference, so its password is read when the request executes, not
        // when it is built.
        _requestDto = requestDto;
    }

    @Override
    protected UserProfile executeRequest() throws Exception {

        try {

            // getPassword is the only DTO value sent; any other fields of the DTO are ignored
            // here.
            RestClient.ResponseWrapper responseWrapper = DataServiceClient.getInstance().updatePassword(
                    _requestDto.getPassword(),
                    UserProfile.class);

            switch (responseWrapper.statusCode) {
                case 200:
                    // A 200 with a null body falls through into default, where the inner switch
                    // has no 200 case, so it ends in the generic Exception with status 200.
                    if (responseWrapper.body != null)
                    {
                        UserProfile userProfileUpdateResponse = (UserProfile) responseWrapper.body;

                        Logger.debug(TAG, "Finished executeRequest with result => " +
                                userProfileUpdateResponse.toString());

                        return userProfileUpdateResponse;
                    }
                default:
                    ErrorReporter.reportResponse(responseWrapper);
                    // Only 400, 401 and 500 are mapped; a 404 or 403 goes to the generic Exception
                    // below.
                    switch (responseWrapper.statusCode) {
                        case 400:
                            // The 400 message is the body's text, or "null" when there is no body.
                            throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, String.valueOf(responseWrapper.body));
                        case 401:
                            throw new HttpClientErrorException(HttpStatus.UNAUTHORIZED, "profile (api-key) does not exist or is deactivated");
                        case 500:
                            throw new HttpClientErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "");
                        default:
                            throw new Exception("UpdatePasswordProfileAsyncRequest response is " + responseWrapper.statusCode);
                    }
            }
        } catch (Exception ex) {
            // Logs under TAG and rethrows unchanged, so the caller receives the original
            // exception.
            Logger.error(TAG, ex.getMessage(), ex);
            throw ex;
        }
    }
}
