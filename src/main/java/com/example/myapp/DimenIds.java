/*
 * Static table of chat-screen dimension resource ids; the ints are ids to resolve through
 * Resources, not pixel sizes.
 */
package com.example.myapp;

import de.velvetec.lovidoo.R;

/**
 * Dimensions of the chat screen, by name: each field is the id of the dimension resource of the
 * same name.
 */
public final class DimenIds {

    public static final int messageOptionsBarHeight = R.dimen.messageOptionsBarHeight;
    public static final int sendButtonBorderWidth = R.dimen.sendButtonBorderWidth;
    public static final int sendButtonCornerRadius = R.dimen.sendButtonCornerRadius;

    private DimenIds() {
    }
}
