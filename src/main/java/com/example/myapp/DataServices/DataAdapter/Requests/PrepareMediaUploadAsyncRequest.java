/*
 * Asks the data service to prepare an upload of a given number of media items of one upload type,
 * and returns the server's preparation response. Unlike the neighbouring requests, success here is
 * status 307 or 409 with a body, not 200, so a 200 reply falls into the error branch. Failures are
 * reported and mapped to HTTP client exceptions for 400, 401, 403, 412 and 500, or to a plain
 * exception otherwise. They are then logged and rethrown.
 */
package com.example.myapp.DataServices.DataAdapter.Requests;

import Log2.Logger;

import com.example.myapp.Analytics.ErrorReporter;
import com.example.myapp.DataServices.DataAdapter.Responses.PrepareMediaUploadResponse;
import com.example.myapp.DataServices.DataModel.NumericIdentifier.MediaUploadTypeIdentifier;
import com.example.myapp.DataServices.DataServiceClient;
import net.talrelia.networking.AsyncRequest;
import com.example.myapp.networking.RequestCallback;

import net.egsltd.lib.RestClient;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

public class PrepareMediaUploadAsyncRequest extends AsyncRequest {
    private static final String TAG = "PrepareMediaUploadAsyncRequest";
    /**
     * Number of items to prepare. It is sent as given, so the server decides whether it is
     * allowed; the 403 mapping's message names a count higher than allowed.
     */
    private final int _count;
    private final MediaUploadTypeIdentifier _mediaUploadTypeIdentifier;

    public PrepareMediaUploadAsyncRequest(MediaUploadTypeIdentifier mediaUploadTypeIdentifier, int count, RequestCallback requestCallback) {
        super(requestCallback);
        this._mediaUploadTypeIdentifier = mediaUploadTypeIdentifier;
        this._count = count;
    }

    @Override
    protected PrepareMediaUploadResponse executeRequest() throws Exception {
        PrepareMediaUploadResponse authResponse = null;
        try {
            // The enum constant's name(), not its ordinal, is sent, so renaming a constant changes
            // the value the server receives. A null upload type throws a NullPointerException
            // here, which the handler below logs and rethrows.
            RestClient.Response response = DataServiceClient.getInstance().prepareMediaUpload(this._mediaUploadTypeIdentifier.name(), this._count, PrepareMediaUploadResponse.class);
            // Both 307 and 409 count as success, and in either case the body is cast to the same
            // response type.
            if ((response.statusCode == 307 || response.statusCode == 409) && response.body != null) {
                authResponse = (PrepareMediaUploadResponse) response.body;

                Logger.debug(TAG, "Finished executeRequest with result => " + response.body.toString());
            } else {
                ErrorReporter.report(response);
                // For 400 the message is the body's string form, which is "null" if the body is
                // missing.
                if (response.statusCode == 400)
                    throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, String.valueOf(response.body));
                else if (response.statusCode == 401)
                    throw new HttpClientErrorException(HttpStatus.UNAUTHORIZED, "profile (api-key) does not exist or is deactivated");
                else if (response.statusCode == 403)
                    throw new HttpClientErrorException(HttpStatus.FORBIDDEN, "project-config is faulty or count-value is higher than allowed");
                else if (response.statusCode == 412)
                    throw new HttpClientErrorException(HttpStatus.PRECONDITION_FAILED, "project-config not found");
                else if (response.statusCode == 500)
                    throw new HttpClientErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "");
                else
                    throw new Exception(TAG + " response is " + response.statusCode);
            }
        } catch (Exception ex) {
            // Logs every failure from the client call or the mapping above once, then rethrows it
            // unchanged.
            Logger.error(TAG, ex.getMessage(), ex);
            throw ex;
        }

        return authResponse;
    }
}
