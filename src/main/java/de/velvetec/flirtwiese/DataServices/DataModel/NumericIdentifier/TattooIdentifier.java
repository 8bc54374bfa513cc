package de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier;

/**
 * Count is last, so its ordinal equals the number of real values, 4.
 */
public enum TattooIdentifier
{
    NotStated,
    None,
    One,
    Many,

    /**
     * For internal use only. Represents the count of available tattoo status-codes/identifiers.
     */
    Count
}
