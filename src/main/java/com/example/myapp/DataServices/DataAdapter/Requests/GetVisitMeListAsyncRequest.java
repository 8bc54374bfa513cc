/*
 * Loads one page of the visit-me profile list by passing limit, offset and the markAsRead flag
 * straight to DataServiceClient.getVisitMeList. A 200 with a body returns the parsed
 * UserProfileListResponse. Anything else is reported and turned into an exception chosen by status
 * code.
 */
package com.example.myapp.DataServices.DataAdapter.Requests;

import Log2.Logger;

import com.example.myapp.Analytics.ErrorReporter;
import com.example.myapp.DataServices.DataAdapter.Responses.UserProfileListResponse;
import com.example.myapp.DataServices.DataServiceClient;
import net.talrelia.networking.AsyncRequest;
import com.example.myapp.networking.RequestCallback;

import net.egsltd.lib.RestClient;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

public class GetVisitMeListAsyncRequest extends AsyncRequest<UserProfileListResponse> {

    private static final String TAG = "GetVisitMeListAsyncRequest";
    /**
     * Page size and starting position are fixed at construction, so each paging step needs a new
     * request object.
     */
    private final int limit;
    private final int offset;
    /**
     * Forwarded unchanged to the server call; the effect of marking is decided there.
     */
    private final boolean markAsRead;

    public GetVisitMeListAsyncRequest(
            int limit,
            int offset, boolean markAsRead,
            RequestCallback<UserProfileListResponse> callback) {
        super(callback);
        this.limit = limit;
        this.offset = offset;
        this.markAsRead = markAsRead;
    }

    @Override
    protected UserProfileListResponse executeRequest() throws Exception {
        try {
            final RestClient.Result<UserProfileListResponse> result = DataServiceClient.getInstance().getVisitMeList(limit, offset, markAsRead, UserProfileListResponse.class);
            // A 200 with no parsed body is not accepted and ends in the generic Exception branch.
            if(result.statusCode == 200 && result.body != null) {
                UserProfileListResponse response = result.body;
                Logger.debug(TAG, "Finished executeRequest with result => " + response.toString());

                return response;
            } else {
                ErrorReporter.logFailedResponse(result);

                // 400 keeps the body text and 401 and 500 use fixed messages. Every other status
                // becomes a plain Exception naming the code.
                if (result.statusCode == 400) {
                    throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, String.valueOf(result.body));
                } else if(result.statusCode == 401) {
                    throw new HttpClientErrorException(HttpStatus.UNAUTHORIZED, "profile (api-key) does not exist or is deactivated");
                } else if(result.statusCode == 500) {
                    throw new HttpClientErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "");
                } else {
                    throw new Exception("GetVisitMeListAsyncRequest response is " + result.statusCode);
                }
            }
        } catch (Exception e) {
            // The log message is prefixed with the class name, while the exception itself is
            // rethrown unchanged.
            Logger.error(TAG,  "GetVisitMeListAsyncRequest: " + e.getMessage(), e);
            throw e;
        }
    }
}
