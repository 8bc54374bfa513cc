/*
 * Fetches a page of matches through getMatchList with limit, offset and a markAsRead flag. When
 * limit and offset are both 0, the body is parsed as a Jackson JsonNode and any 200 gives the
 * caller null. Otherwise a 200 with a body is returned as a UserProfileListResponse. Non-200
 * statuses are reported and mapped to exceptions, and the catch block logs and rethrows them.
 */
package com.example.myapp.DataServices.DataAdapter.Requests;

import Log2.Logger;

import com.example.myapp.Analytics.ErrorReporter;
import com.example.myapp.DataServices.DataAdapter.Responses.UserProfileListResponse;
import com.example.myapp.DataServices.DataServiceClient;
import net.talrelia.networking.AsyncRequest;
import com.example.myapp.networking.RequestCallback;
import com.fasterxml.jackson.databind.JsonNode;

import net.egsltd.lib.HttpConnector;

import java.net.HttpURLConnection;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

public class GetMatchListAsyncRequest extends AsyncRequest {
    private static final String TAG = "GetMatchListAsyncRequest";
    private final int limit;
    private final int offset;
    private final boolean markAsRead;


    public GetMatchListAsyncRequest(RequestCallback callback, int limit, int offset, boolean markAsRead) {
        super(callback);
        this.limit = limit;
        this.offset = offset;
        this.markAsRead = markAsRead;
    }

    @Override
    protected UserProfileListResponse executeRequest() throws Exception {
        try {
            // With limit and offset both 0 the response is read as raw JSON and nothing is returned
            boolean isPush = (limit == 0 && offset == 0);
            // The wildcard type lets one variable hold either kind of parsed body. The cast below
            // runs only when isPush is false, where the class passed was UserProfileListResponse.
            HttpConnector.Result<?> r =
                    DataServiceClient.getInstance().getMatchList(limit, offset, markAsRead, isPush ? JsonNode.class : UserProfileListResponse.class);
            if (r.statusCode == HttpURLConnection.HTTP_OK) {
                if (!isPush) {
                    if (r.result != null) {
                        UserProfileListResponse resultObject = (UserProfileListResponse) r.result;
                        Logger.debug(TAG, "Finished executeRequest with result => " + resultObject);
                        return resultObject;
                    }
                    // A missing body is accepted only when limit is zero or less and markAsRead is
                    // true. Example: limit 0, offset 10, markAsRead true returns null, while limit
                    // 10 throws "GetMatchListAsyncRequest response is 200".
                    if (limit > 0 || markAsRead == false) {
                        throw new Exception("GetMatchListAsyncRequest response is " + r.statusCode);
                    }
                }
                // When isPush is true, any 200 returns null, whether or not a JsonNode was parsed.
                return null;
            }

            ErrorReporter.reportResponseError(r);
            // For 400 the message is String.valueOf(r.result). That is the JsonNode's text when
            // isPush is true, and otherwise the response's string form or "null".
            if (r.statusCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, String.valueOf(r.result));
            } else if (r.statusCode == 401) {
                throw new HttpClientErrorException(HttpStatus.UNAUTHORIZED, "profile (api-key) does not exist or is deactivated");
            } else if (r.statusCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                throw new HttpClientErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "");
            } else {
                throw new Exception("GetMatchListAsyncRequest response is " + r.statusCode);
            }

        } catch (Exception ex) {
            Logger.error(TAG, ex.getMessage(), ex);
            throw ex;
        }
    }
}
