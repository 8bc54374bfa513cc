/*
 * Maps stored ordinals to message types: fromInt(1) gives GALLERY_REQUEST and fromInt(3) gives
 * null. Reordering or inserting constants changes what stored numbers mean.
 */
package com.example.myapp.DataServices.DataModel.NumericIdentifier;

/**
 * Type of a chat message, stored by its ordinal; fromInt gives null for a type this version does not know.
 */
public enum ChatMessageTypeIdentifier {
    CHAT_MESSAGE_WITH_MEDIA,
    GALLERY_REQUEST,
    MARKETING_MESSAGE;

    /**
     * The identifier with this ordinal, or null for a number out of range.
     */
    public static ChatMessageTypeIdentifier fromInt(int identifier) {
        return identifier >= 0 && identifier < values().length ? values()[identifier] : null;
    }
}
