package com.example.myapp.DataServices.DataAdapter.Responses;

import java.util.ArrayList;

/**
 * The sticker groups, as the server lists them.
 */
public class ConversationGetStickerResponse extends ArrayList<StickerGroupGetGsonResponse> {
}
