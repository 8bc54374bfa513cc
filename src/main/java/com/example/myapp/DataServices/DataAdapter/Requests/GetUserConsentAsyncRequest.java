/*
 * Requests the user's consent record. A 200 with a non-empty raw body counts as success and
 * returns null rather than a parsed object. Other statuses are reported through ErrorReporter and
 * converted to exceptions, with 404 meaning no consent was found.
 */
package com.example.myapp.DataServices.DataAdapter.Requests;

import Log2.Logger;

import com.example.myapp.Analytics.ErrorReporter;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.EmptyResponse;
import com.example.myapp.DataServices.DataServiceClient;
import net.talrelia.networking.AsyncRequest;
import com.example.myapp.networking.RequestCallback;

import net.egsltd.lib.RestClient;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

/**
 * get user consent
 */
public class GetUserConsentAsyncRequest extends AsyncRequest<EmptyResponse> {

    private static final String TAG = "GetUserConsentAsyncRequest";

    public GetUserConsentAsyncRequest(RequestCallback<EmptyResponse> callback) {
        super(callback);
    }

    @Override
    protected EmptyResponse executeRequest() throws Exception {
        try {
            final RestClient.Result<EmptyResponse> result = DataServiceClient.getInstance().getUserConsent();
            // Success is judged on the raw bytes, not on result.body. A 200 with an empty body is
            // therefore a failure and reaches the generic Exception branch.
            if(result.statusCode == 200 && result.rawBody != null && result.rawBody.length > 0) {
                Logger.debug(TAG, "CMPDebug Finished executeRequest");
                // Callers get null on success, so only the absence of an exception signals that
                // consent data came back.
                return null;
            } else {
                ErrorReporter.logFailedResponse(result);

                // 400 and 404 carry fixed messages instead of the body text. Any code other than
                // 400, 404 or 500 becomes a plain Exception.
                if (result.statusCode == 400) {
                    throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, "parameter error");
                } else if(result.statusCode == 404) {
                    throw new HttpClientErrorException(HttpStatus.NOT_FOUND, "no consent found");
                } else if(result.statusCode == 500) {
                    throw new HttpClientErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "");
                } else {
                    throw new Exception("GetUserConsentAsyncRequest response is " + result.statusCode);
                }
            }
        } catch (Exception e) {
            // Logged and rethrown unchanged.
            Logger.error(TAG, e.getMessage(), e);
            throw e;
        }
    }
}
