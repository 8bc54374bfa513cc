/*
 * Adds the profile named by a slug to the user's bookmarks and returns the UserProfile the server
 * sends back. executeRequest makes one call through DataServiceClient and treats only a 200 with a
 * body as success. Any other reply is reported to ErrorReporter. Statuses 400, 401, 402, 404, 409
 * and 500 become HttpClientErrorException with fixed text, except 400, which carries the body. Any
 * other status raises a plain Exception, and all exceptions are logged under TAG and rethrown.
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

public class CreateBookmarkAsyncRequest extends AsyncRequest<UserProfile>
{
    private static final String TAG = "CreateBookmarkAsyncRequest";

    /**
     * Slug of the profile to bookmark, passed straight to createBookmark without any check.
     */
    private final String _slugToAddToBookmarks;

    public CreateBookmarkAsyncRequest(String slugToAddToBookmarks, RequestCallback requestCallback)
    {
        super(requestCallback);
        _slugToAddToBookmarks = slugToAddToBookmarks;
    }

    @Override
    protected UserProfile executeRequest() throws Exception
    {
        try
        {
            RestClient.ClientResponse clientres = DataServiceClient.getInstance().createBookmark(_slugToAddToBookmarks, UserProfile.class);

            if (clientres.statusCode == 200 && (UserProfile) clientres.body != null)
            {
                UserProfile result = (UserProfile) clientres.body;
                // Only the status code is logged here, not the returned profile.
                Logger.info(TAG, "Finished executeRequest with result => " + clientres.statusCode);
                return result;
            }

            ErrorReporter.report(clientres);

            if (clientres.statusCode == HttpStatus.BAD_REQUEST.value())
            {
                throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, String.valueOf(clientres.body));
            }
            else if (clientres.statusCode == HttpStatus.UNAUTHORIZED.value())
            {
                throw new HttpClientErrorException(HttpStatus.UNAUTHORIZED, "profile (api-key) does not exist or is deactivated");
            }
            else if (clientres.statusCode == HttpStatus.PAYMENT_REQUIRED.value())
            {
                // 402 means no free bookmarks remain; it is separate from 409, which means this
                // profile is already bookmarked.
                throw new HttpClientErrorException(HttpStatus.PAYMENT_REQUIRED, "no free bookmarks available");
            }
            else if (clientres.statusCode == HttpStatus.NOT_FOUND.value())
            {
                throw new HttpClientErrorException(HttpStatus.NOT_FOUND, "profile (slug) does not exist or is deactivated");
            }
            else if (clientres.statusCode == HttpStatus.CONFLICT.value())
            {
                throw new HttpClientErrorException(HttpStatus.CONFLICT, "profile is already bookmarked");
            }
            else if (clientres.statusCode == HttpStatus.INTERNAL_SERVER_ERROR.value())
            {
                // 500 passes empty text, so only the status identifies the failure.
                throw new HttpClientErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "");
            }
            else
            {
                // Any unmapped status, and a 200 with a null body, end here with the number in the
                // message.
                throw new Exception("CreateBookmarkAsyncRequest response is " + clientres.statusCode);
            }
        }
        catch (Exception e)
        {
            Logger.error(TAG, e.getMessage(), e);
            throw e;
        }
    }
}
