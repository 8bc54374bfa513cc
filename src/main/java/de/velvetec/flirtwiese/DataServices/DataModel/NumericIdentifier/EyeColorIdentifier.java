package de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier;

/**
 * Count is last, so its ordinal equals the number of real values, 5.
 */
public enum EyeColorIdentifier
{
    NotStated,
    Blue,
    Grey,
    Brown,
    Green,

    /**
     * For internal use only. Represents the count of available eye color status-codes/identifiers.
     */
    Count
}
