/*
 * Declares no constants; values() is empty, so fromInt answers null for any number, even 0, until
 * constants are added.
 */
package com.example.myapp.DataServices.DataModel.NumericIdentifier;

/**
 * Intention of a profile in the other coding of the same field, stored by its ordinal; no values are known.
 */
public enum LeaIntentionIdentifier {
    ;

    /**
     * The identifier with this ordinal, or null for a number out of range.
     */
    public static LeaIntentionIdentifier fromInt(int identifier) {
        return identifier >= 0 && identifier < values().length ? values()[identifier] : null;
    }
}
