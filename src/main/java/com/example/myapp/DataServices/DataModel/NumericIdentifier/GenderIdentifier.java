/*
 * Ordinal-coded gender: fromInt(0) is Female, fromInt(1) is Male, anything else is null. FEMALE
 * and MALE are the same objects, so == matches either name.
 */
package com.example.myapp.DataServices.DataModel.NumericIdentifier;

/**
 * Gender of a profile. FEMALE and MALE are other names of Female and Male.
 */
public enum GenderIdentifier {
    Female,
    Male;

    public static final GenderIdentifier FEMALE = Female;
    public static final GenderIdentifier MALE = Male;

    /**
     * The identifier with this ordinal, or null for a number out of range.
     */
    public static GenderIdentifier fromInt(int identifier) {
        return identifier >= 0 && identifier < values().length ? values()[identifier] : null;
    }
}
