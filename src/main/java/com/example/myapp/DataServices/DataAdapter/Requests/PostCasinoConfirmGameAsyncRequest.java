/*
 * Confirms a casino game by its ID with the data service and returns the confirmation response. On
 * a 200 with a body, the response gets status 200 set on it and a casino-played analytics event is
 * logged. Otherwise the result is reported and mapped to an exception for 401, 404 and 500, or to
 * a plain Exception for other codes.
 */
package com.example.myapp.DataServices.DataAdapter.Requests;

import Log2.Logger;

import com.example.myapp.Analytics.AnalyticsTracker;
import com.example.myapp.Analytics.ErrorReporter;
import com.example.myapp.DataServices.DataAdapter.Responses.CasinoPostConfirmPlayResponse;
import com.example.myapp.DataServices.DataServiceClient;
import net.talrelia.networking.AsyncRequest;
import com.example.myapp.networking.RequestCallback;

import net.egsltd.lib.ApiClient;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

public class PostCasinoConfirmGameAsyncRequest extends AsyncRequest {

    private static final String TAG = "PostCasinoConfirmGameAsyncRequest";

    private final int gameId;

    public PostCasinoConfirmGameAsyncRequest(RequestCallback requestCallback, int gameId) {
        super(requestCallback);
        this.gameId = gameId;
    }

    @Override
    protected CasinoPostConfirmPlayResponse executeRequest() throws Exception {
        try {
            ApiClient.Result result = DataServiceClient.getInstance().postCasinoConfirmGame(this.gameId, CasinoPostConfirmPlayResponse.class);
            if (result.statusCode == 200 && result.body != null) {
                CasinoPostConfirmPlayResponse response = (CasinoPostConfirmPlayResponse) result.body;
                // The 200 is written onto the returned object so callers can read the status from
                // it.
                response.setStatus(HttpStatus.OK.value());
                Logger.info(TAG, "Finished executeRequest with result => " + response.toString());
                // The analytics event fires only after a successful confirmation, never on error.
                AnalyticsTracker.getInstance().logEvent("EVENT_ID_CASINO_PLAYED");
                return response;
            } else {
                ErrorReporter.reportResponse(result);

                // There is no 400 case: a 400 falls through to "PostCasinoConfirmGameAsyncRequest
                // response is 400", and so does a 200 with a null body.
                if (result.statusCode == 401) {
                    throw new HttpClientErrorException(HttpStatus.UNAUTHORIZED, "profile (api-key) does not exist or is deactivated");
                } else if (result.statusCode == 404) {
                    throw new HttpClientErrorException(HttpStatus.NOT_FOUND, "gameID not found");
                } else if (result.statusCode == 500) {
                    throw new HttpClientErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "");
                } else {
                    throw new Exception(TAG + " response is " + result.statusCode);
                }
            }
        } catch (Exception ex) {
            // Mapped errors and client failures alike are logged here and passed on unchanged.
            Logger.error(TAG, ex.getMessage(), ex);
            throw ex;
        }
    }

}
