/*
 * Fetches one page of the user's conversations, using a limit and a numeric offset. It returns the
 * parsed ConversationsResponse on a 200 with a body. Otherwise it reports the result and throws:
 * an HttpClientErrorException for 400, 401, 404 or 500, or a generic Exception for any other
 * status. The exception is logged before it leaves the method.
 */
package com.example.myapp.DataServices.DataAdapter.Requests;

import Log2.Logger;

import com.example.myapp.Analytics.ErrorReporter;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ConversationsResponse;
import com.example.myapp.DataServices.DataServiceClient;
import net.talrelia.networking.AsyncRequest;
import com.example.myapp.networking.RequestCallback;

import net.egsltd.lib.RestClient;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

public class ConversationsGetAsyncRequest extends AsyncRequest {
    private static final String TAG = "ConversationsGetAsyncRequest";

    /**
     * Offset and limit are stored as given; no range check is made, so zero or negative values
     * reach the server unchanged.
     */
    private final int _offset;
    private final int _limit;

    /**
     * The callback comes first here, then limit, then offset.
     */
    public ConversationsGetAsyncRequest(RequestCallback requestCallback, int limit, int offset) {
        super(requestCallback);

        this._limit = limit;
        this._offset = offset;
    }

    @Override
    protected ConversationsResponse executeRequest() throws Exception {
        try {
            // Passed as limit first, then offset, so a call built with limit 20 and offset 40 asks
            // for 20 conversations after the first 40.
            RestClient.Result result = DataServiceClient.getInstance()
                    .getConversations(this._limit, this._offset, ConversationsResponse.class);

            // A 200 without a body is treated as a failure.
            if (result.statusCode == 200 && result.body != null) {
                ConversationsResponse response = (ConversationsResponse) result.body;
                Logger.debug(TAG, "Finished executeRequest with result => " + response.toString());

                return response;
            }
            // Called before the mapping, so every non-success is reported once.
            ErrorReporter.report(result);

            if (result.statusCode == 400) {
                // String.valueOf keeps a null body from failing; it becomes the text "null".
                throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, String.valueOf(result.body));
            }
            if (result.statusCode == 401) {
                throw new HttpClientErrorException(HttpStatus.UNAUTHORIZED, "profile (api-key) does not exist or is deactivated");
            }
            if (result.statusCode == 404) {
                throw new HttpClientErrorException(HttpStatus.NOT_FOUND, "profile (slug) does not exist or is deactivated");
            }
            if (result.statusCode == 500) {
                throw new HttpClientErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "");
            }

            // Any status not mapped above ends here with the code in the message.
            throw new Exception("ConversationsGetAsyncRequest response is " + result.statusCode);
        } catch (Exception ex) {
            // Also catches the mapped exceptions thrown above, logging each and rethrowing it
            // unchanged.
            Logger.error(TAG, ex.getMessage(), ex);
            throw ex;
        }
    }
}
