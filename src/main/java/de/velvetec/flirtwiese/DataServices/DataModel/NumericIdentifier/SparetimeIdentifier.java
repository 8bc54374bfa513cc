package de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier;

/**
 * Count is last, so its ordinal equals the number of real values, 6.
 */
public enum SparetimeIdentifier
{
    NotStated,
    Couch,
    Fitness,
    Nature,
    Cafe,
    Bar,

    /**
     * For internal use only. Represents the count of available spare-time status-codes/identifiers.
     */
    Count
}
