package de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier;

/**
 * Count is last, so its ordinal equals the number of real values, 5.
 */
public enum AlcoholIdentifier
{
    NotStated,
    No,
    OnlyWeekend,
    Sometimes,
    Heavy,

    /**
     * For internal use only. Represents the count of available alcohol status-codes/identifiers.
     */
    Count
}
