/*
 * Sends a media message, made of text plus a media URL, to a conversation through the shared
 * sendMessage client call. It returns the stored MessageStructure on a 200 with a body. On that
 * success it logs a message-sent analytics event, unless the slug is the fixed help slug. Every
 * other outcome is reported, then mapped to an HttpClientErrorException for 400, 401, 402, 403,
 * 404 or 500, or to a generic Exception.
 */
package com.example.myapp.DataServices.DataAdapter.Requests;

import Log2.Logger;

import com.example.myapp.Analytics.AnalyticsTracker;
import com.example.myapp.Analytics.ErrorReporter;
import com.example.myapp.DataServices.DataModel.Chat.MessageStructure;
import com.example.myapp.DataServices.DataServiceClient;
import com.example.myapp.DataServices.DataTransferObjects.ConversationSendMediaRequestDto;
import net.talrelia.networking.AsyncRequest;
import com.example.myapp.networking.RequestCallback;

import net.egsltd.lib.RestClient;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

public class ConversationSendMediaPostAsyncRequest extends AsyncRequest
{

    private static final String TAG = "ConversationSendMediaPostAsyncRequest";
    /**
     * Carries the slug, text and media URL; it is read again on success to decide on analytics.
     */
    private final ConversationSendMediaRequestDto _dto;


    public ConversationSendMediaPostAsyncRequest(ConversationSendMediaRequestDto messageDto, RequestCallback requestCallback)
    {
        super(requestCallback);

        _dto = messageDto;
    }

    @Override
    protected MessageStructure executeRequest() throws Exception
    {

        try
        {
            // sendMessage takes slug, text, sticker and media URL in that order. This request
            // fills text and media URL and leaves the sticker null.
            RestClient.Result result = DataServiceClient.getInstance().sendMessage(
                    _dto.getSlug(), _dto.getText(), null, _dto.getMediaUrl(),
                    MessageStructure.class);

            // A 200 with a null body skips success and analytics, and ends in the generic
            // exception after reporting.
            if(result.statusCode == 200 && result.body != null)
            {
                MessageStructure messageResponse = (MessageStructure) result.body;
                Logger.debug(TAG, "Finished executeRequest with result => " + messageResponse.toString());

                // Messages to the fixed help slug are not counted as sent. Any other slug logs
                // exactly one EVENT_ID_MESSAGE_SENT per successful call.
                if(!_dto.getSlug().equals("yoomee-help")) {
                    AnalyticsTracker.getInstance().logEvent("EVENT_ID_MESSAGE_SENT");
                    Logger.debug("NEWEVENTTEST", "message sent.");
                }

                return messageResponse;
            }
            // Reached for every outcome except a 200 with a body.
            ErrorReporter.report(result);

            if (result.statusCode == 500)
            {
                throw new HttpClientErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "");
            }
            if (result.statusCode == 404)
            {
                throw new HttpClientErrorException(HttpStatus.NOT_FOUND, "profile (slug) does not exist or is deactivated");
            }
            if (result.statusCode == 403)
            {
                throw new HttpClientErrorException(HttpStatus.FORBIDDEN, "sending message not possible (maybe block)");
            }
            if (result.statusCode == 402)
            {
                throw new HttpClientErrorException(HttpStatus.PAYMENT_REQUIRED, "not enough credits to send message");
            }
            if (result.statusCode == 401)
            {
                throw new HttpClientErrorException(HttpStatus.UNAUTHORIZED, "profile (api-key) does not exist or is deactivated");
            }
            if (result.statusCode == 400)
            {
                // The 400 message is empty here; the response body is not forwarded.
                throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, "");
            }

            // Unmapped codes, and a 200 without a body, end here with the status in the message.
            throw new Exception("ConversationSendMediaPostAsyncRequest response is " + result.statusCode);
        }
        catch(Exception ex)
        {
            // Also receives the mapped exceptions above; each is logged and rethrown unchanged.
            Logger.error(TAG, ex.getMessage(), ex);
            throw ex;
        }
    }

}
