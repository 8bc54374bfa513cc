/*
 * Marks messages in a conversation as read on the data service. After a confirmed 204 it records
 * one analytics event per read message and one per read help message. A non-null id list marks
 * only those messages; a null list marks the whole conversation by slug. Success returns null as
 * the EmptyResponse. Any other status is reported and mapped to an exception, or to a generic
 * Exception if unmapped.
 */
package com.example.myapp.DataServices.DataAdapter.Requests;

import Log2.Logger;

import com.example.myapp.Analytics.AnalyticsTracker;
import com.example.myapp.Analytics.ErrorReporter;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.EmptyResponse;
import com.example.myapp.DataServices.DataServiceClient;
import net.talrelia.networking.AsyncRequest;
import com.example.myapp.networking.RequestCallback;

import java.util.ArrayList;

import net.egsltd.lib.RestClient;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

public class ConversationMessagesMarkAsReadPostAsyncRequest extends AsyncRequest
{

    private static final String TAG = "ConversationMessagesMarkAsReadPostAsyncRequest";

    private final String slug;
    /**
     * The two counts only decide how many analytics events fire; they are not sent to the server.
     */
    private final int    unreadCount;
    private final int    unreadHelpCount;
    private final ArrayList<Integer> unreadMessageIds;

    /**
     * The callback comes before the id list in this constructor, unlike the other requests, where
     * it is last.
     */
    public ConversationMessagesMarkAsReadPostAsyncRequest(String slugUrl, int unreadCount, int unreadHelpcount, RequestCallback callback, ArrayList<Integer> unreadMessageIds)
    {
        super(callback);
        this.slug = slugUrl;
        this.unreadCount = unreadCount;
        this.unreadHelpCount = unreadHelpcount;
        this.unreadMessageIds = unreadMessageIds;
    }

    @Override
    protected EmptyResponse executeRequest() throws Exception
    {
        try
        {
            RestClient.Result result;

            // Only null selects the whole-conversation call. An empty but non-null list still goes
            // to markMessagesAsRead, with no ids.
            if (unreadMessageIds != null)
            {
               result = DataServiceClient.getInstance().markMessagesAsRead(slug, unreadMessageIds);
            }
            else
            {
                result = DataServiceClient.getInstance().markConversationAsRead(slug);
            }

            // Success here means 204, whatever the body.
            if (result.statusCode == 204)
            {
                try
                {
                    Logger.debug(TAG, "Finished executeRequest with result => " + result.statusCode);
                    Logger.debug("NEWEVENTTEST", "message unread count: " + unreadCount);

                    // One event per unread message: an unreadCount of 3 logs EVENT_ID_MESSAGE_READ
                    // three times, and 0 or a negative count logs none.
                    for (int i = 0; i < unreadCount; i++) {
                        AnalyticsTracker.getInstance().logEvent("EVENT_ID_MESSAGE_READ");
                    }

                    // Counted separately from unreadCount, so help messages give their own event
                    // name.
                    for (int i = 0; i < unreadHelpCount; i++) {
                        AnalyticsTracker.getInstance().logEvent("EVENT_ID_ONBOARDING_HELPCHAT_MESSAGE_READ");
                    }

                    // null is the success value; callers must not expect a response object.
                    return null;
                }
                catch (Exception ex)
                {
                    // An analytics failure is logged here and rethrown into the outer catch, so
                    // the request reports failure even though the server already answered 204.
                    Logger.error(TAG, ex.getMessage(), ex);
                    throw ex;
                }
            }

            // Reached for every status except 204.
            ErrorReporter.report(result);

            // Each branch tests a distinct code, so the order is free. 410 and 401 share the same
            // api-key message.
            if (result.statusCode == 500)
            {
                throw new HttpClientErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "");
            }
            if (result.statusCode == 410)
            {
                throw new HttpClientErrorException(HttpStatus.GONE, "profile (api-key) does not exist or is deactivated");
            }
            if (result.statusCode == 412)
            {
                throw new HttpClientErrorException(HttpStatus.PRECONDITION_FAILED, "project not found");
            }
            if (result.statusCode == 404)
            {
                throw new HttpClientErrorException(HttpStatus.NOT_FOUND, "profile (slug) does not exist or is deactivated");
            }
            if (result.statusCode == 403)
            {
                throw new HttpClientErrorException(HttpStatus.FORBIDDEN, "marking messages as read not possible (maybe block)");
            }
            if (result.statusCode == 401)
            {
                throw new HttpClientErrorException(HttpStatus.UNAUTHORIZED, "profile (api-key) does not exist or is deactivated");
            }
            if (result.statusCode == 400)
            {
                // Only 400 forwards the body text, through String.valueOf.
                throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, String.valueOf(result.body));
            }

            // A 200 lands here too, since this request only accepts 204.
            throw new Exception("ConversationMessagesMarkAsReadPostAsyncRequest response is " + result.statusCode);
        }
        catch(Exception ex)
        {
            // Logs every exception from the try, including the mapped ones, and rethrows it
            // unchanged.
            Logger.error(TAG, ex.getMessage(), ex);
            throw ex;
        }
    }
}
