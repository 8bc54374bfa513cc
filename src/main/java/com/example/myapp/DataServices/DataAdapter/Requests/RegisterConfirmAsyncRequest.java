/*
 * Confirms a registration with a token through the data service client and returns the
 * authentication response on a 200 reply with a body. Other statuses are reported and mapped to
 * exceptions for 400, 404 and 500, or to a generic one, and these are logged and rethrown. A
 * HttpMessageNotReadableException raised inside the try is logged but not rethrown, so in that
 * case the caller gets null instead of an exception.
 */
package com.example.myapp.DataServices.DataAdapter.Requests;

import Log2.Logger;

import com.example.myapp.Analytics.ErrorReporter;
import com.example.myapp.DataServices.DataAdapter.Responses.AuthenticationResponse;
import com.example.myapp.DataServices.DataServiceClient;
import net.talrelia.networking.AsyncRequest;
import com.example.myapp.networking.RequestCallback;

import net.egsltd.lib.RestClient;

import org.springframework.http.HttpStatus;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.web.client.HttpClientErrorException;

public class RegisterConfirmAsyncRequest extends AsyncRequest {
    private static final String TAG = "RegisterConfirmAsyncRequest";
    /**
     * The token is passed to the client call unchanged; nothing here checks it for null or empty.
     */
    private final String _token;

    public RegisterConfirmAsyncRequest(String token, RequestCallback requestCallback) {
        super(requestCallback);
        this._token = token;
    }

    @Override
    protected AuthenticationResponse executeRequest() throws Exception {
        AuthenticationResponse authResponse = null;

        try {
            RestClient.Response response = DataServiceClient.getInstance().registerConfirm(this._token, AuthenticationResponse.class);
            // A 200 reply without a body is treated as an error and ends in the generic exception
            // naming status 200.
            if (response.statusCode == 200 && response.body != null) {
                authResponse = (AuthenticationResponse) response.body;

                Logger.debug(TAG, "Finished executeRequest with result => " + authResponse.toString());
            } else {
                ErrorReporter.report(response);
                if (response.statusCode == 400)
                    throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, "parameter error");
                else if (response.statusCode == 404)
                    throw new HttpClientErrorException(HttpStatus.NOT_FOUND, "no profile found for this token");
                else if (response.statusCode == 500)
                    throw new HttpClientErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "");
                else
                    throw new Exception(TAG + " response is " + response.statusCode);
            }
        } catch (HttpMessageNotReadableException ex) {
            // The HTTP client exceptions thrown in the else branch are not of this type, so they
            // skip this handler and reach the general one below. Only a message-not-readable
            // failure is swallowed here.
            Logger.error(TAG, ex.getMessage(), ex);
        } catch (Exception ex) {
            Logger.error(TAG, ex.getMessage(), ex);
            throw ex;
        }

        // Null when the message-not-readable handler ran; otherwise it is the cast response body.
        return authResponse;
    }
}
