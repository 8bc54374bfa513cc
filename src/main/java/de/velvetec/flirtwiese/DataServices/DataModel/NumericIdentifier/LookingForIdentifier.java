/*
 * Codes for whom a profile is looking for, with ordinals matching the numbers that fromInt
 * decodes.
 */
package de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier;

public enum LookingForIdentifier
{
    NotStated,
    Him,
    Her,
    Both,
    Couple,

    /**
     * For internal use only. Represents the count of available "looking for" status-codes/identifiers.
     */
    Count;

    /**
     * Maps 1 to 4 onto Him, Her, Both and Couple, so fromInt(2) is Her; every other input, 5
     * (Count's ordinal) included, yields NotStated.
     */
    public static LookingForIdentifier fromInt(int identifier)
    {
        LookingForIdentifier result;

        switch(identifier)
        {
            case 1:
                result = Him;
                break;
            case 2:
                result = Her;
                break;
            case 3:
                result = Both;
                break;
            case 4:
                result = Couple;
                break;
            default:
                result = NotStated;
                break;
        }
        return result;
    }
}
