/*
 * Fetches one page of messages for a conversation, identified by a slug. The page is bounded by a
 * limit and a time offset. On a 200 with a body it returns the parsed
 * ConversationMessagesResponse. Otherwise it reports the result and throws an exception mapped
 * from 400, 401, 404 or 500, or a generic Exception for any other status.
 */
package com.example.myapp.DataServices.DataAdapter.Requests;

import Log2.Logger;

import com.example.myapp.Analytics.ErrorReporter;
import com.example.myapp.DataServices.DataAdapter.Responses.ConversationMessagesResponse;
import com.example.myapp.DataServices.DataServiceClient;
import net.talrelia.networking.AsyncRequest;
import com.example.myapp.networking.RequestCallback;

import net.egsltd.lib.RestClient;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

public class ConversationMessagesGetAsyncRequest extends AsyncRequest
{
    private static final String TAG              =  "ConversationMessagesGetAsyncRequest";

    /**
     * Kept as int even though the constructor accepts a long.
     */
    private final int    _offsetFromUnixTime;
    private final int    _limit;
    private final String _slug;


    public ConversationMessagesGetAsyncRequest(String slugUrl, int limit, long offsetFromUnixTime, RequestCallback requestCallback)
    {
        super(requestCallback);

        _slug = slugUrl;
        _limit = limit;
        // A plain narrowing cast: a long inside the int range passes unchanged, and anything
        // outside it is cut to its low 32 bits.
        _offsetFromUnixTime = (int) offsetFromUnixTime;
    }

    @Override
    protected ConversationMessagesResponse executeRequest() throws Exception
    {

        try
        {
            // Slug, limit and offset are passed in this order, with the response class used for
            // deserialization.
            RestClient.Result result = DataServiceClient.getInstance().getConversationMessages(_slug, _limit, _offsetFromUnixTime, ConversationMessagesResponse.class);

            // A 200 with a null body is not success; it is reported and ends in the generic
            // exception.
            if (result.statusCode == 200 && result.body != null)
            {
                ConversationMessagesResponse response = (ConversationMessagesResponse) result.body;
                Logger.debug(TAG, "Finished executeRequest with result => " + response.toString());

                return response;
            }
            ErrorReporter.report(result);

            if (result.statusCode == 400)
            {
                // Unlike most sibling requests, the 400 message is the whole result's toString
                // rather than just the body.
                throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, result.toString());
            }
            if (result.statusCode == 401)
            {
                throw new HttpClientErrorException(HttpStatus.UNAUTHORIZED, "profile (api-key) does not exist or is deactivated");
            }
            if (result.statusCode == 404)
            {
                // 404 here refers to the conversation's slug, not the caller's api key, which 401
                // covers.
                throw new HttpClientErrorException(HttpStatus.NOT_FOUND, "profile (slug) does not exist or is deactivated");
            }
            if (result.statusCode == 500)
            {
                throw new HttpClientErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "");
            }

            // Covers every status not mapped above, including a 200 with no body.
            throw new Exception("ConversationMessagesGetAsyncRequest response is " + result.statusCode);
        }
        catch(Exception ex)
        {
            // Receives both the mapped exceptions and client failures, logs them, and rethrows
            // each unchanged.
            Logger.error(TAG, ex.getMessage(), ex);
            throw ex;
        }
    }
}
