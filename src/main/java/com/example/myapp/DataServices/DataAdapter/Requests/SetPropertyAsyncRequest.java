/*
 * Sends one property update, a string key and an int value, through the shared DataServiceClient
 * and turns the HTTP result into a UserProfile or an exception. Key and value are copied out of
 * the DTO in the constructor, and the callback is handed to the AsyncRequest base class.
 * executeRequest returns the body of a 200 response. Every other outcome is reported to
 * ErrorReporter, mapped to an exception by status code, logged under TAG and rethrown.
 */
package com.example.myapp.DataServices.DataAdapter.Requests;

import Log2.Logger;

import com.example.myapp.Analytics.ErrorReporter;
import com.example.myapp.DataServices.DataModel.UserProfile;
import com.example.myapp.DataServices.DataServiceClient;
import com.example.myapp.DataServices.DataTransferObjects.SetPropertyRequestDto;
import net.talrelia.networking.AsyncRequest;
import com.example.myapp.networking.RequestCallback;

import net.egsltd.lib.RestClient;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

public class SetPropertyAsyncRequest extends AsyncRequest {
    private static final String TAG = "SetPropertyAsyncRequest";

    private final String _propertyKey;
    private final int _propertyValue;

    public SetPropertyAsyncRequest(SetPropertyRequestDto requestDto,
                                   RequestCallback requestCallback){
        super(requestCallback);
        // Both values are read once here, so changes made to the DTO after construction are not
        // sent.
        _propertyKey = requestDto.getKey();
        _propertyValue = requestDto.getValue();
    }

    @Override
    protected UserProfile executeRequest() throws Exception {

        try {

            RestClient.ResponseWrapper responseWrapper = DataServiceClient.getInstance().setProperty(_propertyKey,
                    _propertyValue,
                    UserProfile.class);

            switch (responseWrapper.statusCode) {
                case 200:
                    // A 200 with a null body has no return or break, so it falls through into
                    // default: it is reported, and because the inner switch has no 200 case it
                    // ends in the generic Exception, e.g. "SetPropertyAsyncRequest response is
                    // 200".
                    if (responseWrapper.body != null)
                    {
                        UserProfile userProfileResponse = (UserProfile)responseWrapper.body;

                        // Only the status code is logged here, not the returned profile.
                        Logger.debug(TAG, "Finished executeRequest with result => " +
                                responseWrapper.statusCode);

                        return userProfileResponse;
                    }
                default:
                    // Reporting happens before the mapping below, so each failed response is
                    // reported once, whichever exception follows.
                    ErrorReporter.reportResponse(responseWrapper);
                    switch (responseWrapper.statusCode) {
                        case 400:
                            // For 400 the response body becomes the message; String.valueOf gives
                            // "null" when the body is null.
                            throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, String.valueOf(responseWrapper.body));
                        case 401:
                            throw new HttpClientErrorException(HttpStatus.UNAUTHORIZED, "profile (api-key) does not exist or is deactivated");
                        case 404:
                            throw new HttpClientErrorException(HttpStatus.NOT_FOUND, "key does not exist");
                        case 500:
                            throw new HttpClientErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "");
                        default:
                            // Any unmapped status, such as 403 or 503, ends here with the code in
                            // the message.
                            throw new Exception("SetPropertyAsyncRequest response is " + responseWrapper.statusCode);
                    }
            }
        } catch (Exception ex) {
            // Catches transport errors from setProperty as well as the exceptions thrown above,
            // logs them and rethrows unchanged, so the caller still sees the original exception
            // type.
            Logger.error(TAG, ex.getMessage(), ex);
            throw ex;
        }
    }
}
