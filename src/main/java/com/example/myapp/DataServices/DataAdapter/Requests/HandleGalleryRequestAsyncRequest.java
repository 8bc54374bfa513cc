/*
 * Accepts or declines a gallery request for the profile identified by slug, depending on
 * acceptRequest. The outcome is judged by status and raw body only, and success returns null.
 * Failures are reported through ErrorReporter and mapped to exceptions, with 404 covering a
 * missing profile or no open gallery request.
 */
package com.example.myapp.DataServices.DataAdapter.Requests;

import Log2.Logger;

import com.example.myapp.Analytics.ErrorReporter;
import com.example.myapp.DataServices.DataModel.Chat.MessageStructure;
import com.example.myapp.DataServices.DataServiceClient;
import net.talrelia.networking.AsyncRequest;
import com.example.myapp.networking.RequestCallback;

import net.egsltd.lib.RestClient;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

public class HandleGalleryRequestAsyncRequest extends AsyncRequest<MessageStructure> {

    /**
     * Both values are fixed for each instance and sent unchanged on the single
     * handleGalleryRequest call.
     */
    private final String _slug;
    private final boolean _acceptRequest;
    private static final String TAG = "HandleGalleryRequestAsyncRequest";

    public HandleGalleryRequestAsyncRequest(String slug, boolean acceptRequest, RequestCallback<MessageStructure> callback) {
        super(callback);
        _slug = slug;
        _acceptRequest = acceptRequest;
    }

    @Override
    protected MessageStructure executeRequest() throws Exception {
        try {
            final RestClient.Result<MessageStructure> result = DataServiceClient.getInstance().handleGalleryRequest(_slug, _acceptRequest, MessageStructure.class);

            // Status 204 is accepted, and 200 when the raw body is non-empty. The body is not parsed.
            if(result.statusCode == 204 || (result.statusCode == 200 && result.rawBody != null && result.rawBody.length > 0)) {
                // Callers receive null for both a 204 and an accepted 200, so a successful
                // response carries no data.
                MessageStructure response = null;
                Logger.debug(TAG, "Finished executeRequest with result => " + result.statusCode);
                return response;
            } else {
                ErrorReporter.logFailedResponse(result);

                // A 200 with an empty or null raw body is not accepted either and lands in the
                // generic Exception branch.
                if (result.statusCode == 400) {
                    throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, String.valueOf(result.body));
                } else if(result.statusCode == 401) {
                    throw new HttpClientErrorException(HttpStatus.UNAUTHORIZED, "profile (api-key) does not exist or is deactivated");
                } else if(result.statusCode == 404) {
                    throw new HttpClientErrorException(HttpStatus.NOT_FOUND, "profile (slug) does not exist or is deactivated or no open gallery-request was found");
                } else if(result.statusCode == 500) {
                    throw new HttpClientErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "");
                } else {
                    throw new Exception("HandleGalleryRequestAsyncRequest response is " + result.statusCode);
                }
            }
        } catch (Exception e) {
            // Logs and rethrows, preserving the exception type chosen above.
            Logger.error(TAG, e.getMessage(), e);
            throw e;
        }
    }
}
