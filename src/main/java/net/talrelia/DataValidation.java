/*
 * Static input checks built on Android's Patterns regular expressions.
 */
package net.talrelia;

import android.util.Patterns;

/**
 * Checks of user input.
 */
public class DataValidation {

    /**
     * True if the text is an e-mail address such as "name@example.com"; false for null or empty
     * text.
     */
    static public boolean IsEmailValid(String email) {
        // matches() requires the whole text to be an address, so leading or trailing spaces fail.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
