/*
 * Holds string resource ids as named constants; the private constructor keeps the class from being
 * instantiated.
 */
package com.example.myapp;

import de.velvetec.lovidoo.R;

/**
 * Texts of the chat messages, by name: each field is the id of the string resource of the same
 * name.
 */
public final class StringResourceIds {

    public static final int pendingMessageText = R.string.pendingMessageText;

    private StringResourceIds() {
    }
}
