package de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier;

/**
 * Count is last, so its ordinal equals the number of real values, 5.
 */
public enum FaithfulIdentifier
{
    NotStated,
    Important,
    GiveSpace,
    HardForMe,
    PeepAllowed,

    /**
     * For internal use only. Represents the count of available faithful status-codes/identifiers.
     */
    Count
}
