/*
 * No constants are declared, so fromInt returns null for every number, including 0; once constants
 * exist, their declaration order fixes the stored ordinals.
 */
package com.example.myapp.DataServices.DataModel.NumericIdentifier;

/**
 * Type of the registered notification device token, stored by its ordinal; no values are known.
 */
public enum NotificationDeviceTokenTypeIdentifier {
    ;

    /**
     * The identifier with this ordinal, or null for a number out of range.
     */
    public static NotificationDeviceTokenTypeIdentifier fromInt(int identifier) {
        return identifier >= 0 && identifier < values().length ? values()[identifier] : null;
    }
}
