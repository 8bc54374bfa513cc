/*
 * Fetches a new-like counter through getLikeNew and returns the CounterLikeNewResponse when the
 * status is 200 and a body was parsed. Any other result is sent to ErrorReporter first and then
 * mapped to an exception. 401 and 500 become HttpClientErrorException and any other status a plain
 * Exception. The catch block logs each such exception under TAG and rethrows it as is.
 */
package com.example.myapp.DataServices.DataAdapter.Requests;

import Log2.Logger;

import com.example.myapp.Analytics.ErrorReporter;
import com.example.myapp.DataServices.DataAdapter.Responses.CounterLikeNewResponse;
import com.example.myapp.DataServices.DataServiceClient;
import net.talrelia.networking.AsyncRequest;
import com.example.myapp.networking.RequestCallback;

import net.egsltd.lib.HttpConnector;

import java.net.HttpURLConnection;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

public class GetLikeNewAsyncRequest extends AsyncRequest {
    private static final String TAG = "GetLikeNewAsyncRequest";

    public GetLikeNewAsyncRequest(RequestCallback callback) {
        super(callback);
    }

    @Override
    protected CounterLikeNewResponse executeRequest() throws Exception {
        try {
            HttpConnector.Result<CounterLikeNewResponse> r =
                    DataServiceClient.getInstance().getLikeNew(CounterLikeNewResponse.class);
            // A 200 without a parsed body is not success; it ends in the plain Exception branch
            // with status 200.
            if (r.statusCode == HttpURLConnection.HTTP_OK && r.result != null) {
                CounterLikeNewResponse resultObject = r.result;
                Logger.debug(TAG, "Finished executeRequest with result => " + r.statusCode);
                return resultObject;

            }

            // Reporting runs before the status mapping, so each failed response is reported once,
            // whichever exception follows.
            ErrorReporter.reportResponseError(r);

            if (r.statusCode == 401) {
                throw new HttpClientErrorException(HttpStatus.UNAUTHORIZED, "profile (api-key) does not exist or is deactivated");
            } else if (r.statusCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                throw new HttpClientErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "");
            } else {
                throw new Exception("GetLikeNewAsyncRequest response is " + r.statusCode);
            }
        } catch (Exception ex) {
            Logger.error(TAG, ex.getMessage(), ex);
            throw ex;
        }

    }
}
