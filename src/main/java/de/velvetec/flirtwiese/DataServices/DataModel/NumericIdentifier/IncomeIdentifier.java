package de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier;

/**
 * Count is last, so its ordinal equals the number of real values, 5.
 */
public enum IncomeIdentifier
{
    NotStated,
    None,
    Low,
    Average,
    High,

    /**
     * For internal use only. Represents the count of available income status-codes/identifiers.
     */
    Count
}
