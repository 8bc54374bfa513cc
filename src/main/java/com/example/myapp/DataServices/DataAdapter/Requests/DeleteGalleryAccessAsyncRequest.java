/*
 * Revokes gallery access for the profile named by slug and returns the UserProfile from the
 * response. A success needs status 200 with a non-null parsed body. Any other outcome is reported
 * to ErrorReporter. Codes 400, 401, 404 and 500 map to HttpClientErrorException, and any other
 * code becomes a plain Exception. Log lines and the generic message use the text
 * "DeleteGalleryAsyncRequest" as written in TAG.
 */
package com.example.myapp.DataServices.DataAdapter.Requests;

import Log2.Logger;

import com.example.myapp.Analytics.ErrorReporter;
import com.example.myapp.DataServices.DataModel.UserProfile;
import com.example.myapp.DataServices.DataServiceClient;
import net.talrelia.networking.AsyncRequest;
import com.example.myapp.networking.RequestCallback;

import net.egsltd.lib.RestClient;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

public class DeleteGalleryAccessAsyncRequest extends AsyncRequest<UserProfile> {
    private static final String TAG = "DeleteGalleryAsyncRequest";

    /**
     * Passed unchanged to deleteGalleryAccess. It is fixed for the life of the request.
     */
    private final String slug;

    public DeleteGalleryAccessAsyncRequest(String slug, RequestCallback<UserProfile> callback) {
        super(callback);
        this.slug = slug;
    }

    @Override
    protected UserProfile executeRequest() throws Exception {
        try {

            RestClient.Response<UserProfile> result = DataServiceClient.getInstance().deleteGalleryAccess(
                    slug,
                    UserProfile.class
            );

            // A 200 with a null body falls through to the generic Exception, because 200 matches
            // no specific code.
            if (result.statusCode != 200 || result.body == null) {
                ErrorReporter.report(result);
                if (result.statusCode == 400) {
                    throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, String.valueOf(result.body));
                }
                if (result.statusCode == 401) {
                    throw new HttpClientErrorException(HttpStatus.UNAUTHORIZED, "profile (api-key) does not exist or is deactivated");
                }
                if (result.statusCode == 404) {
                    throw new HttpClientErrorException(HttpStatus.NOT_FOUND, "gallery access not found");
                }
                if (result.statusCode == 500) {
                    throw new HttpClientErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "");
                }
                throw new Exception("DeleteGalleryAsyncRequest response is " + result.statusCode);
            }


            UserProfile response = result.body;
            // This line is reached only with a non-null body, so the toString call cannot hit a
            // null reference here.
            Logger.debug(TAG, "Finished executeRequest with result => " + response.toString());
            return response;
        }
        catch (Exception e) {
            Logger.error(TAG, e.getMessage(), e);
            throw e;
        }
    }

}
