package de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier;

/**
 * Count is last, so its ordinal equals the number of real values, 8.
 */
public enum HairLengthIdentifier
{
    NotStated,
    Bald,
    VeryShort,
    Short,
    Medium,
    Shoulders,
    Long,
    VeryLong,

    /**
     * For internal use only. Represents the count of available hair length status-codes/identifiers.
     */
    Count
}
