/*
 * Fetches one page of a list through getLikeMeList, passing limit, offset and a markAsRead flag. A
 * 200 with a body returns that body. A 200 without a body returns null only when limit is zero or
 * less and markAsRead is true, and throws otherwise. For any non-200 status the response is
 * reported and the method returns null without throwing.
 */
package com.example.myapp.DataServices.DataAdapter.Requests;

import Log2.Logger;

import com.example.myapp.Analytics.ErrorReporter;
import com.example.myapp.DataServices.DataAdapter.Responses.UserProfileListResponse;
import com.example.myapp.DataServices.DataServiceClient;
import net.talrelia.networking.AsyncRequest;
import com.example.myapp.networking.RequestCallback;

import net.egsltd.lib.HttpConnector;

import java.net.HttpURLConnection;

public class GetLikeMeListAsyncRequest extends AsyncRequest {
    private final String TAG = "GetLikeMeListAsyncRequest";
    private final int limit;
    private final int offset;
    private final boolean markAsRead;

    public GetLikeMeListAsyncRequest(RequestCallback callback, int limit, int offset, boolean markAsRead) {
        super(callback);

        this.limit = limit;
        this.offset = offset;
        this.markAsRead = markAsRead;
    }

    @Override
    protected UserProfileListResponse executeRequest() throws Exception {
        try {
            HttpConnector.Result<UserProfileListResponse> r =
                    DataServiceClient.getInstance().getLikeMeList(limit, offset, markAsRead, UserProfileListResponse.class);
            if (r.statusCode == HttpURLConnection.HTTP_OK) {
                if (r.result != null) {
                    UserProfileListResponse resultObject = r.result;
                    Logger.debug(TAG, "Finished executeRequest with result => " + resultObject.toString());
                    return resultObject;
                }
                // Examples: limit 0 with markAsRead true returns null. Limit 0 with markAsRead
                // false, or limit 20 either way, throws "GetLikeMeListAsyncRequest response is
                // 200".
                if (limit > 0 || markAsRead == false) {
                    throw new Exception("GetLikeMeListAsyncRequest response is " + r.statusCode);
                }
                return null;
            }
            // No exception follows the report, so control leaves the try block and reaches the
            // final return null.
            ErrorReporter.reportResponseError(r);

        } catch (Exception ex) {
            Logger.error(TAG, ex.getMessage(), ex);
            throw ex;
        }
        return null;

    }
}
