/*
 * Fixes ResponseHandler's type argument to ConversationsResponse, adding no behaviour.
 */
package com.example.myapp.DataServices.DataAdapter.Responses;

import com.example.myapp.networking.ResponseHandler;

public class ConversationsResultHandler extends ResponseHandler<ConversationsResponse> {
}
