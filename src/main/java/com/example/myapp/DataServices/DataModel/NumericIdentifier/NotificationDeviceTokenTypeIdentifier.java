package com.example.myapp.DataServices.DataModel.NumericIdentifier;

/**
 * Type of the registered notification device token, stored by its ordinal; the first commit names no values.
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
