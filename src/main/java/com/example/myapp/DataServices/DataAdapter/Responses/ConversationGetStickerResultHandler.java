/*
 * Fixes ResponseHandler's type argument to ConversationGetStickerResponse, adding no behaviour.
 */
package com.example.myapp.DataServices.DataAdapter.Responses;

import com.example.myapp.networking.ResponseHandler;

public class ConversationGetStickerResultHandler extends ResponseHandler<ConversationGetStickerResponse> {
}
