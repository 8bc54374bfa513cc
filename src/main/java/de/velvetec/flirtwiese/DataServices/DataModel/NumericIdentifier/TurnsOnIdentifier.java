package de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier;

/**
 * Count is last, so its ordinal equals the number of real values, 6.
 */
public enum TurnsOnIdentifier
{
    NotStated,
    Ass,
    Toenails,
    GoldChain,
    HighHeels,
    DirtyTalk,

    /**
     * For internal use only. Represents the count of available turns on status-codes/identifiers.
     */
    Count
}
