/*
 * Loads the settings profile through DataServiceClient and returns the parsed SettingsResponse
 * when the status is 200 and a body is present. Any other outcome is passed to
 * ErrorReporter.logFailedResponse and turned into an exception whose type depends on the status
 * code.
 */
package com.example.myapp.DataServices.DataAdapter.Requests;

import Log2.Logger;

import com.example.myapp.Analytics.ErrorReporter;
import com.example.myapp.DataServices.DataAdapter.Responses.SettingsResponse;
import com.example.myapp.DataServices.DataServiceClient;
import net.talrelia.networking.AsyncRequest;
import com.example.myapp.networking.RequestCallback;

import net.egsltd.lib.RestClient;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

public class GetSettingsProfileAsyncRequest extends AsyncRequest<SettingsResponse> {

    private static final String TAG = "GetSettingsProfileAsyncRequest";

    public GetSettingsProfileAsyncRequest(RequestCallback<SettingsResponse> callback) {
        super(callback);
    }

    @Override
    protected SettingsResponse executeRequest() throws Exception {
        try {
            final RestClient.Result<SettingsResponse> result = DataServiceClient.getInstance().getSettingsProfile(SettingsResponse.class);

            // A 200 with a null body is treated as a failure and falls through to the generic
            // Exception branch below.
            if(result.statusCode == 200 && result.body != null) {
                SettingsResponse response = result.body;
                Logger.debug(TAG, "Finished executeRequest with result => " + response.toString());
                return response;
            } else {
                ErrorReporter.logFailedResponse(result);

                // 400 carries the body text through String.valueOf, which yields "null" when no
                // body was parsed. 401 and 500 use fixed messages, and any other code becomes a
                // plain Exception.
                if (result.statusCode == 400) {
                    throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, String.valueOf(result.body));
                } else if(result.statusCode == 401) {
                    throw new HttpClientErrorException(HttpStatus.UNAUTHORIZED, "profile (api-key) does not exist or is deactivated");
                } else if(result.statusCode == 500) {
                    throw new HttpClientErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "");
                } else {
                    throw new Exception("GetSettingsProfileAsyncRequest response is " + result.statusCode);
                }
            }
        } catch (Exception e) {
            // Every exception, including those thrown just above, is logged here and rethrown
            // unchanged.
            Logger.error(TAG, e.getMessage(), e);
            throw e;
        }
    }
}
