/*
 * Reasons for joining, with NotStated first so its ordinal is 0.
 */
package de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier;

public enum WhyIAmHereIdentifier
{
    NotStated,

    Adventure,
    Relationship,
    Travel,
    Party,
    Infidelity,
    NewPeople,
    Flirt,
    Open;
}
