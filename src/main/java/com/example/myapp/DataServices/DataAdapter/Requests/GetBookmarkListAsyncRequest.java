/*
 * Fetches one page of bookmarked profiles, selected by limit and offset, and returns the parsed
 * UserProfileListResponse. A success needs status 200 and a non-null body. Any other outcome is
 * reported to ErrorReporter. Codes 400, 401 and 500 map to HttpClientErrorException, and other
 * codes become a plain Exception. Every exception is logged under TAG and rethrown.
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

public class GetBookmarkListAsyncRequest extends AsyncRequest<UserProfileListResponse> {
    private static final String TAG = "GetBookmarkListAsyncRequest";

    /**
     * Limit and offset are passed unchanged to getBookmarkList. No range or sign check happens
     * here, so a negative or zero value reaches the server as it is.
     */
    private final int limit;
    private final int offset;

    /**
     * Unlike the other requests, this constructor takes the callback first and the paging values
     * after it.
     */
    public GetBookmarkListAsyncRequest(RequestCallback<UserProfileListResponse> callback, int limit, int offset) {
        super(callback);
        this.limit = limit;
        this.offset = offset;
    }

    @Override
    protected UserProfileListResponse executeRequest() throws Exception {
        try {

            RestClient.Response<UserProfileListResponse> result = DataServiceClient.getInstance().getBookmarkList(
                    limit,
                    offset,
                    UserProfileListResponse.class
            );

            // A 200 with a null body is treated as a failure. An empty page therefore has to come
            // back as a parsed body, not as a missing one.
            if (result.statusCode != 200 || result.body == null) {
                ErrorReporter.report(result);
                if (result.statusCode == 400) {
                    throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, String.valueOf(result.body));
                }
                if (result.statusCode == 401) {
                    throw new HttpClientErrorException(HttpStatus.UNAUTHORIZED, "profile (api-key) does not exist or is deactivated");
                }
                if (result.statusCode == 500) {
                    throw new HttpClientErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "");
                }
                throw new Exception("GetBookmarkListAsyncRequest response is " + result.statusCode);
            }


            UserProfileListResponse response = result.body;
            // This line is reached only with a non-null body, so toString runs on a real object.
            Logger.debug(TAG, "Finished executeRequest with result => " + response.toString());
            return response;
        }
        catch (Exception e) {
            Logger.error(TAG, e.getMessage(), e);
            throw e;
        }
    }

}
