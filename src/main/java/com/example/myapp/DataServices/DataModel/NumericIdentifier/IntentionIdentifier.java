/*
 * Has no constants, so values() is empty and fromInt returns null for every number, zero included.
 */
package com.example.myapp.DataServices.DataModel.NumericIdentifier;

/**
 * Intention of a profile, stored by its ordinal; no values are known.
 */
public enum IntentionIdentifier {
    ;

    /**
     * The identifier with this ordinal, or null for a number out of range.
     */
    public static IntentionIdentifier fromInt(int identifier) {
        return identifier >= 0 && identifier < values().length ? values()[identifier] : null;
    }
}
