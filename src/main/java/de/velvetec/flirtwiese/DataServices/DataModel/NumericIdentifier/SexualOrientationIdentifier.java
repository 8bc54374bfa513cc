package de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier;

/**
 * Count is last, so its ordinal equals the number of real values, 4.
 */
public enum SexualOrientationIdentifier
{
    NotStated,
    Hetero,
    Homo,
    Bi,

    /**
     * For internal use only. Represents the count of available sexual orientation status-codes/identifiers.
     */
    Count
}
