/*
 * Fixes ResponseHandler's type argument to ConversationMessagesResponse, adding no behaviour.
 */
package com.example.myapp.DataServices.DataAdapter.Responses;

import com.example.myapp.networking.ResponseHandler;

public class ConversationMessagesResultHandler extends ResponseHandler<ConversationMessagesResponse> {
}
