package de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier;

/**
 * Only two constants with no NotStated or Count: Female is ordinal 0, Male 1.
 */
public enum GenderIdentifier
{
    /**
     * Represents the gender identifiers for females.
     */
    Female,

    /**
     * Represents the gender identifiers for males.
     */
    Male
}
