/*
 * Sends a plain text message to a conversation through the shared sendMessage call and returns the
 * resulting MessageStructure. Success requires a 200 with a non-null body. It then logs one
 * message-sent analytics event, except for the fixed help slug. Any other outcome is reported and
 * mapped to an exception in the same way as the sticker and media requests.
 */
package com.example.myapp.DataServices.DataAdapter.Requests;

import Log2.Logger;

import com.example.myapp.Analytics.AnalyticsTracker;
import com.example.myapp.Analytics.ErrorReporter;
import com.example.myapp.DataServices.DataModel.Chat.MessageStructure;
import com.example.myapp.DataServices.DataServiceClient;
import com.example.myapp.DataServices.DataTransferObjects.ConversationSendMessageRequestDto;
import net.talrelia.networking.AsyncRequest;
import com.example.myapp.networking.RequestCallback;

import net.egsltd.lib.RestClient;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

/**
 * Silences the duplicate-code inspection, since this body matches the media and sticker requests
 * except for the arguments given to sendMessage.
 */
@SuppressWarnings("Duplicates")
public class ConversationSendMessageAsyncRequest extends AsyncRequest
{
    private static final String TAG              =  "ConversationSendMessageAsyncRequest";

    /**
     * Supplies the slug and message text; its slug is read twice, once for the call and once for
     * the analytics check.
     */
    private final ConversationSendMessageRequestDto _requestDto;

    public ConversationSendMessageAsyncRequest(ConversationSendMessageRequestDto conversationSendMessageRequestDto, RequestCallback requestCallback)
    {
        super(requestCallback);

        _requestDto = conversationSendMessageRequestDto;
    }

    @Override
    protected MessageStructure executeRequest() throws Exception
    {

        try
        {
            // Only slug and text are sent; the sticker and media URL arguments are both null.
            RestClient.Result result = DataServiceClient.getInstance().sendMessage(
                    _requestDto.getSlug(), _requestDto.getMessage(), null, null,
                    MessageStructure.class);

            // Both conditions are needed. A 200 with a null body is treated as a failure and
            // reported.
            if(result.statusCode == 200 && result.body != null)
            {
                MessageStructure messageResponse = (MessageStructure) result.body;
                Logger.debug(TAG, "Finished executeRequest with result => " + messageResponse.toString());

                // Skipping the help slug keeps help-chat traffic out of the message-sent count.
                // Any other slug logs the event once.
                if(!_requestDto.getSlug().equals("yoomee-help")) {
                    AnalyticsTracker.getInstance().logEvent("EVENT_ID_MESSAGE_SENT");
                    Logger.debug("NEWEVENTTEST", "message sent.");
                }

                return messageResponse;
            }
            // Runs before the status mapping, so every failure is reported whatever exception
            // follows.
            ErrorReporter.report(result);

            // Each branch tests a distinct code. 402 means the user lacks credits, and 403 means
            // sending is refused.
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
                // No body text is attached to the 400 exception in this request.
                throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, "");
            }

            // Catches any status not listed above, e.g. a 302 yields
            // "ConversationSendMessageAsyncRequest response is 302".
            throw new Exception("ConversationSendMessageAsyncRequest response is " + result.statusCode);
        }
        catch(Exception ex)
        {
            // Logs every failure from the try, mapped or not, and rethrows the same exception
            // object.
            Logger.error(TAG, ex.getMessage(), ex);
            throw ex;
        }
    }

}
