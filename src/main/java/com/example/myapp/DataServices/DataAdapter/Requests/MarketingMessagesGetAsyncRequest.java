/*
 * Downloads the array of marketing messages from the data service and returns it. Success needs
 * status 200 plus a non-null body. Every other outcome is first reported through ErrorReporter and
 * then mapped to an exception: 400, 410, 412 and 500 become HttpClientErrorException with the
 * matching HttpStatus, and any other code becomes a plain Exception carrying the number.
 */
package com.example.myapp.DataServices.DataAdapter.Requests;

import Log2.Logger;

import com.example.myapp.Analytics.ErrorReporter;
import com.example.myapp.DataServices.DataModel.Chat.MarketingMessageContent;
import com.example.myapp.DataServices.DataServiceClient;
import net.talrelia.networking.AsyncRequest;
import com.example.myapp.networking.RequestCallback;

import java.util.Arrays;

import net.egsltd.lib.ApiClient;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

public class MarketingMessagesGetAsyncRequest extends AsyncRequest {

    private static final String TAG = "MarketingMessagesGetAsyncRequest";

    public MarketingMessagesGetAsyncRequest(RequestCallback requestCallback) {
        super(requestCallback);
    }

    @Override
    protected MarketingMessageContent[] executeRequest() throws Exception {
        try {
            ApiClient.Result result = DataServiceClient.getInstance().getMarketingMessages(MarketingMessageContent[].class);
            if (result.statusCode == 200 && result.body != null) {
                MarketingMessageContent[] marketingMessages = (MarketingMessageContent[]) result.body;
                Logger.info(TAG, "Finished executeRequest with result => " + Arrays.toString(marketingMessages));
                return marketingMessages;
            } else {
                // Reported before the throw, so each failed response is recorded once, whichever
                // exception follows.
                ErrorReporter.reportResponse(result);

                // Only 400 carries the whole result's text as its message; a 404, for example,
                // falls through to "MarketingMessagesGetAsyncRequest response is 404".
                if (result.statusCode == 400) {
                    throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, result.toString());
                } else if (result.statusCode == 410) {
                    throw new HttpClientErrorException(HttpStatus.GONE, "profile (api-key) does not exist or is deactivated");
                } else if (result.statusCode == 412) {
                    throw new HttpClientErrorException(HttpStatus.PRECONDITION_FAILED, "project not found");
                } else if (result.statusCode == 500) {
                    throw new HttpClientErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "");
                } else {
                    throw new Exception(TAG + " response is " + result.statusCode);
                }
            }
        } catch (Exception ex) {
            // This also logs the exceptions thrown just above, so each failure is logged once and
            // passed on unchanged.
            Logger.error(TAG, ex.getMessage(), ex);
            throw ex;
        }
    }

}
