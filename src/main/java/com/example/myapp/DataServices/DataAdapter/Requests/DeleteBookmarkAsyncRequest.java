/*
 * Removes a bookmark for a slug and returns the UserProfile that the server sends back. Success
 * depends on the parsed body: the status must be 200 and result.body must be non-null. Any other
 * outcome is reported to ErrorReporter. Codes 400, 401, 404 and 500 map to
 * HttpClientErrorException with those statuses, and any other code becomes a plain Exception.
 * Every exception is logged under TAG and rethrown.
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

public class DeleteBookmarkAsyncRequest extends AsyncRequest<UserProfile> {
    private static final String TAG = "DeleteBookmarkAsyncRequest";

    /**
     * Passed unchanged to deleteBookmark. Because it is final, the request always targets the slug
     * given at construction.
     */
    private final String _slugToAddToBookmarks;

    public DeleteBookmarkAsyncRequest(String slugToAddToBookmarks, RequestCallback<UserProfile> callback) {
        super(callback);
        _slugToAddToBookmarks = slugToAddToBookmarks;
    }

    @Override
    protected UserProfile executeRequest() throws Exception {
        try {

            RestClient.Response<UserProfile> result = DataServiceClient.getInstance().deleteBookmark(
                    _slugToAddToBookmarks,
                    UserProfile.class
            );

            // A 200 whose body did not parse into a UserProfile (null body) still fails. It ends
            // in the generic Exception, since 200 matches none of the specific codes.
            if (result.statusCode != 200 || result.body == null) {
                ErrorReporter.report(result);
                if (result.statusCode == 400) {
                    // String.valueOf turns a null body into the text "null", so the message is
                    // never a null reference.
                    throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, String.valueOf(result.body));
                }
                if (result.statusCode == 401) {
                    throw new HttpClientErrorException(HttpStatus.UNAUTHORIZED, "profile (api-key) does not exist or is deactivated");
                }
                if (result.statusCode == 404) {
                    throw new HttpClientErrorException(HttpStatus.NOT_FOUND, "profile (slug) does not exist or is deactivated or bookmark was not found");
                }
                if (result.statusCode == 500) {
                    throw new HttpClientErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "");
                }
                throw new Exception("DeleteBookmarkAsyncRequest response is " + result.statusCode);
            }

            UserProfile response = result.body;
            Logger.debug(TAG, "Finished executeRequest with result => " + result.statusCode);
            // The parsed body is returned as it is. The check above guarantees it is non-null at
            // this point.
            return response;
        }
        catch (Exception e) {
            Logger.error(TAG, e.getMessage(), e);
            throw e;
        }
    }

}
