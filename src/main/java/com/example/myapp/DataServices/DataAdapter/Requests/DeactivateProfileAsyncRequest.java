/*
 * Sends a profile deactivation call through the DataServiceClient singleton and turns the HTTP
 * outcome into either a null result or an exception. The constructor only passes the callback to
 * AsyncRequest, and executeRequest does all the work. A success needs status 200 with a non-empty
 * raw body. Any other response is sent to ErrorReporter, and 400, 401 and 500 become
 * HttpClientErrorException with the matching status. Every exception is logged under TAG and
 * rethrown.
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

public class DeactivateProfileAsyncRequest extends AsyncRequest<EmptyResponse> {
    private static final String TAG = "DeactivateProfileAsyncRequest";

    public DeactivateProfileAsyncRequest(RequestCallback<EmptyResponse> callback) {
        super(callback);
    }

    @Override
    protected EmptyResponse executeRequest() throws Exception {
        try {
            RestClient.Response<EmptyResponse> result = DataServiceClient.getInstance().deactivateProfile(
                    EmptyResponse.class
            );

            // All three must hold: status 200, a non-null raw body, and at least one byte in it. A
            // 200 with a zero-length body therefore fails and ends in the generic Exception,
            // because 200 matches none of the specific codes below.
            if (result.statusCode != 200 || result.rawBody == null || result.rawBody.length <= 0) {
                ErrorReporter.report(result);
                if (result.statusCode == 400) {
                    throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, String.valueOf(result.body));
                }
                if (result.statusCode == 401) {
                    throw new HttpClientErrorException(HttpStatus.UNAUTHORIZED, "profile (api-key) does not exist or is deactivated");
                }
                if (result.statusCode == 500) {
                    throw new HttpClientErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "");
                }
                throw new Exception("DeactivateProfileAsyncRequest response is " + result.statusCode);
            }

            Logger.debug(TAG, "Finished executeRequest with result => " + result.statusCode);
            // The result type is EmptyResponse and the body is never parsed into it, so success is
            // signalled only by returning null without throwing.
            return null;
        }
        catch (Exception e) {
            Logger.error(TAG, e.getMessage(), e);
            // The same exception object is rethrown after logging, so callers still see its
            // original type, such as HttpClientErrorException with its status.
            throw e;
        }
    }
}
