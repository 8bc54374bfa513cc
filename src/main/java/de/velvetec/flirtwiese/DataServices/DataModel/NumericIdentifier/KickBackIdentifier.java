package de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier;

/**
 * Count is last, so its ordinal equals the number of real values, 8.
 */
public enum KickBackIdentifier
{
    NotStated,
    SleepLate,
    Read,
    Holiday,
    Sport,
    TV,
    PC,
    Party,

    /**
     * For internal use only. Represents the count of available kick-back status-codes/identifiers.
     */
    Count
}
