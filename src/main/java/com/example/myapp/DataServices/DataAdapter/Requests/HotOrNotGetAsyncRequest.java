/*
 * Fetches a page of match-game profiles using limit and offset. It returns the parsed
 * MatchGameProfileListResponse on a 200 with a body. Other outcomes are logged to ErrorReporter
 * and raised as exceptions whose type follows the status code, and the catch block logs and
 * rethrows them.
 */
package com.example.myapp.DataServices.DataAdapter.Requests;

import Log2.Logger;

import com.example.myapp.Analytics.ErrorReporter;
import com.example.myapp.DataServices.DataAdapter.Responses.MatchGameProfileListResponse;
import com.example.myapp.DataServices.DataServiceClient;
import net.talrelia.networking.AsyncRequest;
import com.example.myapp.networking.RequestCallback;

import net.egsltd.lib.RestClient;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

public class HotOrNotGetAsyncRequest extends AsyncRequest<MatchGameProfileListResponse> {

    private static final String TAG = "HotOrNotGetAsyncRequest";
    /**
     * Fixed at construction and passed to getHotOrNotProfiles in the same order, so loading
     * another page needs a new instance.
     */
    private final int limit;
    private final int offset;

    public HotOrNotGetAsyncRequest(int limit,
                                     int offset,
                                     RequestCallback<MatchGameProfileListResponse> callback) {
        super(callback);
        this.limit = limit;
        this.offset = offset;
    }

    @Override
    protected MatchGameProfileListResponse executeRequest() throws Exception {
        try {
            final RestClient.Result<MatchGameProfileListResponse> result = DataServiceClient.getInstance().getHotOrNotProfiles(limit, offset, MatchGameProfileListResponse.class);

            // Both a 200 status and a non-null body are required. A 200 with an empty body falls
            // to the plain Exception case.
            if(result.statusCode == 200 && result.body != null) {
                MatchGameProfileListResponse response = result.body;
                Logger.debug(TAG, "Finished executeRequest with result => " + response.toString());

                return response;
            } else {
                ErrorReporter.logFailedResponse(result);

                // Only 400, 401 and 500 become HttpClientErrorException. For example, 404 or 503
                // becomes a plain Exception with the code in its message.
                if (result.statusCode == 400) {
                    throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, String.valueOf(result.body));
                } else if(result.statusCode == 401) {
                    throw new HttpClientErrorException(HttpStatus.UNAUTHORIZED, "profile (api-key) does not exist or is deactivated");
                } else if(result.statusCode == 500) {
                    throw new HttpClientErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "");
                } else {
                    throw new Exception("HotOrNotGetAsyncRequest response is " + result.statusCode);
                }
            }
        } catch (Exception e) {
            // Logged and rethrown unchanged.
            Logger.error(TAG, e.getMessage(), e);
            throw e;
        }
    }
}
