/*
 * Sends a sticker message to a conversation through the shared sendMessage call. The request gives
 * text and a sticker, with no media URL. A 200 with a body returns the MessageStructure and,
 * unless the slug is the fixed help slug, logs one message-sent analytics event. Other outcomes
 * are reported, then turned into an HttpClientErrorException for 400, 401, 402, 403, 404 or 500,
 * or otherwise into a generic Exception.
 */
package com.example.myapp.DataServices.DataAdapter.Requests;

import Log2.Logger;

import com.example.myapp.Analytics.AnalyticsTracker;
import com.example.myapp.Analytics.ErrorReporter;
import com.example.myapp.DataServices.DataModel.Chat.MessageStructure;
import com.example.myapp.DataServices.DataServiceClient;
import com.example.myapp.DataServices.DataTransferObjects.ConversationSendStickerRequestDto;
import net.talrelia.networking.AsyncRequest;
import com.example.myapp.networking.RequestCallback;

import net.egsltd.lib.RestClient;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

public class ConversationSendStickerPostAsyncRequest extends AsyncRequest
{

    private static final String TAG = "ConversationSendStickerPostAsyncRequest";

    /**
     * Holds slug, text and sticker; the slug is read again for the analytics check after success.
     */
    private final ConversationSendStickerRequestDto _dto;

    public ConversationSendStickerPostAsyncRequest(ConversationSendStickerRequestDto messageDto, RequestCallback requestCallback)
    {
        super(requestCallback);

        _dto = messageDto;
    }

    @Override
    protected MessageStructure executeRequest() throws Exception
    {

        try
        {
            // Arguments are slug, text, sticker and media URL; only the media URL is null here.
            RestClient.Result result = DataServiceClient.getInstance().sendMessage(
                    _dto.getSlug(), _dto.getText(), _dto.getSticker(), null,
                    MessageStructure.class);

            // Success needs a non-null body as well as a 200; a 200 without a body is reported as
            // a failure.
            if(result.statusCode == 200 && result.body != null)
            {
                MessageStructure messageResponse = (MessageStructure) result.body;
                Logger.debug(TAG, "Finished executeRequest with result => " + messageResponse.toString());

                // The help slug is excluded from the sent count. Every other successful send logs
                // exactly one event.
                if(!_dto.getSlug().equals("yoomee-help")) {
                    AnalyticsTracker.getInstance().logEvent("EVENT_ID_MESSAGE_SENT");
                    Logger.debug("NEWEVENTTEST", "message sent.");
                }

                return messageResponse;
            }
            // Called for every outcome that is not a 200 with a body.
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
                // Empty message: the response body is not forwarded for a 400.
                throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, "");
            }

            // Any other status, such as 302, or a 200 without a body, ends here.
            throw new Exception("ConversationSendStickerPostAsyncRequest response is " + result.statusCode);
        }
        catch(Exception ex)
        {
            // Each exception from the try, including the mapped ones, is logged and rethrown as
            // is.
            Logger.error(TAG, ex.getMessage(), ex);
            throw ex;
        }
    }

}
