/*
 * Fetches one page of users for a distance search using the stored limit and offset and returns
 * the UserProfileListResponse. Only a 200 with a parsed body counts as success. On failure, a 500
 * becomes an HttpClientErrorException without being reported. Every other status is reported to
 * ErrorReporter and becomes a plain Exception. The catch block logs and rethrows.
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

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

public class GetSearchDistanceUsersListAsyncRequest extends AsyncRequest {
    private final static String TAG = "GetSearchDistanceUsersListAsyncRequest";
    /**
     * limit and offset are forwarded to the client without range checks.
     */
    private final int _limit;
    private final int _offset;

    public GetSearchDistanceUsersListAsyncRequest(int limit, int offset, RequestCallback callback) {
        super(callback);
        _limit = limit;
        _offset = offset;
    }

    @Override
    protected UserProfileListResponse executeRequest() throws Exception {

        try {

            HttpConnector.Result<UserProfileListResponse> r = DataServiceClient.getInstance().getSearchDistanceUsersList(_limit, _offset,
                    UserProfileListResponse.class);
            if (r.statusCode == HttpURLConnection.HTTP_OK && r.result != null) {
                UserProfileListResponse resultObject = r.result;
                Logger.debug(TAG, "Finished executeRequest with result => " + resultObject.toString());
                Logger.debug(TAG, "Finished executeRequest with result => " + resultObject.toString());
                return resultObject;

            }

            // The 500 check runs before any report, so 500 responses never reach ErrorReporter in
            // this class.
            if (r.statusCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                throw new HttpClientErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "");
            } else {
                ErrorReporter.reportResponseError(r);
                // A 200 with a null body also lands here, giving
                // "GetSearchDistanceUsersListAsyncRequest response is 200".
                throw new Exception("GetSearchDistanceUsersListAsyncRequest response is " + r.statusCode);
            }
        } catch (Exception ex) {
            Logger.error(TAG, ex.getMessage(), ex);
            throw ex;
        }

    }
}
