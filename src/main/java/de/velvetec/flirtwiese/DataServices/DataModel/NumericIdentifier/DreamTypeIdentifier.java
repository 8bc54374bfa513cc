/*
 * Dream-type codes whose ordinals equal the numeric codes that fromInt decodes.
 */
package de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier;

public enum DreamTypeIdentifier
{
    NotStated,
    Sporty,
    Adventuresome,
    Comfortable,

    /**
     * For internal use only. Represents the count of available dream-type status-codes/identifiers.
     */
    Count;

    /**
     * Decodes 1 to 3 to Sporty, Adventuresome and Comfortable; every other value, such as 0 or 4
     * (Count's ordinal), falls back to NotStated, so Count is never returned.
     */
    public static DreamTypeIdentifier fromInt(int identifier)
    {
        DreamTypeIdentifier result;

        switch(identifier)
        {
            case 1:
                result = Sporty;
                break;
            case 2:
                result = Adventuresome;
                break;
            case 3:
                result = Comfortable;
                break;
            default:
                result = NotStated;
                break;
        }

        return result;
    }
}
