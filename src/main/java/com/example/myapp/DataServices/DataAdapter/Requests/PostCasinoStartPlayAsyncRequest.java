/*
 * Starts a casino play by calling the shared data service client with no request parameters, and
 * returns the typed start-play response when the server answers 200 with a body. Every other
 * outcome is reported and mapped to an HTTP client exception for 401, 402 and 500, or to a plain
 * exception naming the status, then logged and rethrown.
 */
package com.example.myapp.DataServices.DataAdapter.Requests;

import Log2.Logger;

import com.example.myapp.Analytics.ErrorReporter;
import com.example.myapp.DataServices.DataAdapter.Responses.CasinoPostStartPlayResponse;
import com.example.myapp.DataServices.DataServiceClient;
import net.talrelia.networking.AsyncRequest;
import com.example.myapp.networking.RequestCallback;

import net.egsltd.lib.RestClient;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

public class PostCasinoStartPlayAsyncRequest extends AsyncRequest {
    private static final String TAG = "PostCasinoStartPlayAsyncRequest";

    public PostCasinoStartPlayAsyncRequest(RequestCallback requestCallback) {
        super(requestCallback);
    }

    @Override
    protected CasinoPostStartPlayResponse executeRequest() throws Exception {
        CasinoPostStartPlayResponse authResponse = null;
        try {
            RestClient.Response response = DataServiceClient.getInstance().postCasinoStartPlay(CasinoPostStartPlayResponse.class);
            // A 200 reply with a null body is not accepted and ends in the generic exception
            // carrying status 200.
            if (response.statusCode == 200 && response.body != null) {
                authResponse = (CasinoPostStartPlayResponse) response.body;

                Logger.debug(TAG, "Finished executeRequest with result => " + authResponse.toString());
            } else {
                ErrorReporter.report(response);
                // There is no 400 case here, so a 400 reply ends in the generic exception; 402
                // maps to PAYMENT_REQUIRED with a fixed message.
                if (response.statusCode == 401)
                    throw new HttpClientErrorException(HttpStatus.UNAUTHORIZED, "profile (api-key) does not exist or is deactivated");
                else if (response.statusCode == 402)
                    throw new HttpClientErrorException(HttpStatus.PAYMENT_REQUIRED, "gamesettings not found");
                else if (response.statusCode == 500)
                    throw new HttpClientErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "");
                else
                    throw new Exception(TAG + " response is " + response.statusCode);
            }
        } catch (Exception ex) {
            Logger.error(TAG, ex.getMessage(), ex);
            throw ex;
        }

        // Only reachable from the success branch, so the returned response is never null.
        return authResponse;
    }
}
