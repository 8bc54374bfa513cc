package de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier;

/**
 * Count is last, so its ordinal equals the number of real values, 7.
 */
public enum OriginIdentifier
{
    NotStated,
    European,
    Arabian,
    Asian,
    African,
    India,
    Other,

    /**
     * For internal use only. Represents the count of available origin status-codes/identifiers.
     */
    Count
}
