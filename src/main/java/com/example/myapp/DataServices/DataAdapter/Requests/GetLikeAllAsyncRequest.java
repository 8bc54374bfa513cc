/*
 * Fetches a like counter through DataServiceClient.getLikeAll and returns it only when the status
 * is 200 and a body was parsed. Any other outcome is first reported to ErrorReporter and then
 * turned into an exception by status. 401 and 500 become HttpClientErrorException and any other
 * status a plain Exception. The catch block logs each thrown exception under TAG and rethrows it
 * unchanged.
 */
package com.example.myapp.DataServices.DataAdapter.Requests;

import Log2.Logger;

import com.example.myapp.Analytics.ErrorReporter;
import com.example.myapp.DataServices.DataAdapter.Responses.CounterLikeAllResponse;
import com.example.myapp.DataServices.DataServiceClient;
import net.talrelia.networking.AsyncRequest;
import com.example.myapp.networking.RequestCallback;

import net.egsltd.lib.HttpConnector;

import java.net.HttpURLConnection;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

public class GetLikeAllAsyncRequest extends AsyncRequest {
    private static final String TAG = "GetLikeAllAsyncRequest";

    public GetLikeAllAsyncRequest(RequestCallback callback) {
        super(callback);
    }

    @Override
    protected CounterLikeAllResponse executeRequest() throws Exception {
        try {
            HttpConnector.Result<CounterLikeAllResponse> r =
                    DataServiceClient.getInstance().getLikeAll(CounterLikeAllResponse.class);
            // A 200 with no parsed body counts as a failure and ends in the plain Exception branch
            // with status 200 in the message.
            if (r.statusCode == HttpURLConnection.HTTP_OK && r.result != null) {
                CounterLikeAllResponse resultObject = r.result;
                Logger.debug(TAG, "Finished executeRequest with result => " + r.statusCode);
                return resultObject;

            }

            ErrorReporter.reportResponseError(r);

            // 401 is compared as a literal. Its message says the api-key profile is missing or
            // deactivated.
            if (r.statusCode == 401) {
                throw new HttpClientErrorException(HttpStatus.UNAUTHORIZED, "profile (api-key) does not exist or is deactivated");
            } else if (r.statusCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                throw new HttpClientErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "");
            } else {
                throw new Exception("GetLikeAllAsyncRequest response is " + r.statusCode);
            }
        } catch (Exception ex) {
            Logger.error(TAG, ex.getMessage(), ex);
            throw ex;
        }

    }
}
