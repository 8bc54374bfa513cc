package de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier;

/**
 * Count is last, so its ordinal equals the number of real values, 5.
 */
public enum TurnOffIdentifier
{
    NotStated,
    Scruffy,
    Bitchy,
    ComparismWithEx,
    BabManners,

    /**
     * For internal use only. Represents the count of available turn off status-codes/identifiers.
     */
    Count
}
