/*
 * Requests one page of a like list with the given limit and offset and returns it as a
 * UserProfileListResponse. Status codes are not told apart: any response that is not a 200 with a
 * parsed body is reported to ErrorReporter and becomes a plain Exception carrying the status. The
 * catch block logs that exception and rethrows it.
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

public class GetLikeListAsyncRequest extends AsyncRequest {
    private final String TAG = "GetLikeListAsyncRequest";
    /**
     * limit and offset go straight to getLikeList; no range is checked here.
     */
    private final int limit;
    private final int offset;

    public GetLikeListAsyncRequest(RequestCallback callback, int limit, int offset) {
        super(callback);

        this.limit = limit;
        this.offset = offset;
    }

    @Override
    protected UserProfileListResponse executeRequest() throws Exception {
        try {
            HttpConnector.Result<UserProfileListResponse> r =
                    DataServiceClient.getInstance().getLikeList(limit, offset, UserProfileListResponse.class);
            if (r.statusCode == HttpURLConnection.HTTP_OK && r.result != null) {
                UserProfileListResponse resultObject = r.result;
                // The debug line calls toString on the whole response, so it runs on every
                // successful fetch.
                Logger.debug(TAG, "Finished executeRequest with result => " + resultObject.toString());
                return resultObject;

            }

            ErrorReporter.reportResponseError(r);

            // Also reached for a 200 with a null body, giving "GetLikeListAsyncRequest response is
            // 200".
            throw new Exception("GetLikeListAsyncRequest response is " + r.statusCode);
        } catch (Exception ex) {
            Logger.error(TAG, ex.getMessage(), ex);
            throw ex;
        }

    }
}
