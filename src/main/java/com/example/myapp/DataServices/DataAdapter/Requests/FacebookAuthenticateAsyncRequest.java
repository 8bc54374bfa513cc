/*
 * Logs in with a Facebook id and access token and returns the AuthenticationResponse parsed from
 * the reply. A success needs status 200 and a non-null body. Any other outcome is reported to
 * ErrorReporter. Codes 400, 401, 403 and 500 map to HttpClientErrorException, and other codes
 * become a plain Exception. Every exception is logged under TAG and rethrown to the AsyncRequest
 * base.
 */
package com.example.myapp.DataServices.DataAdapter.Requests;

import Log2.Logger;

import com.example.myapp.Analytics.ErrorReporter;
import com.example.myapp.DataServices.DataAdapter.Responses.AuthenticationResponse;
import com.example.myapp.DataServices.DataServiceClient;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.FacebookLoginRequestDto;
import net.talrelia.networking.AsyncRequest;
import com.example.myapp.networking.RequestCallback;

import net.egsltd.lib.RestClient;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

public class FacebookAuthenticateAsyncRequest extends AsyncRequest<AuthenticationResponse> {
    private static final String TAG = "FacebookAuthenticateAsyncRequest";

    /**
     * Supplies two values, getFacebookId() and getAccessToken(), which are passed in that order to
     * authenticateFacebook.
     */
    private final FacebookLoginRequestDto _requestDto;

    public FacebookAuthenticateAsyncRequest(FacebookLoginRequestDto requestDto, RequestCallback<AuthenticationResponse> callback) {
        super(callback);
        _requestDto = requestDto;
    }

    @Override
    protected AuthenticationResponse executeRequest() throws Exception {
        try {
            RestClient.Response<AuthenticationResponse> result = DataServiceClient.getInstance().authenticateFacebook(
                    _requestDto.getFacebookId(),
                    _requestDto.getAccessToken(),
                    AuthenticationResponse.class
            );

            // A 200 whose body did not parse is treated as a failure and ends as the generic
            // Exception.
            if (result.statusCode != 200 || result.body == null) {
                ErrorReporter.report(result);
                if (result.statusCode == 400) {
                    throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, String.valueOf(result.body));
                }
                // A 401 and a 403 get different messages here, so a caller can use the exception's
                // status to tell the two server answers apart.
                if (result.statusCode == 401) {
                    throw new HttpClientErrorException(HttpStatus.UNAUTHORIZED, "profile is deactivated");
                }
                if (result.statusCode == 403) {
                    throw new HttpClientErrorException(HttpStatus.FORBIDDEN, "profile does not exist or is deactivated");
                }
                if (result.statusCode == 500) {
                    throw new HttpClientErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "");
                }
                throw new Exception("FacebookAuthenticateAsyncRequest response is " + result.statusCode);
            }

            AuthenticationResponse response = result.body;
            // This line is reached only with a non-null body, so the toString call cannot hit a
            // null reference.
            Logger.debug(TAG, "Finished executeRequest with result => " + response.toString());
            return response;
        }
        catch (Exception e) {
            Logger.error(TAG, e.getMessage(), e);
            throw e;
        }
    }
}
