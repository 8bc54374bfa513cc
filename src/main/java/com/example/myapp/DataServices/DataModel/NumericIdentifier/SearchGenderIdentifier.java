/*
 * Ordinal-coded: MALE is 0, FEMALE 1, BOTH 2, the reverse of GenderIdentifier's Female 0 and Male
 * 1, so the two codes must not be mixed.
 */
package com.example.myapp.DataServices.DataModel.NumericIdentifier;

/**
 * Gender a profile searches for.
 */
public enum SearchGenderIdentifier {
    MALE,
    FEMALE,
    BOTH;

    /**
     * The identifier with this ordinal, or null for a number out of range.
     */
    public static SearchGenderIdentifier fromInt(int identifier) {
        return identifier >= 0 && identifier < values().length ? values()[identifier] : null;
    }
}
