/*
 * Weekend choices; Count's ordinal, 4, counts the constants before it.
 */
package de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier;

public enum WeekendIdentifier
{
    NotStated,

    Partys,
    Home,
    Bar,

    Count;
}
