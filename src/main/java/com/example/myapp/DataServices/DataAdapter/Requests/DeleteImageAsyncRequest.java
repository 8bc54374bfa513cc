/*
 * Deletes one image by its numeric id. Success is a 204, or a 200 with a non-empty raw body. Any
 * other outcome is reported to ErrorReporter. Codes 400, 401, 403, 404 and 500 map to
 * HttpClientErrorException with those statuses, and the rest become a plain Exception. On success
 * it returns null, because EmptyResponse carries nothing. Every exception is logged under TAG and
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

public class DeleteImageAsyncRequest extends AsyncRequest<EmptyResponse> {
    private static final String TAG = "DeleteImageAsyncRequest";

    /**
     * The image id is held as a primitive int, so it can never be null. It is passed unchanged to
     * deleteImage.
     */
    private final int _imageId;

    public DeleteImageAsyncRequest(int imageId, RequestCallback<EmptyResponse> callback) {
        super(callback);
        _imageId = imageId;
    }

    @Override
    protected EmptyResponse executeRequest() throws Exception {
        try {

            // delete stored image value
            RestClient.Response<EmptyResponse> result = DataServiceClient.getInstance().deleteImage(
                    _imageId,
                    EmptyResponse.class
            );

            // Both 200 and 204 count as success, and a 200 must also carry a non-empty raw body.
            // Everything else is reported and mapped to an exception.
            if ((result.statusCode != 200 && result.statusCode != 204) || (result.statusCode != 204 && (result.rawBody == null || result.rawBody.length <= 0))) {
                // Traced examples: a 204 with a null raw body fails both clauses of the check and
                // passes. A 200 with a zero-length raw body trips the second clause, is reported,
                // matches no specific code, and throws "DeleteImageAsyncRequest response is 200".
                ErrorReporter.report(result);
                if (result.statusCode == 400) {
                    throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, String.valueOf(result.body));
                }
                if (result.statusCode == 401) {
                    throw new HttpClientErrorException(HttpStatus.UNAUTHORIZED, "profile (api-key) does not exist or is deactivated");
                }
                // A 403 is kept apart from a 404. It means the image exists but is tied to another
                // profile, while a 404 means the server has no such image.
                if (result.statusCode == 403) {
                    throw new HttpClientErrorException(HttpStatus.FORBIDDEN, "image does not belong to calling profile (api-key)");
                }
                if (result.statusCode == 404) {
                    throw new HttpClientErrorException(HttpStatus.NOT_FOUND, "image not found");
                }
                if (result.statusCode == 500) {
                    throw new HttpClientErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "");
                }
                throw new Exception("DeleteImageAsyncRequest response is " + result.statusCode);
            }


            // Success carries no content, so the method returns null.
            EmptyResponse response = null;
            Logger.debug(TAG, "Finished executeRequest with result => " + result.statusCode);
            return response;
        }
        catch (Exception e) {
            Logger.error(TAG, e.getMessage(), e);
            throw e;
        }
    }

}
