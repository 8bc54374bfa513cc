/*
 * Text-coded status with no constants, so values() is empty and fromHiddenGalleryStatusString
 * returns null for every input, null included. getStringValueOf also returns null for a null
 * argument, so a round trip keeps null.
 */
package com.example.myapp.DataServices.DataModel.NumericIdentifier;

/**
 * Status of the hidden gallery, given by the server as text (the constant's name); no values are known.
 */
public enum HiddenGalleryStatusIdentifier {
    ;

    /**
     * The identifier whose name matches the text (ignoring case), or null.
     */
    public static HiddenGalleryStatusIdentifier fromHiddenGalleryStatusString(String status) {
        for (HiddenGalleryStatusIdentifier identifier : values()) {
            if (identifier.name().equalsIgnoreCase(status)) {
                return identifier;
            }
        }
        return null;
    }

    public static String getStringValueOf(HiddenGalleryStatusIdentifier identifier) {
        return identifier == null ? null : identifier.name();
    }
}
