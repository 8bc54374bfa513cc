/*
 * Body of a chat message with a sticker, built by DataServiceClient.sendMessage whenever its
 * sticker is non-null; the slug also goes into the request path, and Jackson reads the fields
 * through the getters.
 */
package com.example.myapp.DataServices.DataTransferObjects;

/**
 * A chat message with a sticker: the conversation's slug, the text and the sticker.
 */
public class ConversationSendStickerRequestDto {
    private String slug;
    private String text;
    private String sticker;

    public ConversationSendStickerRequestDto(String slug, String text, String sticker) {
        this.slug = slug;
        this.text = text;
        this.sticker = sticker;
    }

    public String getSlug() {
        return slug;
    }

    public String getText() {
        return text;
    }

    public String getSticker() {
        return sticker;
    }
}
