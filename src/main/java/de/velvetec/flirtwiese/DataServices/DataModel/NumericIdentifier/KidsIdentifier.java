/*
 * Codes for having children, whose ordinals equal the numbers fromInt decodes.
 */
package de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier;

public enum KidsIdentifier
{
    NotStated,
    No,
    Yes_SharedHome,
    Yes_MovedOut,
    Later,

    /**
     * For internal use only. Represents the count of available kids status-codes/identifiers.
     */
    Count;

    /**
     * 1 gives No, 2 Yes_SharedHome, 3 Yes_MovedOut and 4 Later; 0 and every other value, such as
     * Count's ordinal 5, become NotStated, so the result is never null or Count.
     */
    public static KidsIdentifier fromInt(int identifier)
    {
        KidsIdentifier result;

        switch(identifier)
        {
            case 1:
                result = No;
                break;
            case 2:
                result = Yes_SharedHome;
                break;
            case 3:
                result = Yes_MovedOut;
                break;
            case 4:
                result = Later;
                break;
            default:
                result = NotStated;
                break;
        }
        return result;
    }
}
