/*
 * Body of a chat message with media, built by DataServiceClient.sendMessage when no sticker is
 * given; Jackson reads the three values through the getters, and mediaUrl may be null.
 */
package com.example.myapp.DataServices.DataTransferObjects;

/**
 * A chat message with media: the conversation's slug, the text and the media URL.
 */
public class ConversationSendMediaRequestDto {
    private String slug;
    private String text;
    private String mediaUrl;

    public ConversationSendMediaRequestDto(String slug, String text, String mediaUrl) {
        this.slug = slug;
        this.text = text;
        this.mediaUrl = mediaUrl;
    }

    public String getSlug() {
        return slug;
    }

    public String getText() {
        return text;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }
}
