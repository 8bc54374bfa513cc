package de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier;

/**
 * Count is last, so its ordinal equals the number of real values, 7.
 */
public enum ReligionIdentifier
{
    NotStated,
    Catholic,
    Evangelic,
    Jewish,
    Islamic,
    Buddhishtic,
    Creedless,

    /**
     * For internal use only. Represents the count of available religion status-codes/identifiers.
     */
    Count
}
