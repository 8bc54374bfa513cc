/*
 * Sends a casino play confirmation for one game ID through the shared data service client and
 * turns the reply into either a typed response or an exception. A 200 status with a body yields
 * the cast response object. Any other outcome is passed to the error reporter and becomes an HTTP
 * client exception for 400, 401 and 500, or a plain exception naming the status otherwise. That
 * exception is then logged and rethrown out of executeRequest.
 */
package com.example.myapp.DataServices.DataAdapter.Requests;

import Log2.Logger;

import com.example.myapp.Analytics.ErrorReporter;
import com.example.myapp.DataServices.DataAdapter.Responses.PostCasinoPlayConfirmationAndCreateDailyCreditAsChainResponse;
import com.example.myapp.DataServices.DataServiceClient;
import net.talrelia.networking.AsyncRequest;
import com.example.myapp.networking.RequestCallback;

import net.egsltd.lib.RestClient;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

public class PostCasinoPlayConfirmationAndCreateDailyCreditAsChainAsyncRequest extends AsyncRequest {
    private static final String TAG = "PostCasinoPlayConfirmationAndCreateDailyCreditAsChainAsyncRequest";

    /**
     * The game ID is fixed at construction and passed unchanged to the client call; no range check
     * is made here.
     */
    private final int gameID;

    public PostCasinoPlayConfirmationAndCreateDailyCreditAsChainAsyncRequest(RequestCallback requestCallback, int gameID) {
        super(requestCallback);
        this.gameID = gameID;
    }

    @Override
    protected PostCasinoPlayConfirmationAndCreateDailyCreditAsChainResponse executeRequest() throws Exception {
        PostCasinoPlayConfirmationAndCreateDailyCreditAsChainResponse authResponse = null;
        try {
            RestClient.Response response = DataServiceClient.getInstance().postCasinoPlayConfirmationAndCreateDailyCreditAsChain(this.gameID, PostCasinoPlayConfirmationAndCreateDailyCreditAsChainResponse.class);
            // Both checks are needed together: a 200 reply with a null body falls to the error
            // branch and ends as a plain exception whose message carries status 200.
            if (response.statusCode == 200 && response.body != null) {
                authResponse = (PostCasinoPlayConfirmationAndCreateDailyCreditAsChainResponse) response.body;

                Logger.debug(TAG, "Finished executeRequest with result => " + authResponse.toString());
            } else {
                ErrorReporter.report(response);
                // For 400 the message is the body's string form from String.valueOf, so a missing
                // body gives the text "null".
                if (response.statusCode == 400)
                    throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, String.valueOf(response.body));
                else if (response.statusCode == 401)
                    throw new HttpClientErrorException(HttpStatus.UNAUTHORIZED, "profile (api-key) does not exist or is deactivated");
                else if (response.statusCode == 500)
                    throw new HttpClientErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "");
                else
                    throw new Exception(TAG + " response is " + response.statusCode);
            }
        } catch (Exception ex) {
            // Catches both the exceptions thrown just above and any raised by the client call
            // itself, so each failure is logged once here before it propagates unchanged.
            Logger.error(TAG, ex.getMessage(), ex);
            throw ex;
        }

        // Reached only after the success branch, because every other path throws, so the value
        // returned is never null.
        return authResponse;
    }
}
