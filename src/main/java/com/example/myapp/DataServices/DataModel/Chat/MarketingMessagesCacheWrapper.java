/*
 * Holds at most one cached ConversationMessagesResponse for marketing messages. The setter
 * replaces it and the getter returns it. The value is null before any set and after clear(), so
 * readers must handle null.
 */
package com.example.myapp.DataServices.DataModel.Chat;

import com.example.myapp.DataServices.DataAdapter.Responses.ConversationMessagesResponse;

public class MarketingMessagesCacheWrapper {

    public static final String TAG = "MarketingMessagesCacheWrapper";

    private ConversationMessagesResponse _cachedMarketingMessagesResponse;

    public MarketingMessagesCacheWrapper() {
    }

    public void clear() {
        _cachedMarketingMessagesResponse = null;
    }

    public ConversationMessagesResponse getMarketingMessagesResponse() {
        return _cachedMarketingMessagesResponse;
    }

    public void setMarketingMessagesResponse(ConversationMessagesResponse conversationMessagesResponse) {
        _cachedMarketingMessagesResponse = conversationMessagesResponse;
    }
}
